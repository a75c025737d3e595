/*
 * Snaps device tilt to 0, 90, 180 or 270 degrees and turns one RotateImageView to match, but only
 * when the snapped angle changes.
 */
package unnamed;

import android.content.Context;
import android.view.OrientationEventListener;

import com.torvedor.realvideo.ui.RotateImageView;

/**
 * 根据屏幕旋转角度设置图标方向。
 * 绑定RotateImageView控件 
 *
 */
public final class ViewOrientationListener extends OrientationEventListener {
    private RotateImageView rotateView;
    /**
     * -1 matches no snapped angle, so the first known reading always rotates the view.
     */
    private int lastOrientation = -1;

    public ViewOrientationListener(RotateImageView rotateImageView,Context context) {
        super(context);
        rotateView = rotateImageView;
    }

    @Override
    public final void onOrientationChanged(int orientation) {
        if (orientation == ORIENTATION_UNKNOWN) return;
        // Rounds to the nearest quarter turn; for example, 130 gives 175 / 90 * 90 = 90, and 320
        // gives 360 % 360 = 0.
        int newOrientation = ((orientation + 45) / 90 * 90) % 360;
            if (newOrientation != lastOrientation) {
            	rotateView.setOrientation(newOrientation, true);
                lastOrientation = newOrientation;
            }
    }
}
