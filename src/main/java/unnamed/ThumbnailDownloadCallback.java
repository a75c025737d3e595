/*
 * Counts down NetworkUtils.activeDownloads once per finished thumbnail; the call that brings it to
 * zero sends message 3 to the AnimationListFetcher's handler, marking the list downloaded.
 */
package unnamed;

import android.util.Log;

final class ThumbnailDownloadCallback implements DownloadCallback {
    private AnimationListFetcher fetcher;

    ThumbnailDownloadCallback(AnimationListFetcher animationListFetcher) {
        this.fetcher = animationListFetcher;
    }

    @Override // unnamed.DownloadCallback
    public final void onDownloadComplete(String path) {
        NetworkUtils.activeDownloads--;
        if (NetworkUtils.activeDownloads == 0) {
            Log.d(NetworkUtils.TAG, "anims thumbnails downloaded.");
            this.fetcher.handler.sendEmptyMessage(3);
        }
    }
}
