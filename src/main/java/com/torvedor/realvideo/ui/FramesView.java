/*
 * Same refresh pass as the animations strip, backed by a FrameAdapter. Each child from
 * getStartIndex on shows its download mark only while the adapter reports its online index as not
 * downloaded.
 */
package com.torvedor.realvideo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.xvckonb.xs98fdh.R;

import unnamed.FrameAdapter;

public class FramesView extends MaterialContainerView {

	private final static String TAG = FramesView.class.getSimpleName();

	public FramesView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Shows the download mark on every item that has not been downloaded yet.
	 */
	public final void refreshDownloadMarks() {
		if (adapter == null) {
			Log.e(TAG, "mAdapter is null");
			return;
		}
		// The cast requires that setAdapter was given a FrameAdapter; any other ImageAdapter
		// throws ClassCastException here.
		FrameAdapter ad = (FrameAdapter) adapter;
		for (int i = ad.getStartIndex(); i < mContainer.getChildCount(); i++) {
			View convertView = mContainer.getChildAt(i);
			RotateImageView mMarkImageView;
			mMarkImageView = (RotateImageView) convertView.findViewById(R.id.download_reminding);
			mMarkImageView.setVisibility(
					ad.hasDownloaded(ad.getOnlineIndex(i)) ? View.GONE : View.VISIBLE);
			// Debug trace of each position's mapping and result; getOnlineIndex and hasDownloaded
			// are called again for every child.
			Log.d("gexf", "i=" + i + ", getOnlineIndex:" + ad.getOnlineIndex(i) 
					+ ", hasDownloaded()" + ad.hasDownloaded(ad.getOnlineIndex(i)));

		}
	}
}
