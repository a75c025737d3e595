/*
 * Animator listener for the guide layout's hide animation, and only its end event acts.
 */
package unnamed;

import android.animation.Animator;
import android.view.View;

final class HideViewAnimatorListener
    implements Animator.AnimatorListener
{

    @Override
    public final void onAnimationCancel(Animator animator)
    {
    }

    @Override
    public final void onAnimationEnd(Animator animator)
    {
        // The guide layout stops taking space once the hide animation has finished.
        controller.animGuideLayout.setVisibility(View.GONE);
    }

    @Override
    public final void onAnimationRepeat(Animator animator)
    {
    }

    @Override
    public final void onAnimationStart(Animator animator)
    {
    }

    /**
     * The manager whose animGuideLayout is read when the animation ends, so the layout it holds at
     * that moment is the one hidden.
     */
    private AnimationFrameManager controller;

    HideViewAnimatorListener(AnimationFrameManager controller)
    {
        this.controller = controller;
    }
}
