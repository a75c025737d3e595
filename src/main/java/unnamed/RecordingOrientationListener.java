/*
 * Snaps device tilt to 0, 90, 180 or 270 degrees and keeps the recording-time layout rotated and
 * placed to match. At 0 and 180 it is pinned to the left edge and centered vertically, and at 90
 * and 270 it goes to the top center. The layout changes only when the snapped angle differs from
 * the last one, so repeated readings at the same angle do nothing.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.view.OrientationEventListener;
import android.widget.RelativeLayout;

// 方向监听器
final class RecordingOrientationListener extends OrientationEventListener {
    public RecordingOrientationListener(RecordingTimeUI ui, Context context) {
        super(context);
        // -1 matches no snapped angle, so the first known reading always applies a layout.
        lastOrientation = -1;
        this.ui = ui;
    }

    @Override
    public final void onOrientationChanged(int orientation) {
        // ORIENTATION_UNKNOWN comes, for example, when the device lies flat. In that case the last
        // layout is kept.
        if (orientation != ORIENTATION_UNKNOWN) {
            int newOrientation;
            // Rounds to the nearest multiple of 90 and wraps 360 to 0; for example, 44 gives 0, 46
            // gives 90, and 350 gives 395 / 90 * 90 = 360, then 360 % 360 = 0.
            newOrientation = ((orientation + 45) / 90 * 90 % 360);
            if (newOrientation != lastOrientation) {
                ui.layout.setOrientation(
                        newOrientation, true);
                // The layout must sit in a RelativeLayout, because its params are cast to
                // RelativeLayout.LayoutParams.
                RelativeLayout.LayoutParams lp =
                        (RelativeLayout.LayoutParams)ui.layout.getLayoutParams();
                // At 90 and 270 the layout goes to the top center.
                if (newOrientation != 0 && newOrientation != 180) {
                    // removeRule exists only from API 17. Older versions clear a rule by setting
                    // it to 0.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        lp.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        lp.removeRule(RelativeLayout.CENTER_VERTICAL);
                    } else {
                        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                        lp.addRule(RelativeLayout.CENTER_VERTICAL, 0);
                    }
                    lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        lp.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                        lp.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                    } else {
                        lp.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
                        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                    }
                    lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                    lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                }
                // The params are set again so the layout picks up the changed rules.
                ui.layout.setLayoutParams(lp);
                lastOrientation = newOrientation;
            }
        }
    }

    private RecordingTimeUI ui;
    private int lastOrientation;
}
