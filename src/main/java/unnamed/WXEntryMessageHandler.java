/*
 * On message 1, builds a thumbnail from the activity's local video path, stores it on the activity
 * and shows it in the video player's thumbnail view; other messages do nothing. It runs on the
 * looper of the thread that created it, so the view is updated there.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.torvedor.realvideo.ui.WXEntryActivity;

// WXEntryActivity的消息处理Handler
public final class WXEntryMessageHandler extends Handler {
    public WXEntryMessageHandler(WXEntryActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        case 1:
            // 设置播放背景图片
            WXEntryActivity.setThumbBitmap(activity,
                    ImageUtil.createThumbnail(WXEntryActivity.getLocalPath(activity)));
            // The bitmap is read back from the activity, so the view shows the one just stored.
            WXEntryActivity.getVideoPlayer(activity).thumbImageView
                    .setImageBitmap(WXEntryActivity.getThumbBitmap(activity));
            break;
        default:
            break;
        }
    }

    private WXEntryActivity activity;
}
