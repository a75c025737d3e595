package unnamed;

import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A background thread that fetches the animation list. It stores each entry keyed by its thumbnail
 * file name and starts each thumbnail download.
 */
final class AnimationListFetcher extends Thread {
    final Handler handler;
    private Map animations;

    AnimationListFetcher(Map map, Handler handler) {
        this.animations = map;
        this.handler = handler;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public final void run() {
        int i = 0;
        int started = 0;
        boolean success = false;
        JSONObject json = HttpUtil.fetchJson("http://content.example/support/animations", "realvideo");
        if (json != null) {
            int totalCount = 0;
            JSONArray animationArray = null;
            try {
                success = json.getBoolean("success");
                totalCount = json.getInt("totalCount");
                animationArray = json.getJSONArray("animations");
                // Set before any download starts, so the callbacks count down from the full array
                // length; the entries that start none are taken off after the loop.
                NetworkUtils.activeDownloads = animationArray.length();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (success && totalCount > 0 && animationArray != null) {
                // Bounded by totalCount. An entry that fails to parse is printed and skipped.
                for (; i < totalCount; i++) {
                    try {
                        AnimationInfo animationInfo = new AnimationInfo((JSONObject) animationArray.get(i));
                        // The key is the last segment of the URL path, e.g.
                        // "/a/thumbnails/cat.png" gives "cat.png".
                        String name = new File(new URL(animationInfo.thumbnailUrl).getFile()).getName();
                        this.animations.put(name, animationInfo);
                        NetworkUtils.downloadFile(animationInfo.thumbnailUrl, new ThumbnailDownloadCallback(this));
                        started++;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                }
                // Entries that started no download are counted off on the handler's thread, where
                // the downloads count down too, so the count still reaches zero and signals.
                final int skipped = animationArray.length() - started;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        NetworkUtils.activeDownloads -= skipped;
                        if (skipped > 0 && NetworkUtils.activeDownloads == 0) {
                            handler.sendEmptyMessage(3);
                        }
                    }
                });
            }
        } else {
            Log.d(NetworkUtils.TAG, "anims jsonObject is null.");
        }
        super.run();
    }
}
