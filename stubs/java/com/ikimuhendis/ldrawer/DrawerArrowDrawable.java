package com.ikimuhendis.ldrawer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for the drawer-arrow drawable of the ldrawer library (com.ikimuhendis:ldrawer), which
 * no registry serves. Three bars turn into an arrow pointing to the start edge as the progress
 * goes from 0 to 1; the shape turns half a circle on the way, and the vertical mirror turns it the
 * other way round.
 */
public class DrawerArrowDrawable extends Drawable {

    private static final int COLOR = 0xFF555555;
    private static final float SIZE_DP = 24;
    private static final float BAR_DP = 18;
    private static final float THICKNESS_DP = 2;
    private static final float GAP_DP = 3;
    private static final float MIDDLE_ARROW_DP = 16;
    private static final float HEAD_ARROW_DP = 9;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;
    private float mProgress;
    private boolean mVerticalMirror;

    public DrawerArrowDrawable(Context context) {
        mDensity = context.getResources().getDisplayMetrics().density;
        mPaint.setColor(COLOR);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(THICKNESS_DP * mDensity);
        mPaint.setStrokeCap(Paint.Cap.SQUARE);
    }

    /**
     * 0 shows the three bars, 1 the arrow.
     */
    public void setProgress(float progress) {
        mProgress = progress;
        invalidateSelf();
    }

    public void setVerticalMirror(boolean verticalMirror) {
        mVerticalMirror = verticalMirror;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        float cx = getBounds().exactCenterX();
        float cy = getBounds().exactCenterY();
        float p = mProgress;
        float bar = BAR_DP * mDensity;
        float offset = (GAP_DP + THICKNESS_DP) * mDensity;
        float middle = MIDDLE_ARROW_DP * mDensity;
        float head = HEAD_ARROW_DP * mDensity * (float) Math.sqrt(0.5);

        canvas.save();
        if (mVerticalMirror) {
            canvas.scale(1, -1, cx, cy);
        }
        // Drawn as an arrow pointing right; the half turn makes it point left at 1.
        canvas.rotate(180 * p, cx, cy);

        float tipX = cx + middle / 2;
        // Middle bar shortens to the arrow's shaft.
        canvas.drawLine(lerp(cx - bar / 2, cx - middle / 2, p), cy, lerp(cx + bar / 2, tipX, p), cy, mPaint);
        // Top and bottom bars swing round the tip to form the head.
        canvas.drawLine(lerp(cx - bar / 2, tipX - head, p), lerp(cy - offset, cy - head, p),
                lerp(cx + bar / 2, tipX, p), lerp(cy - offset, cy, p), mPaint);
        canvas.drawLine(lerp(cx - bar / 2, tipX - head, p), lerp(cy + offset, cy + head, p),
                lerp(cx + bar / 2, tipX, p), lerp(cy + offset, cy, p), mPaint);
        canvas.restore();
    }

    private static float lerp(float from, float to, float fraction) {
        return from + (to - from) * fraction;
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) (SIZE_DP * mDensity);
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) (SIZE_DP * mDensity);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
