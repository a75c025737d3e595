/*
 * A material strip whose refresh pass sets each child's download reminder icon from the adapter's
 * download state. The adapter comes from the inherited setAdapter.
 */
package com.torvedor.realvideo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.xvckonb.xs98fdh.R;

import unnamed.AnimationAdapter;

public class AnimationsView extends MaterialContainerView {

	private static final String TAG = AnimationsView.class.getSimpleName();

	public AnimationsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Shows the download reminder on every item that has not been downloaded yet.
	 */
	public final void refreshDownloadReminders() {
		// Before setAdapter there is no download state to read, so the pass only logs and returns.
		if (adapter == null) {
			Log.e(TAG, "mAdapter is null");
			return;
		}
		AnimationAdapter ad = (AnimationAdapter) adapter;
		// Children before getStartIndex are skipped. Each remaining container position is mapped
		// through getOnlineIndex before hasDownloaded is asked, so the reminder is GONE once that
		// item is downloaded.
		for (int i = ad.getStartIndex(); i < mContainer.getChildCount(); i++) {
			View convertView = mContainer.getChildAt(i);
			RotateImageView mMarkImageView;
			mMarkImageView = (RotateImageView) convertView.findViewById(R.id.download_reminding);
			mMarkImageView.setVisibility(
					ad.hasDownloaded(ad.getOnlineIndex(i)) ? View.GONE : View.VISIBLE);
		}
	}
}
