/*
 * Draws one circle for each child of the attached ViewFlow, painting the current screen's circle
 * with the active paint. setViewFlow reads the current screen and requests a new layout, because
 * the measured width depends on the child count. After that, onSwitched only updates the index and
 * redraws. Scroll reports are ignored, so the highlight jumps on each switch rather than following
 * the drag.
 */
package com.lenovo.search.next.opensouce.viewflow;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lenovo.search.next.R;

/**
 * A row of circles, one for each screen of its ViewFlow; the shown screen's circle is filled in
 * the active colour.
 */
public class CircleFlowIndicator extends View implements FlowIndicator {
	private final Paint mActivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mInactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mRadius;
	private final float mSpacing;
	private ViewFlow mViewFlow;
	private int mCurrentScreen;

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleFlowIndicator);
		mActivePaint.setColor(a.getColor(R.styleable.CircleFlowIndicator_activeColor, 0xFF1E88E5));
		mInactivePaint.setColor(a.getColor(R.styleable.CircleFlowIndicator_inactiveColor, 0xFFBDBDBD));
		// getDimension yields pixels, and the fallback 4 is used as pixels.
		mRadius = a.getDimension(R.styleable.CircleFlowIndicator_radius, 4);
		// Without a spacing attribute the gap is twice the diameter, so radius 4 gives spacing 16.
		mSpacing = a.getDimension(R.styleable.CircleFlowIndicator_spacing, 4 * mRadius);
		a.recycle();
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		mViewFlow = view;
		mCurrentScreen = view.getSelectedItemPosition();
		// requestLayout rather than only invalidate, because the child count decides the measured
		// width.
		requestLayout();
	}

	@Override
	public void onSwitched(View view, int position) {
		mCurrentScreen = position;
		invalidate();
	}

	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
	}

	private int getCount() {
		// Zero before a ViewFlow is attached, so measuring and drawing show no circles.
		return mViewFlow == null ? 0 : mViewFlow.getChildCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Adds count circles of diameter 2r, count - 1 gaps and the padding. Three circles of
		// radius 4 with spacing 16 and no padding give 24 + 32 = 56.
		int width = (int) (getPaddingLeft() + getPaddingRight() + getCount() * 2 * mRadius + Math.max(0, getCount() - 1) * mSpacing);
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius + 1);
		// resolveSize lets an exact or at-most spec from the parent replace or cap these sizes.
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float y = getPaddingTop() + mRadius;
		for (int i = 0; i < getCount(); i++) {
			// Each centre is one radius in from the left padding plus i steps of diameter plus
			// spacing; with radius 4 and spacing 16, circle 2 sits at 4 + 2 * 24 = 52.
			float x = getPaddingLeft() + mRadius + i * (2 * mRadius + mSpacing);
			canvas.drawCircle(x, y, mRadius, i == mCurrentScreen ? mActivePaint : mInactivePaint);
		}
	}
}
