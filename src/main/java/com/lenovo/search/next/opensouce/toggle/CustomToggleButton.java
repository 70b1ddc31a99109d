/*
 * Draws a two-state switch where every frame comes from one spring value between 0 and 1. As the
 * value grows, the track, its frame and the ring around the spot blend from the off colours to
 * onColor, and the spot slides from left to right. The constructor reads the styled attributes
 * once into final fields and hooks the spring to invalidate, so any change of the spring value
 * redraws. setToggleStatus moves the spring at once and never calls the listener; performClick
 * flips the state, moves the spring, then calls the listener.
 */
package com.lenovo.search.next.opensouce.toggle;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.lenovo.search.next.R;

/**
 * A switch drawn as a rounded track with a round spot. Off: the spot sits left on a track in
 * offColor framed by offBorderColor. On: the spot sits right on a track filled with onColor. A
 * click flips the state and tells the listener; with animate the spot springs across.
 */
public class CustomToggleButton extends View {

    /**
     * Called from performClick with the state after the flip; setToggleStatus never calls it.
     */
    public interface OnToggleChanged {
        void onToggle(boolean on);
    }

    /**
     * Given in dp; the constructor multiplies it by the display density, so at density 2 the frame
     * becomes 4 px.
     */
    private static final int DEFAULT_BORDER_WIDTH_DP = 2;
    private static final int DEFAULT_OFF_BORDER_COLOR = 0xFFDADBDA;
    private static final int DEFAULT_OFF_COLOR = 0xFFFFFFFF;
    private static final int DEFAULT_ON_COLOR = 0xFF4EBB7F;
    private static final int DEFAULT_SPOT_COLOR = 0xFFFFFFFF;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final Spring mSpring;

    private final int mBorderWidth;
    private final int mOffBorderColor;
    private final int mOffColor;
    private final int mOnColor;
    private final int mSpotColor;
    private final boolean mAnimate;

    /**
     * The logical state changes at once on a click, while the spring may still be carrying the
     * spot, so it can differ from what is drawn.
     */
    private boolean mToggleOn;
    private OnToggleChanged mOnToggleChanged;

    public CustomToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomToggleButton);
        // getDimensionPixelSize yields pixels, so the dp default is converted by hand; the cast
        // truncates, so density 1.5 gives 3 px.
        mBorderWidth = a.getDimensionPixelSize(R.styleable.CustomToggleButton_borderWidth,
                (int) (DEFAULT_BORDER_WIDTH_DP * getResources().getDisplayMetrics().density));
        mOffBorderColor = a.getColor(R.styleable.CustomToggleButton_offBorderColor, DEFAULT_OFF_BORDER_COLOR);
        mOffColor = a.getColor(R.styleable.CustomToggleButton_offColor, DEFAULT_OFF_COLOR);
        mOnColor = a.getColor(R.styleable.CustomToggleButton_onColor, DEFAULT_ON_COLOR);
        mSpotColor = a.getColor(R.styleable.CustomToggleButton_spotColor, DEFAULT_SPOT_COLOR);
        mAnimate = a.getBoolean(R.styleable.CustomToggleButton_animate, true);
        // Recycled only after every attribute has been read, since a recycled TypedArray must not
        // be used again.
        a.recycle();

        // The spring's value is the spot position: 0 is off (left), 1 is on (right).
        mSpring = SpringSystem.create().createSpring();
        mSpring.setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(50, 7));
        mSpring.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                // Each spring step only requests a redraw; onDraw reads the spring's current value
                // itself, so no position is stored elsewhere.
                invalidate();
            }
        });

        // Made clickable so a tap reaches performClick, which holds all the toggle logic.
        setClickable(true);
    }

    /**
     * Sets the state without animating and without telling the listener.
     */
    public void setToggleStatus(boolean on) {
        mToggleOn = on;
        // Jumps the spring straight to the end value, so the spot appears in place without an
        // animation.
        mSpring.setCurrentValue(on ? 1 : 0);
        invalidate();
    }

    public void setOnToggleChanged(OnToggleChanged onToggleChanged) {
        mOnToggleChanged = onToggleChanged;
    }

    @Override
    public boolean performClick() {
        mToggleOn = !mToggleOn;
        if (mAnimate) {
            // Only the target changes here; the spring then steps toward it, each step calling
            // invalidate through the listener. A second click mid-way retargets the spring from
            // wherever the spot is.
            mSpring.setEndValue(mToggleOn ? 1 : 0);
        } else {
            // Without animation the value jumps, and invalidate must be called by hand because no
            // spring step follows.
            mSpring.setCurrentValue(mToggleOn ? 1 : 0);
            invalidate();
        }
        if (mOnToggleChanged != null) {
            // The listener hears the new state before any animation has finished.
            mOnToggleChanged.onToggle(mToggleOn);
        }
        // super.performClick fires the click listener and the accessibility event, and its result
        // is returned.
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        // Half the height, so the track ends are semicircles and the spot spans the track's full
        // height.
        float radius = height / 2;
        // The spring may overshoot 0 or 1 while settling; clamping keeps the colour blend and the
        // spot position inside the track.
        float fraction = (float) Math.min(1, Math.max(0, mSpring.getCurrentValue()));

        // Track: the frame colour fills the whole shape, the inside is painted over it.
        mPaint.setColor(blend(mOffBorderColor, mOnColor, fraction));
        mRect.set(0, 0, width, height);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);

        mPaint.setColor(blend(mOffColor, mOnColor, fraction));
        // Insetting by the border width on every side leaves a frame of that width around the
        // inner fill; the inner corner radius shrinks by the same amount, so the ends stay round.
        mRect.inset(mBorderWidth, mBorderWidth);
        canvas.drawRoundRect(mRect, radius - mBorderWidth, radius - mBorderWidth, mPaint);

        // Spot, ringed in the frame colour so it stands out from a track of the same colour.
        float spotX = radius + (width - 2 * radius) * fraction;
        mPaint.setColor(blend(mOffBorderColor, mOnColor, fraction));
        canvas.drawCircle(spotX, radius, radius, mPaint);
        mPaint.setColor(mSpotColor);
        // Drawn mBorderWidth smaller than the outer circle, so a ring of frame width remains
        // around the spot.
        canvas.drawCircle(spotX, radius, radius - mBorderWidth, mPaint);
    }

    /**
     * Blends each ARGB channel linearly by fraction and truncates to int. Fraction 0 gives from,
     * fraction 1 gives to, and halfway from 0 to 255 gives 127.
     */
    private static int blend(int from, int to, float fraction) {
        return Color.argb(
                (int) (Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * fraction),
                (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * fraction),
                (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * fraction),
                (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * fraction));
    }
}
