/*
 * Turns a finished download into a message on the manager's messageHandler: 1 for an animation
 * path and 2 otherwise. It drops any matching message still queued first, so at most one of each
 * kind is waiting.
 */
package unnamed;

final class StatusMessageListener
    implements DownloadCallback
{

    StatusMessageListener(AnimationFrameManager controller)
    {
        this.controller = controller;
    }

    @Override
    public final void onDownloadComplete(String filePath)
    {
        // A failed download is not reported as downloaded.
        if(filePath == null)
            return;
    	// 动画素材下载完成发送消息1，相框下载完成发送消息2
    	int what = NetworkUtils.isAnimationPath(filePath) ? 1 : 2;
        if(controller.messageHandler.hasMessages(what))
            controller.messageHandler.removeMessages(what);
        controller.messageHandler.sendEmptyMessage(what);
    }

    private AnimationFrameManager controller;
}
