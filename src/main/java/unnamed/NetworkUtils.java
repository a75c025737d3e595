/*
 * Static helpers for connectivity checks and file downloads. downloadFile picks a storage
 * directory from the URL and starts a FileDownloadTask. fetchAnimationList starts an
 * AnimationListFetcher thread, which sets activeDownloads to the number of listed animations; each
 * ThumbnailDownloadCallback counts it down, and the handler gets message 3 when it reaches zero.
 * The network checks read the active network through ConnectivityManager.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Log;

import java.util.Map;

public class NetworkUtils {
    private static volatile int counter = 0;
    /**
     * Pending thumbnail downloads of the current animation list, zero after the last one finishes.
     */
    static volatile int activeDownloads = 0;
    static final String TAG = NetworkUtils.class.getSimpleName();

    private static String getActiveNetworkType(Context context) {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
        // Null when no network is active or it isn't connected, which makes both type checks
        // false.
        if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
            return null;
        }
        return activeNetworkInfo.getTypeName();
    }

    public static void downloadFile(String url, DownloadCallback downloadCallback) {
        Log.d(TAG, "downloadFile: " + url);
        String storePath = null;
        if (url != null) {
            // Directories are tried in this order and the first substring found wins; for example
            // a path ending in animations/rotatable/a.zip goes to the rotatable directory and is
            // flagged as a zip.
            if (url.indexOf("animations/normal/") != -1) {
                storePath = "/data/data/com.torvedor.realvideo/animations/normal/";
            } else if (url.indexOf("animations/rotatable/") != -1) {
                storePath = "/data/data/com.torvedor.realvideo/animations/rotatable/";
            } else if (url.indexOf("animations/thumbnails/") != -1) {
                storePath = "/data/data/com.torvedor.realvideo/animations/thumbnails/";
            } else if (url.indexOf("frames/thumbnails/") != -1) {
                storePath = "/data/data/com.torvedor.realvideo/frames/thumbnails/";
            } else if (url.indexOf("frames/contents/") != -1) {
                storePath = "/data/data/com.torvedor.realvideo/frames/contents/";
            } else {
                Log.e(TAG, "getStoreSubPath: url is invalid !");
            }
        } else {
            Log.e(TAG, "getStoreSubPath: url is null !!");
        }
        Log.d(TAG, "getStoreSubPath: url:" + storePath);
        // With no match the store path stays null and is still passed on; the zip flag is set when
        // .zip appears anywhere in the URL.
        new FileDownloadTask(url, storePath, downloadCallback, url.indexOf(".zip") != -1).execute(new Void[0]);
    }

    public static void fetchAnimationList(Handler handler, Map map) {
        new AnimationListFetcher(map, handler).start();
    }

    public static boolean isOnWifi(Context context) {
        String activeNetworkType = getActiveNetworkType(context);
        return activeNetworkType != null && activeNetworkType.equalsIgnoreCase("WIFI");
    }

    public static boolean isOnMobile(Context context) {
        String activeNetworkType = getActiveNetworkType(context);
        return activeNetworkType != null && activeNetworkType.equalsIgnoreCase("MOBILE");
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo activeNetworkInfo;
        // Unlike the type checks, this asks isAvailable rather than isConnected, and a null
        // context gives false.
        if (context != null && (activeNetworkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo()) != null) {
            return activeNetworkInfo.isAvailable();
        }
        return false;
    }

    /**
     * A substring match anywhere in the path.
     */
    public static boolean isAnimationPath(String path) {
        return path.indexOf("animations/") != -1;
    }
}
