/*
 * An ImageView that draws its drawable rotated to the angle given to setOrientation, turning the
 * shorter way at 270 degrees per second. setOrientation records the target, the start angle, the
 * direction and the end time. onDraw derives currentAngle from the elapsed time and keeps
 * invalidating until the end time passes, then snaps to the target. Each constructor creates and
 * enables a ViewOrientationListener, and attaching or detaching the view enables or disables it.
 */
package com.torvedor.realvideo.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import unnamed.ViewOrientationListener;

public class RotateImageView extends ImageView
{
	/**
	 * setOrientation and onDraw both keep these angles within 0 to 359.
	 */
	private int 	currentAngle = 0;
	private int 	startAngle = 0;
	private int 	targetAngle = 0;
	private boolean clockwise = false;
	private boolean animated = true;
	private long	animStartTime = 0;
	private long	animEndTime = 0;
	private Context context = null;
	private ViewOrientationListener rotator;
	
	public RotateImageView(Context context)
	{
		super(context);
		this.context = context;
		rotator = new ViewOrientationListener(this, this.context);
		rotator.enable();
	}

	public RotateImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		rotator = new ViewOrientationListener(this, this.context);
		rotator.enable();
	}

	// The sensor listener runs only while the view is attached, so a detached view or a destroyed
	// screen no longer holds it.
	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		rotator.enable();
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		rotator.disable();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		Drawable drawable = getDrawable();
		if (drawable == null)
			return;
		
		Rect bounds = drawable.getBounds();
		
		int drawableWidth = bounds.right-bounds.left;
		int drawableHeight = bounds.bottom-bounds.top;
		if (drawableWidth == 0 || drawableHeight == 0)
			return;
		
		// Once the end time passes, the angle is set exactly to the target, so integer rounding
		// during the animation leaves no remainder.
		if ( currentAngle != targetAngle)
		{
			long curr = AnimationUtils.currentAnimationTimeMillis();
			if (curr < animEndTime)
			{
				long timeDiff = curr-animStartTime;
				// Elapsed milliseconds times 270/1000 gives the degrees turned. For example,
				// starting at 0 counterclockwise, 500 ms gives -135, which the wrap below turns
				// into 225.
				currentAngle = startAngle + (int)(clockwise ? timeDiff : -timeDiff)*270/1000;
				if (currentAngle >= 0)
					currentAngle %= 360;
				else
					currentAngle = 360+currentAngle%360;
				invalidate(); // Force to call onDraw() next time.
			}
			else
				currentAngle = targetAngle;
		}
		
		int paddingLeft = this.getPaddingLeft();
		int paddingTop = this.getPaddingTop();
		int paddingRight = this.getPaddingRight();
		int paddingBottom = this.getPaddingBottom();
		int w = getWidth() - paddingLeft - paddingRight;
		int h = getHeight() - paddingTop - paddingBottom;
		
		int saveCount = canvas.getSaveCount();
		
	    // Scaling only shrinks, for FIT_CENTER when the drawable exceeds the padded area. The
	    // smaller ratio keeps the aspect ratio, and scaling is centered on that area.
	    if ( getScaleType() == ImageView.ScaleType.FIT_CENTER &&
	    	 ( (w < drawableWidth) || (h < drawableHeight) ))
	    {
	    	float scale = Math.min( (float)w/drawableWidth, (float)h/drawableHeight);
	    	canvas.scale(scale, scale, paddingLeft+(float)w/2, paddingTop+(float)h/2);
	    }
			
	    canvas.translate(paddingLeft+w/2, paddingTop+h/2); // using padding as origin point to center the image.
		// Rotates counterclockwise by currentAngle plus a fixed quarter turn, about the center of
		// the padded area.
		canvas.rotate(-currentAngle-90);
		canvas.translate(-drawableWidth/2, -drawableHeight/2); // Set the rotation center to (0,0)
		
		try
		{
			drawable.draw(canvas);
		}
		catch (RuntimeException e)
		{
			e.printStackTrace();
		}
		
		canvas.restoreToCount(saveCount);
	}

	public void setOrientation(int angle, boolean animated)
	{
		this.animated = animated;
		// Normalizes the angle: -90 becomes 270 and 450 becomes 90.
		if (angle >= 0)
			angle %= 360;
		else
			angle = 360+angle%360;
		
		// A repeated call with the same target changes nothing, so a running animation is not
		// restarted.
		if (angle != targetAngle)
		{
			targetAngle = angle;
			
			if (this.animated)
			{
				startAngle = currentAngle;
				animStartTime = AnimationUtils.currentAnimationTimeMillis();
				// Chooses the shorter way. From 10 to 350, -340 becomes 20, which is clockwise and
				// takes 74 ms. From 350 to 10, 340 becomes -20, which is counterclockwise. A
				// difference of exactly 180 counts as clockwise.
				int angleDiff = targetAngle-currentAngle;
				if (angleDiff < 0)
					angleDiff = 360+angleDiff;
				if (angleDiff > 180)
				{
					angleDiff = angleDiff-360;
				}
				clockwise = (angleDiff >= 0);
				animEndTime = animStartTime+(Math.abs(angleDiff))*1000/270;
			}
			else
				currentAngle = targetAngle;
		
			invalidate(); // Force to call onDraw() next time.
		}
	}


}
