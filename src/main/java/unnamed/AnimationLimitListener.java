/*
 * Admits a new animation to the renderer only while its animation cache holds fewer than ten
 * entries; otherwise it shows a limit toast through the renderer's context.
 */
package unnamed;

import com.torvedor.realvideo.MainActivity;
import com.xvckonb.xs98fdh.R;

final class AnimationLimitListener implements AnimationAddCallback {
    private TouchAnimationRenderer renderer;

    AnimationLimitListener(TouchAnimationRenderer touchAnimationRenderer) {
        this.renderer = touchAnimationRenderer;
    }

    /**
     * Example: with ten entries cached, zzzend is still added, while any other name only shows the
     * toast; the renderer's context must be a MainActivity.
     */
    @Override // unnamed.AnimationAddCallback
    public final void onAnimationAdd(AnimationData animationData, int x, int y) {
        // The start and end markers are always allowed, other animations are capped
        if (this.renderer.animations.cache.size() >= 10 && !"zzzstart".equals(animationData.name) && !"zzzend".equals(animationData.name)) {
            ((MainActivity) this.renderer.context).showToast(R.string.anims_limit);
        } else {
            this.renderer.addAnimation(animationData, x, y);
        }
    }
}
