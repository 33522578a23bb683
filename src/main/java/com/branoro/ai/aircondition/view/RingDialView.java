package com.branoro.ai.aircondition.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Base of the round dials: the paints, the ring's geometry (centred, inside the thumb) and the
 * drag, which reports the finger's canvas angle on each step and on release.
 */
public abstract class RingDialView extends View {

    protected final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mMarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final RectF mRect = new RectF();
    protected final float mStroke;
    protected final float mThumbRadius;

    /** The ring's centre and radius, set by layoutRing. */
    protected float mCx, mCy, mR;
    private boolean mDragging;

    /** strokeDp, thumbDp: the ring's stroke width and the thumb's radius in dp. */
    protected RingDialView(Context context, AttributeSet attrs, int defStyleAttr, float strokeDp, float thumbDp) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        mStroke = strokeDp * density;
        mThumbRadius = thumbDp * density;
        mTrackPaint.setStyle(Paint.Style.STROKE);
        mTrackPaint.setStrokeWidth(mStroke);
    }

    /** A touch went down: whether a drag starts. */
    protected abstract boolean onDragStart();

    /** The finger is at this canvas angle (degrees); released on the last call of a drag. */
    protected abstract void onDrag(double angle, boolean released);

    protected void stopDragging() {
        mDragging = false;
    }

    /** Places the ring (mRect) for the view's size; false when it does not fit. */
    protected boolean layoutRing() {
        mCx = getWidth() / 2f;
        mCy = getHeight() / 2f;
        mR = Math.min(mCx, mCy) - mThumbRadius - mStroke;
        if (mR <= 0) {
            return false;
        }
        mRect.set(mCx - mR, mCy - mR, mCx + mR, mCy + mR);
        return true;
    }

    /** A dot on the ring at this canvas angle (degrees). */
    protected void drawOnRing(Canvas canvas, double angle, float radius, Paint paint) {
        double a = Math.toRadians(angle);
        canvas.drawCircle(mCx + (float) (mR * Math.cos(a)), mCy + (float) (mR * Math.sin(a)), radius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!onDragStart()) {
                    return false;
                }
                mDragging = true;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                drag(event, false);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDragging) {
                    drag(event, false);
                }
                return mDragging;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    mDragging = false;
                    drag(event, true);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void drag(MotionEvent event, boolean released) {
        onDrag(Math.toDegrees(Math.atan2(event.getY() - getHeight() / 2f, event.getX() - getWidth() / 2f)), released);
    }
}
