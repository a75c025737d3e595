/*
 * Thread that, once started, reloads the AnimationFrameManager's data and then refreshes its
 * animations and its frames, in that order.
 */
package unnamed;

public final class ControllerThread extends Thread
{
    private AnimationFrameManager controller;

    public ControllerThread(AnimationFrameManager controller)
    {
        super();
        this.controller = controller;
    }

    @Override
    public final void run()
    {
        controller.reload();
        AnimationFrameManager.refreshAnimations(controller);
        AnimationFrameManager.refreshFrames(controller);
    }
}
