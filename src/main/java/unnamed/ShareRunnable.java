/*
 * Puts the fixed app name, title and summary texts and the video URL, as the link target, into a
 * Bundle. It then calls shareToQQ on the screen's Tencent object. Because it is a Runnable, it can
 * be posted to whichever thread the screen picks.
 */
package unnamed;

import android.os.Bundle;

import com.torvedor.realvideo.ui.WXEntryActivity;

/**
 * Shares the uploaded video's page to QQ as a link (share type 1, the default), through the
 * screen's Tencent instance; the outcome goes to the screen's IUiListener.
 */
public final class ShareRunnable implements Runnable {
    private final WXEntryActivity activity;
    private final String videoUrl;

    public ShareRunnable(WXEntryActivity activity, String videoUrl) {
        this.activity = activity;
        this.videoUrl = videoUrl;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", "影者-FilmMaker");
        params.putString("summary", "影者-FilmMaker:带你感受互动录像的乐趣!");
        params.putString("targetUrl", videoUrl);
        params.putString("appName", "影者-FilmMaker");
        WXEntryActivity.getTencent(activity).shareToQQ(activity, params, WXEntryActivity.getUiListener(activity));
    }
}
