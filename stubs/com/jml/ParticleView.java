/* Stand-in for a particle-animation view (not served): a few dots drifting upwards, animated while shown. */
package com.jml;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.util.Random;

public class ParticleView extends View {
    private static final int COUNT = 24;
    private final float[] x = new float[COUNT];
    private final float[] y = new float[COUNT];
    private final float[] speed = new float[COUNT];
    private final Random random = new Random();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;

    public ParticleView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        radius = 2f * density;
        paint.setColor(Color.argb(170, 255, 255, 255));
        for (int i = 0; i < COUNT; i++) {
            speed[i] = (0.5f + random.nextFloat()) * density;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        for (int i = 0; i < COUNT; i++) {
            x[i] = random.nextFloat() * w;
            y[i] = random.nextFloat() * h;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        for (int i = 0; i < COUNT; i++) {
            y[i] -= speed[i];
            if (y[i] < -radius) {
                // Back in at the bottom, somewhere else along the width.
                y[i] = h + radius;
                x[i] = random.nextFloat() * w;
            }
            canvas.drawCircle(x[i], y[i], radius, paint);
        }
        if (isShown()) {
            postInvalidateOnAnimation();
        }
    }
}
