package com.torvedor.realvideo.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.xvckonb.xs98fdh.R;

import unnamed.InvalidateHandler;
import unnamed.RemoveViewOnTouchListener;
import unnamed.SelectionListener;

/**
 * Highlight overlay for a material: a container (RelativeLayout) holding the
 * material image, a dot marker and a delete button.
 */
public class MateriaHighlightView extends RelativeLayout
{
	private static String TAG = "MateriaHighlightView";

	/**
	 * All instances share this id.
	 */
	private static int viewId = 0x00FEFEFE;

	private ImageView deleteButton, dotView;

	public ImageView imageView;

	public Bitmap bitmap;// 模板实体

	/*
	 * Attention! if container is a RelativeLayout,
	 * all ImageView like deleteButton,imageView,dotView will add to this
	 * container.
	 */
	private RelativeLayout container;

	public String label;

	/**
	 * Size of the material bitmap.
	 */
	public int width, height;

	/**
	 * Requested center position of the material.
	 */
	private int posX, posY;

	/**
	 * Set after the first onDraw, so onDraw applies the margins only on the first draw.
	 */
	private boolean laidOut;

	public MateriaHighlightView(Context context)
	{
		super(context);
		// set view's id
		this.setId(viewId);
		this.setWillNotDraw(false);// so that onDraw(Canvas) is called
	}

	public static ImageView getDeleteButton(MateriaHighlightView view)
	{
		return view.deleteButton;
	}

	public static String getLogTag()
	{
		return TAG;
	}

	/**
	 * A non-null view must have a ViewGroup parent, because the parent is cast and used without a
	 * check.
	 */
	private static void removeFromParent(View view)
	{
		if (view != null)
		{
			((ViewGroup) view.getParent()).removeView(view);
		}

	}

	private static void addToGroup(View view, ViewGroup group)
	{
		// It is default display position is width = WRAP_CONTENT, height =
		// WRAP_CONTENT
		group.addView(view, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));
	}

	private static void addCentered(View view, ViewGroup group, int index)
	{
		// It is default display position is width = WRAP_CONTENT, height =
		// WRAP_CONTENT; a negative index appends the view at the end
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The view is centered in the parent RelativeLayout, and moveTo then places the container
		// with setX/setY.
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		group.addView(view, Integer.MIN_VALUE, params);
	}

	public static String getLabel(MateriaHighlightView view)
	{
		return view.label;
	}

	/**
	 * Places the delete button and the dot to the right of the bitmap.
	 */
	private void updateMargins()
	{
		// The delete button and the dot share one left margin, e.g. width 200 and button width 40
		// give 240. The button width is 0 before layout. Requires the children created in
		// onAttachedToWindow.
		ViewGroup.MarginLayoutParams deleteParams = (ViewGroup.MarginLayoutParams) deleteButton.getLayoutParams();
		deleteParams.leftMargin = width + deleteButton.getWidth();

		ViewGroup.MarginLayoutParams dotParams = (ViewGroup.MarginLayoutParams) dotView.getLayoutParams();
		dotParams.leftMargin = width + deleteButton.getWidth();
	}

	/**
	 * View's delViewlistener, if user delete this view op, then this listener
	 * will deal with it.
	 */
	private SelectionListener delViewListener;

	public void setDelViewListener(SelectionListener delViewListener)
	{
		this.delViewListener = delViewListener;
	}

	public static SelectionListener getDelViewListener(MateriaHighlightView view)
	{
		return view.delViewListener;
	}

	/**
	 * Move material view to center point of x,y. It may be called after call
	 * showBitmap().
	 * 
	 * @param x
	 * @param y
	 * @see #showBitmap(int, int, Bitmap)
	 */
	public void moveTo(int x, int y)
	{
		// Shifted left by half the delete button's width
		container.setX(x - (width / 2) - (deleteButton.getWidth() / 2));
		container.setY(y - (height / 2));

		updateMargins();
	}

	/**
	 * Sets the bitmap (kept invisible) and centers the view at x,y.
	 * @param bitmap
	 */
	public final void showBitmap(int x, int y, Bitmap bitmap)
	{
		// The field is stored even when the bitmap is null or recycled. In that case width and
		// height keep their previous values. imageView must exist, so the view must be attached.
		this.bitmap = bitmap;

		if (this.bitmap != null && !this.bitmap.isRecycled())
		{
			this.imageView.setImageBitmap(this.bitmap);
			this.imageView.setVisibility(View.INVISIBLE);
			width = this.bitmap.getWidth();
			height = this.bitmap.getHeight();
		}
		this.moveTo(x, y);
	}

	public final void removeFrom(ViewGroup group)
	{
		if (group != null)
		{
			// this view, not the first one with the shared id
			if (this.getParent() == group)
			{
				group.removeView(this);
			}
		}

	}

	/**
	 * Shows either the delete button (highlighted) or the dot, and sets size,
	 * position and label.
	 * 
	 * @param isHighlight
	 * @param width
	 * @param height
	 * @param x
	 * @param y
	 * @param label
	 */
	public final void setHighlight(boolean isHighlight, int width, int height,
			int x, int y, String label)
	{
		// These sizes replace the bitmap size set by showBitmap.
		this.width = width;
		this.height = height;

		this.deleteButton.setVisibility(isHighlight ? View.VISIBLE
				: View.INVISIBLE);
		// INVISIBLE rather than GONE, so the hidden marker still takes its place in the container.
		this.dotView.setVisibility(isHighlight ? View.INVISIBLE : View.VISIBLE);

		setPostion(x, y);
		this.label = label;
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		// setPostion posts to this handler only once it exists. Before the view is attached, the
		// position is only stored.
		handler = new InvalidateHandler(this);
		// Children are created once per attach. onDetachedFromWindow nulls them, so a later attach
		// builds new ones.
		if (this.imageView == null)
		{
			this.imageView = new ImageView(this.getContext());
			if (this.bitmap != null && !this.bitmap.isRecycled())
			{
				this.imageView.setImageBitmap(this.bitmap);
			}
		}
		if (this.deleteButton == null)
		{
			this.deleteButton = new ImageView(this.getContext());
			this.deleteButton.setImageResource(R.drawable.delet_normal);
			this.deleteButton.setClickable(true);
			this.deleteButton.setOnTouchListener(new RemoveViewOnTouchListener(this));
		}
		if (dotView == null)
		{
			this.dotView = new ImageView(this.getContext());
			this.dotView.setImageResource(R.drawable.material_hightlight_dot);
		}
		if (container == null)
		{
			this.container = new RelativeLayout(this.getContext());
		}
		// The image is centered in the container. The dot and the delete button start at the
		// container's top-left until updateMargins shifts them right.
		addCentered(container, this, RelativeLayout.CENTER_IN_PARENT);
		addCentered(imageView, this.container, RelativeLayout.CENTER_IN_PARENT);
		addToGroup(dotView, this.container);
		addToGroup(this.deleteButton, this.container);
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		if (this.deleteButton != null)
		{
			removeFromParent(this.deleteButton);
		}
		if (imageView != null)
			removeFromParent(imageView);
		if (dotView != null)
			removeFromParent(dotView);
		if (container != null)
			removeFromParent(container);
		// The button's touch listener was built with this view. Clearing it drops that reference
		// along with the button.
		if (this.deleteButton != null)
		{
			this.deleteButton.setClickable(false);
			this.deleteButton.setOnTouchListener(null);
		}
		this.deleteButton = null;
		this.imageView = null;
		this.dotView = null;
		this.container = null;
	}

	private InvalidateHandler handler;

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		if (!this.laidOut)
		{
			this.updateMargins();
		}

		// Only -1 means "no position". Any other posX, including the default 0, moves the
		// container on every draw.
		if (posX != -1)
			this.moveTo(posX, posY);

		this.laidOut = true;
	}

	/**
	 * Only stores the center point. The container moves in the next onDraw.
	 */
	public void setPostion(int x, int y)
	{
		this.posX = x;
		this.posY = y;

		// refresh
		if (handler != null)
		{
			handler.sendEmptyMessage(1);
		}
	}

}
