/*
 * Turns sensor orientation events into a snapped angle stored on the activity and rotates the four
 * share buttons against it. The buttons change only when the snapped angle differs from the stored
 * one.
 */
package unnamed;

import android.content.Context;
import android.view.OrientationEventListener;

import com.torvedor.realvideo.ui.WXEntryActivity;

public final class OrientationListener extends OrientationEventListener {

	public OrientationListener(WXEntryActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public final void onOrientationChanged(int angle) {
		int orientation;
		// ORIENTATION_UNKNOWN, sent when the device lies flat, is ignored.
		if (angle != ORIENTATION_UNKNOWN) {
			// Snap the angle to the nearest multiple of 90 degrees
			orientation = ((angle + 45) / 90 * 90) % 360;
			// For example, 350 gives 395 / 90 = 4, and 360 % 360 = 0. At 90 the buttons turn to
			// -180.
			if (orientation != WXEntryActivity.getOrientation(this.activity)) {
				WXEntryActivity.setOrientation(this.activity, orientation);
				WXEntryActivity.getSinaButton(this.activity).setRotation(-orientation - 90);
				WXEntryActivity.getQqButton(this.activity).setRotation(-orientation - 90);
				WXEntryActivity.getWxFriendsButton(this.activity).setRotation(-orientation - 90);
				WXEntryActivity.getWxButton(this.activity).setRotation(-orientation - 90);
			}
		}
	}

	private WXEntryActivity activity;
}
