/*
 * Process-wide holder of at most one open Camera. openCamera and releaseCamera are synchronized on
 * it, so opening always releases the previous camera first.
 */
package unnamed;

import android.hardware.Camera;

/**
 * Holds the one open device camera; a device camera can be open only once at a time.
 */
public final class CameraHolder {
    private static CameraHolder instance;
    /** The open camera, null while none is held. */
    Camera camera;

    private CameraHolder() {
    }

    public static synchronized CameraHolder getInstance() {
        if (instance == null) {
            instance = new CameraHolder();
        }
        return instance;
    }

    /**
     * Opens the first camera whose facing (0 back, 1 front) matches; when none reports that
     * facing, the camera with id facing. A camera still held is released first.
     */
    public synchronized Camera openCamera(int facing) {
        releaseCamera();
        // The id falls back to the facing value itself. For example, facing 1 on a device that
        // reports no front camera opens camera 1.
        int id = facing;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                id = i;
                break;
            }
        }
        camera = Camera.open(id);
        return camera;
    }

    public synchronized void releaseCamera() {
        if (camera != null) {
            camera.release();
            // The field is cleared so a second release does nothing.
            camera = null;
        }
    }
}
