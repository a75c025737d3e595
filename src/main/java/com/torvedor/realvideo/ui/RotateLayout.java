/*
 * Lays out a single child at its own measured size, centred, and turns it with the view's rotation
 * property rather than by drawing. setOrientation maps a device orientation to a quarter turn and
 * asks for a new layout only when the turn changes. For 90 and 270 the measure specs are swapped,
 * so this layout takes the size of the turned child.
 */
package com.torvedor.realvideo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holds one child and turns it by quarter turns. Like RotateImageView, the device orientation is
 * offset by 90 degrees: 270 leaves the child upright, 0 and 180 stand it on its side.
 */
public class RotateLayout extends ViewGroup {

	/**
	 * Clockwise turn of the child in degrees: 0, 90, 180 or 270.
	 */
	private int angle = 0;

	public RotateLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The turn is applied at once; animate is accepted as RotateImageView takes it.
	 */
	public void setOrientation(int degrees, boolean animate) {
		// Same turn as RotateImageView's -degrees-90, e.g. 0 gives 270 and 270 gives 0.
		int turn = ((-degrees - 90) % 360 + 360) % 360;
		// Skipping an unchanged turn avoids a needless measure and layout pass.
		if (turn != angle) {
			angle = turn;
			requestLayout();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		View child = getChildAt(0);
		if (angle == 90 || angle == 270) {
			// On its side the child's width runs along this layout's height and the other way round.
			measureChild(child, heightMeasureSpec, widthMeasureSpec);
			setMeasuredDimension(child.getMeasuredHeight(), child.getMeasuredWidth());
		} else {
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			setMeasuredDimension(child.getMeasuredWidth(), child.getMeasuredHeight());
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		View child = getChildAt(0);
		int w = child.getMeasuredWidth();
		int h = child.getMeasuredHeight();
		// The child keeps its own size, centred here, and is turned about its centre.
		int left = (r - l - w) / 2;
		int top = (b - t - h) / 2;
		child.layout(left, top, left + w, top + h);
		child.setPivotX(w / 2f);
		child.setPivotY(h / 2f);
		child.setRotation(angle);
	}
}
