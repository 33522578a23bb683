package com.branoro.ai.aircondition.view.dehumidifiercircularseekbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.branoro.ai.aircondition.view.RingDialView;

/**
 * Round humidity dial. The thumb sits at an offset of 0..360 degrees from a start angle of 198°
 * (canvas angles); the reported value is offset / 3.6 (0..100), which the screen reads as
 * humidity value + 30 %. While powered on it can be dragged: each step is reported with
 * isSeekBar false, the release with isSeekBar true.
 */
public class CircularSeekBar extends RingDialView {

    public interface OnSeekBarChangeListener {
        void onProgressChanged(CircularSeekBar seekBar, int value, boolean isSeekBar);
    }

    private static final float START = 198f;
    private static final int OPEN_COLOR = 0xFFFFFFFF;
    private static final int OFF_COLOR = 0x80FFFFFF;

    /** Thumb offset from START in degrees, 0..360. */
    private float mOffset;
    private int mIndoorValue = -1;
    private boolean mPowerOn;
    private ValueAnimator mAnimator;
    private OnSeekBarChangeListener mListener;

    public CircularSeekBar(Context context) {
        this(context, null);
    }

    public CircularSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 8, 13);
        mTrackPaint.setColor(0x33FFFFFF);
        mProgressPaint.set(mTrackPaint);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setColor(OFF_COLOR);
        mThumbPaint.setColor(OFF_COLOR);
        mMarkPaint.setColor(0xFF1565C0);
    }

    public void setSeekBarChangeListener(OnSeekBarChangeListener listener) {
        mListener = listener;
    }

    /** Marks the indoor humidity (%) on the ring. */
    public void setInDoorValue(int humidity) {
        mIndoorValue = humidity;
        invalidate();
    }

    /** Dragging is possible only while on. */
    public void setPowerOnOrOff(boolean on) {
        mPowerOn = on;
        if (!on) {
            stopDragging();
        }
    }

    public void setpowerOffColor() {
        setColor(OFF_COLOR);
    }

    public void setpowerOpenColor() {
        setColor(OPEN_COLOR);
    }

    private void setColor(int color) {
        mProgressPaint.setColor(color);
        mThumbPaint.setColor(color);
        invalidate();
    }

    /** Moves the thumb back to the start with a short animation. */
    public void seekTo0() {
        cancelAnimation();
        mAnimator = ValueAnimator.ofFloat(mOffset, 0f).setDuration(300);
        mAnimator.addUpdateListener(a -> {
            mOffset = (float) a.getAnimatedValue();
            invalidate();
        });
        mAnimator.start();
    }

    public void seekToByNoAnim(int offset) {
        seekToByNoAnim(offset, false);
    }

    /** Puts the thumb at this offset (degrees from the start); notify reports it (isSeekBar false). */
    public void seekToByNoAnim(int offset, boolean notify) {
        cancelAnimation();
        mOffset = Math.max(0, Math.min(360, offset));
        invalidate();
        if (notify && mListener != null) {
            mListener.onProgressChanged(this, value(), false);
        }
    }

    private int value() {
        return Math.round(mOffset / 3.6f);
    }

    private void cancelAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!layoutRing()) {
            return;
        }
        canvas.drawCircle(mCx, mCy, mR, mTrackPaint);
        canvas.drawArc(mRect, START, mOffset, false, mProgressPaint);
        if (mIndoorValue >= 30 && mIndoorValue <= 130) {
            drawOnRing(canvas, START + (mIndoorValue - 30) * 3.6f, mStroke / 2, mMarkPaint);
        }
        drawOnRing(canvas, START + mOffset, mThumbRadius, mThumbPaint);
    }

    @Override
    protected boolean onDragStart() {
        if (!mPowerOn) {
            return false;
        }
        cancelAnimation();
        return true;
    }

    @Override
    protected void onDrag(double angle, boolean isSeekBar) {
        mOffset = (float) ((angle - START + 720) % 360);
        invalidate();
        if (mListener != null) {
            mListener.onProgressChanged(this, value(), isSeekBar);
        }
    }
}
