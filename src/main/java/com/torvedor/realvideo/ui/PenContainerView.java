/*
 * A ContainerBase strip backed by a SimpleAdapter, giving item views and the count from it (null
 * and 0 before an adapter is set). A click selects the child and passes its position to the
 * selection listener; selecting also shows that child's selected mark.
 */
package com.torvedor.realvideo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SimpleAdapter;

import com.xvckonb.xs98fdh.R;

public class PenContainerView extends ContainerBase {
	@SuppressWarnings("unused")
	private final static String TAG = PenContainerView.class.getSimpleName();
	private SimpleAdapter adapter;

	public PenContainerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected final View getItemView(int i) {
		return adapter != null? adapter.getView(i, null, mContainer) : null;
	}

	@Override
	protected final int getItemCount() {
		return adapter != null? adapter.getCount() : 0;
	}
	
	/**
	 * @see ContainerBase#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// With no listener the click is dropped entirely, and the item is not selected either.
		if (selectionListener != null) {
			int i = positions.get(v);
			setSelected(i);
			selectionListener.onItemClick(v, i);
		}
	}

	public void setAdapter(SimpleAdapter ad) {
		this.adapter = ad;
		// Position 0's view is added right away, so ad must not be null.
		addItemView(adapter.getView(0, null, mContainer));
	}

	@Override
	public void setSelected(int i) {
		super.setSelected(i);
		// Only ever turns the mark on; nothing in this class hides it again.
		mContainer.getChildAt(i).findViewById(R.id.selected).setVisibility(View.VISIBLE);
	}

}
