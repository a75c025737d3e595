package unnamed;

import android.content.Context;
import android.os.Build;
import android.view.OrientationEventListener;
import android.widget.RelativeLayout;

// 方向监听器
final class RecordingOrientationListener extends OrientationEventListener {
    public RecordingOrientationListener(RecordingTimeUI ui, Context context) {
        super(context);
        lastOrientation = -1;
        this.ui = ui;
    }

    @Override
    public final void onOrientationChanged(int orientation) {
        // -1 is ORIENTATION_UNKNOWN, for example when the device lies flat. In that case the last
        // layout is kept.
        if (orientation != -1) {
            int newOrientation;
            // Rounds to the nearest quarter turn. For example, 44 gives 0, 46 gives 90, and 350
            // gives 0 via 360 % 360.
            newOrientation = ((orientation + 45) / 90 * 90 % 360);
            if (newOrientation != lastOrientation) {
                ui.layout.setOrientation(
                        newOrientation, true);
                RelativeLayout.LayoutParams lp =
                        (RelativeLayout.LayoutParams)ui.layout.getLayoutParams();
                // Rule ids are 9 ALIGN_PARENT_LEFT, 10 ALIGN_PARENT_TOP, 14 CENTER_HORIZONTAL and
                // 15 CENTER_VERTICAL. At 90 and 270 the layout goes to the top center.
                if (newOrientation != 0 && newOrientation != 180) {
                    // removeRule exists only from API 17. Older versions clear a rule by setting
                    // it to 0, while -1 means true.
                    if (Build.VERSION.SDK_INT >= 17) {
                        lp.removeRule(9);
                        lp.removeRule(15);
                    } else {
                        lp.addRule(9, 0);
                        lp.addRule(15, 0);
                    }
                    lp.addRule(14, -1);
                    lp.addRule(10, -1);
                } else {
                    if (Build.VERSION.SDK_INT >= 17) {
                        lp.removeRule(14);
                        lp.removeRule(10);
                    } else {
                        lp.addRule(14, 0);
                        lp.addRule(10, 0);
                    }
                    lp.addRule(9, -1);
                    lp.addRule(15, -1);
                }
                // Reassigning the params makes the changed rules take effect.
                ui.layout.setLayoutParams(lp);
                lastOrientation = newOrientation;
            }
        }
    }

    private RecordingTimeUI ui;
    private int lastOrientation;
}
