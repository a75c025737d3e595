/*
 * Settings that the rest of the app reads through one shared instance. create() builds a new
 * instance and fills it from CameraHolder, getInstance() returns the last one made, and callers
 * then read the public fields directly. refresh() can run again, for example after cameraFacing is
 * changed, and it overwrites the fields in place.
 */
package unnamed;

import android.hardware.Camera;
import android.util.Log;

import java.util.List;

/**
 * Preview size, video size and preview fps range, chosen from what the camera with the current
 * facing supports.
 */
public final class ConfigHolder {
    private static final String TAG = "ConfigHolder";
    /** Largest preview taken when a 16:9 size fits. */
    private static final int MAX_WIDTH = 1920;
    private static final int MAX_HEIGHT = 1080;

    /** 0 back, 1 front. */
    public static int cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
    /**
     * Null until create() runs, because getInstance() never creates one.
     */
    private static ConfigHolder instance;

    public Camera.Size previewSize;
    /** Frames are recorded at the preview size. */
    public Camera.Size videoSize;
    /** {min, max} in frames per second times 1000. */
    public int[] fpsRange = new int[2];

    private ConfigHolder() {
    }

    /**
     * Makes the settings from the camera with the current facing and keeps them as the instance.
     */
    public static synchronized ConfigHolder create() {
        // Each call makes a new object, so anyone still holding the previous instance keeps its
        // old values.
        instance = new ConfigHolder();
        instance.refresh();
        return instance;
    }

    public static synchronized ConfigHolder getInstance() {
        return instance;
    }

    /**
     * Reads the supported values of the camera with the current facing. A held camera is asked
     * directly; otherwise the camera is opened for the reading and released again. When no camera
     * can be opened the values stay as they were.
     */
    public void refresh() {
        CameraHolder holder = CameraHolder.getInstance();
        Camera.Parameters params;
        if (holder.camera != null) {
            params = holder.camera.getParameters();
        } else {
            try {
                params = holder.openCamera(cameraFacing).getParameters();
            } catch (RuntimeException e) {
                Log.w(TAG, "no camera with facing " + cameraFacing, e);
                return;
            } finally {
                // The finally releases the camera whether getParameters succeeded or opening
                // threw; params was already read before this runs.
                holder.releaseCamera();
            }
        }
        // videoSize is the same Camera.Size object as previewSize, not a separate value.
        previewSize = choosePreviewSize(params.getSupportedPreviewSizes());
        videoSize = previewSize;
        int[] range = chooseFpsRange(params.getSupportedPreviewFpsRange());
        // With no supported ranges, fpsRange keeps its earlier values, which are {0, 0} on a new
        // instance.
        if (range != null) {
            fpsRange[0] = range[Camera.Parameters.PREVIEW_FPS_MIN_INDEX];
            fpsRange[1] = range[Camera.Parameters.PREVIEW_FPS_MAX_INDEX];
        }
        Log.d(TAG, "preview " + previewSize.width + "x" + previewSize.height
                + " fps " + fpsRange[0] + "-" + fpsRange[1]);
    }

    /**
     * The largest 16:9 size up to 1920x1080; when there is none, the largest size.
     */
    private static Camera.Size choosePreviewSize(List<Camera.Size> sizes) {
        Camera.Size wide = null;
        Camera.Size largest = null;
        for (Camera.Size size : sizes) {
            // Sizes compare by width*height, e.g. 1920x1080 gives 2,073,600 and beats 1280x720 at
            // 921,600.
            int area = size.width * size.height;
            if (largest == null || area > largest.width * largest.height) {
                largest = size;
            }
            // width*9 == height*16 tests for exactly 16:9 in integers: 1280x720 gives 11520 on
            // both sides, while 1440x1080 gives 12960 against 17280 and is rejected.
            if (size.width * 9 == size.height * 16 && size.width <= MAX_WIDTH
                    && size.height <= MAX_HEIGHT
                    && (wide == null || area > wide.width * wide.height)) {
                wide = size;
            }
        }
        // Example: from 2560x1440, 1920x1080 and 640x480 this returns 1920x1080, because 2560x1440
        // is 16:9 but over the cap; from only 640x480 and 800x600 it returns 800x600. An empty
        // list returns null.
        return wide != null ? wide : largest;
    }

    /**
     * The range with the highest maximum; among those, the one with the highest minimum.
     */
    private static int[] chooseFpsRange(List<int[]> ranges) {
        int[] best = null;
        // A null list returns null, which refresh takes as keeping the old range.
        if (ranges != null) {
            for (int[] range : ranges) {
                int max = range[Camera.Parameters.PREVIEW_FPS_MAX_INDEX];
                int min = range[Camera.Parameters.PREVIEW_FPS_MIN_INDEX];
                // Example: from {15000,30000}, {30000,30000} and {7000,24000} this picks
                // {30000,30000}, because both 30000 maxima beat 24000 and the tie goes to the
                // higher minimum; when two pairs are equal, the one listed first is kept because
                // the test is strict.
                if (best == null || max > best[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]
                        || (max == best[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]
                        && min > best[Camera.Parameters.PREVIEW_FPS_MIN_INDEX])) {
                    best = range;
                }
            }
        }
        return best;
    }
}
