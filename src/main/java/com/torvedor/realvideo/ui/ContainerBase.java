/*
 * Keeps a horizontal strip of child views that a subclass fills by index, and maps each child view
 * back to its index so that a click can become a selection. addItemView must run before clicks
 * mean anything. It clears and refills both the LinearLayout and the positions map, and registers
 * this view as each child's click listener. A click then hides the other items' selected marks and
 * passes the view and its index to the listener.
 */
package com.torvedor.realvideo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.xvckonb.xs98fdh.R;

import java.util.HashMap;
import java.util.Map;

import unnamed.OnItemClickCallback;

/**
 * A horizontally scrolling row of item views. Subclasses supply the items; a click marks the item
 * selected and reports its index to the listener.
 */
public abstract class ContainerBase extends HorizontalScrollView implements View.OnClickListener {

	/**
	 * The single child of the scroll view, holding the item views in index order.
	 */
	protected LinearLayout mContainer;
	/**
	 * Maps each child view to its index and is rebuilt with the row by addItemView. onClick
	 * unboxes the lookup, so the map must hold every child that has this view as its click
	 * listener.
	 */
	protected Map<View, Integer> positions = new HashMap<View, Integer>();
	protected OnItemClickCallback selectionListener;

	public ContainerBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContainer = new LinearLayout(context);
		mContainer.setOrientation(LinearLayout.HORIZONTAL);
		// WRAP_CONTENT width lets the row grow wider than the screen, which gives the scroll view
		// something to scroll.
		addView(mContainer, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	protected abstract View getItemView(int i);

	protected abstract int getItemCount();

	public void setOnItemClickListener(OnItemClickCallback listener) {
		selectionListener = listener;
	}

	/**
	 * Rebuilds the row: first is the view of item 0, the others come from getItemView.
	 */
	public void addItemView(View first) {
		mContainer.removeAllViews();
		positions.clear();
		int count = getItemCount();
		for (int i = 0; i < count; i++) {
			View v = (i == 0) ? first : getItemView(i);
			mContainer.addView(v);
			positions.put(v, i);
			v.setOnClickListener(this);
		}
	}

	/**
	 * Hides the selected mark of every item except i. Subclasses show the mark of item i.
	 */
	public void setSelected(int i) {
		// Each child's layout must hold a view with id R.id.selected. An i outside the child range
		// hides every mark.
		for (int j = 0; j < mContainer.getChildCount(); j++) {
			if (j != i) {
				mContainer.getChildAt(j).findViewById(R.id.selected).setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks are ignored while no selectionListener is set.
		if (selectionListener != null) {
			int i = positions.get(v);
			setSelected(i);
			selectionListener.onItemClick(v, i);
		}
	}
}
