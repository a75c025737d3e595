/*
 * Stateless static helpers. Errors in getVideoFrame go to ApiClient.logger and come back as null,
 * while createThumbnail returns whatever ThumbnailUtils gives, without a check.
 */
package unnamed;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Video frames, thumbnails and bitmap bytes for the share screen, and its connection timeout.
 */
@SuppressWarnings("deprecation")
public final class ImageUtil {
    private static final String TAG = ImageUtil.class.getSimpleName();

    /** A frame of the video at path, or null when the file cannot be read as a video. */
    public static Bitmap getVideoFrame(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // No time is given, so the retriever chooses which frame to return.
            return retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            ApiClient.logger.error(TAG, "no frame from " + path, e);
            return null;
        } finally {
            // The retriever is released on every path, including after a successful return.
            try {
                retriever.release();
            } catch (IOException e) {
                ApiClient.logger.warn(TAG, "releasing the retriever failed: " + e);
            }
        }
    }

    /** A small (MINI_KIND) thumbnail of the video at path, or null. */
    public static Bitmap createThumbnail(String path) {
        return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
    }

    /** The bitmap as JPEG bytes; the bitmap is recycled afterwards when recycle is set. */
    public static byte[] bitmapToBytes(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Quality 85 out of 100; the whole JPEG is built in memory, so the array grows with the
        // size of the image.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, output);
        // Recycling comes after compress, when the bytes are already in output; the caller must
        // not draw the bitmap afterwards.
        if (recycle) {
            bitmap.recycle();
        }
        return output.toByteArray();
    }

    /** Sets both the connect and the read timeout, in ms. */
    public static void setConnectionTimeout(HttpParams params, int timeout) {
        // The same value limits both connecting and waiting for data, e.g. 15000 gives 15 s for
        // each.
        HttpConnectionParams.setConnectionTimeout(params, timeout);
        HttpConnectionParams.setSoTimeout(params, timeout);
    }
}
