package com.branoro.ai.aircondition.view.ac;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.branoro.ai.aircondition.view.RingDialView;

/**
 * Round temperature dial: a 270° track open at the bottom, the progress arc and a thumb.
 * Progress runs 0..max; the screen maps it to 15..35 °C (progress / 5 + 15) or 58..98 °F
 * (progress / 2.5 + 58), and setCelsius / setFahrenheit place the thumb by that mapping.
 * A drag (when moving is allowed and the data source agrees) reports each step with
 * isTouch false and the release with isTouch true.
 */
public class CircularSeekBar extends RingDialView {

    public interface DataSourceInterface {
        boolean isCanTouch();

        boolean isFahrenheitDegree();
    }

    public interface OnSeekBarChangeListener {
        /** angle: thumb position in degrees along the track; value: progress 0..max. */
        void onProgressChanged(CircularSeekBar seekBar, float angle, int value, boolean isTouch);
    }

    private static final float START = 135f;
    private static final float SWEEP = 270f;

    private int mMaxProgress = 100;
    private int mProgress;
    private boolean mIsMove = true;
    private boolean mInFahrenheit;
    private int mIndoorF = Integer.MIN_VALUE;
    private float mIndoorC = Float.NaN;
    private DataSourceInterface mDataSource;
    private OnSeekBarChangeListener mListener;

    public CircularSeekBar(Context context) {
        this(context, null);
    }

    public CircularSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 6, 12);
        mTrackPaint.setStrokeCap(Paint.Cap.ROUND);
        mTrackPaint.setColor(0x4DFFFFFF);
        mProgressPaint.set(mTrackPaint);
        mProgressPaint.setColor(0xFFFFFFFF);
        mThumbPaint.setColor(0xFFFFFFFF);
        mMarkPaint.setColor(0xFFFFC107);
    }

    public void setMaxProgress(int max) {
        mMaxProgress = Math.max(1, max);
        mProgress = Math.min(mProgress, mMaxProgress);
        invalidate();
    }

    public void setDataSourceInterface(DataSourceInterface dataSource) {
        mDataSource = dataSource;
    }

    public void setSeekBarChangeListener(OnSeekBarChangeListener listener) {
        mListener = listener;
    }

    /** Whether the dial can be dragged (the unit is on). */
    public void setIsMove(boolean isMove) {
        mIsMove = isMove;
        mProgressPaint.setAlpha(isMove ? 0xFF : 0x80);
        invalidate();
    }

    public void setIsInFahrenheit(boolean inFahrenheit) {
        mInFahrenheit = inFahrenheit;
        invalidate();
    }

    public void setCelsius(float celsius) {
        setCelsius(celsius, false);
    }

    /** Places the thumb at this Celsius value; notify calls the listener (isTouch false). */
    public void setCelsius(float celsius, boolean notify) {
        setProgress(Math.round((celsius - 15) * 5 * mMaxProgress / 100f), notify);
    }

    public void setFahrenheit(int fahrenheit) {
        setFahrenheit(fahrenheit, false);
    }

    public void setFahrenheit(int fahrenheit, boolean notify) {
        setProgress(Math.round((fahrenheit - 58) * 2.5f * mMaxProgress / 100f), notify);
    }

    /** Marks an indoor temperature on the track (shown while in Fahrenheit). */
    public void setIndoorTempF(int fahrenheit) {
        mIndoorF = fahrenheit;
        invalidate();
    }

    /** Marks an indoor temperature on the track (shown while in Celsius). */
    public void setIndoorTempC(float celsius) {
        mIndoorC = celsius;
        invalidate();
    }

    private void setProgress(int progress, boolean notify) {
        mProgress = Math.max(0, Math.min(mMaxProgress, progress));
        invalidate();
        if (notify && mListener != null) {
            mListener.onProgressChanged(this, angleOf(mProgress), mProgress, false);
        }
    }

    private float angleOf(float progress) {
        return START + SWEEP * progress / mMaxProgress;
    }

    private boolean isFahrenheit() {
        return mDataSource != null ? mDataSource.isFahrenheitDegree() : mInFahrenheit;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!layoutRing()) {
            return;
        }
        canvas.drawArc(mRect, START, SWEEP, false, mTrackPaint);
        canvas.drawArc(mRect, START, SWEEP * mProgress / mMaxProgress, false, mProgressPaint);

        float markProgress = isFahrenheit()
                ? (mIndoorF == Integer.MIN_VALUE ? Float.NaN : (mIndoorF - 58) * 2.5f * mMaxProgress / 100f)
                : (mIndoorC - 15) * 5 * mMaxProgress / 100f;
        if (markProgress >= 0 && markProgress <= mMaxProgress) {
            drawOnRing(canvas, angleOf(markProgress), mStroke, mMarkPaint);
        }
        drawOnRing(canvas, angleOf(mProgress), mThumbRadius, mThumbPaint);
    }

    @Override
    protected boolean onDragStart() {
        return mIsMove && (mDataSource == null || mDataSource.isCanTouch());
    }

    @Override
    protected void onDrag(double angle, boolean isTouch) {
        float rel = (float) ((angle - START + 720) % 360);
        if (rel > SWEEP) {
            // in the open gap: snap to the nearer end
            rel = rel - SWEEP < 360 - rel ? SWEEP : 0;
        }
        mProgress = Math.round(rel / SWEEP * mMaxProgress);
        invalidate();
        if (mListener != null) {
            mListener.onProgressChanged(this, START + rel, mProgress, isTouch);
        }
    }
}
