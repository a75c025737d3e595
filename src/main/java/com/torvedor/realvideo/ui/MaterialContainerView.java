package com.torvedor.realvideo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.xvckonb.xs98fdh.R;

import unnamed.ImageAdapter;

/**
 * MaterialContainerView shows the materials supplied by an ImageAdapter. 
 */
public class MaterialContainerView extends ContainerBase {

	@SuppressWarnings("unused")
	private final static String TAG = MaterialContainerView.class.getSimpleName();

	protected ImageAdapter adapter;

	public MaterialContainerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected final View getItemView(int i) {
		// Without an adapter there are no items and the count is 0.
		return adapter != null? adapter.getView(i, null, mContainer) : null;
	}

	@Override
	protected final int getItemCount() {
		return adapter != null? adapter.getCount() : 0;
	}
	
	/**
	 * this method will call adapter.getView()
	 * @param ad
	 */
	public void setAdapter(ImageAdapter ad) {
		// ad must be non-null. Only the view for position 0 is passed to addItemView here.
		this.adapter = ad;
		addItemView(adapter.getView(0, null, mContainer));
	}
	
	@Override
	public void setSelected(int i)
	{
		setSelected(i, true);
	}
	
	/**
	 * super.setSelected(i) runs either way. showMark only decides whether the child's
	 * R.id.selected view is shown or hidden. i must be a valid child index.
	 */
	public void setSelected(int i, boolean showMark)
	{
		super.setSelected(i);
		View childView = mContainer.getChildAt(i);
		childView.findViewById(R.id.selected).setVisibility(
			showMark? View.VISIBLE: View.GONE);
	}
}
