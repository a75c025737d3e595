/*
 * Finishes the pen panel's fades. It branches on the controller's visible flag as it stands when
 * the animation ends, not on which animation ran.
 */
package unnamed;

import android.util.Log;
import android.view.View;
import android.view.animation.Animation;

/**
 * 画笔面板淡入/淡出动画结束后的处理。
 */
final class MaterialLayoutAnimationListener implements Animation.AnimationListener {
    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // After a fade-out in INTERACTION mode the panel is taken out of layout. A show requested
        // in the meantime through pendingShow then runs, and the flag is cleared.
        if (!panel.visible) {
            if (panel.mode == GraphicsMode.INTERACTION) {
                panel.panelLayout.setVisibility(View.GONE);
            }

            if (panel.pendingShow) {
                panel.showPanel();
                panel.pendingShow = false;
            }
        } else {

            // After a fade-in, the stored color and size indices are applied to the two list
            // views, so their highlight matches the last choices.
            if (panel.mode == GraphicsMode.INTERACTION) {
                Log.d(MaterialLayoutController.tag, "showMaterialViewEnd " + "penColorIndex="
                        + panel.penColorIndex + ";sizeIndex="
                        + panel.penSizeIndex);
                // 设置默认颜色、尺寸
                panel.penColorView
                        .setSelected(panel.penColorIndex);
                panel.penSizeView.setSelected(panel.penSizeIndex);
            }
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    MaterialLayoutAnimationListener(MaterialLayoutController _materialLayoutController) {
        panel = _materialLayoutController;
    }

    private MaterialLayoutController panel;
}
