/*
 * Sends the end of a show or hide animation back to AnimationFrameManager. The callback is chosen
 * by the manager's materialVisible flag as it stands when the animation finishes, and the start
 * and repeat events do nothing.
 */
package unnamed;

import android.view.animation.Animation;

final class AnimationEndListener
    implements Animation.AnimationListener
{

    AnimationEndListener(AnimationFrameManager controller)
    {
    	this.controller = controller;
    }

    @Override
    public final void onAnimationEnd(Animation animation)
    {
        if(!controller.materialVisible)
            AnimationFrameManager.onHideAnimationEnd(controller);
        else
            AnimationFrameManager.onShowAnimationEnd(controller);
    }

    @Override
    public final void onAnimationRepeat(Animation animation)
    {
    }

    @Override
    public final void onAnimationStart(Animation animation)
    {
    }
    
    private AnimationFrameManager controller;
}
