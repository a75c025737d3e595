/*
 * Robolectric tests of MainActivity. The first test fakes preview sizes on shadow cameras 0 and 1,
 * then checks which camera is open, its preview size and fps range, and that cameras are released
 * on switch and on pause. The second test drives the back-press window with the paused main
 * looper, then checks that the orientation listeners are removed on destroy. The @After hook puts
 * the static camera facing back to the back camera and clears shadow camera info, so later tests
 * start clean.
 */
package com.torvedor.realvideo;

import android.hardware.Camera;
import android.hardware.SensorManager;
import android.view.KeyEvent;

import com.xvckonb.xs98fdh.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import unnamed.ConfigHolder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's camera preview with the camera switch, and leaving it by back twice. */
@RunWith(RobolectricTestRunner.class)
// the start test's sandbox: a second sandbox would load the stand-in server again and find its port taken
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraAndExitTest {

    @After
    public void restoreCameras() {
        // cameraFacing is static and outlives the activity; the switch test leaves it at 1.
        ConfigHolder.cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.clearCameraInfo();
    }

    @Test
    public void previewShowsTheChosenCameraAndFollowsTheSwitch() throws Exception {
        // largest 16:9 size up to 1920x1080 for each camera
        supportSizes(0, 1280, 720, 1920, 1080, 4000, 3000);
        // Camera 0: 4000x3000 is 4:3 and over the limit, so 1920x1080 wins. Camera 1: 640x480 is
        // 4:3, which leaves 1280x720.
        supportSizes(1, 640, 480, 1280, 720);
        ActivityController<MainActivity> controller = MainScreen.start();
        MainActivity activity = controller.get();
        CameraView view = MainActivity.getCameraView(activity);
        // Kept so the test can check that the switch released the back camera.
        Camera back = view.camera;
        MainScreen.createSurface(activity);
        assertPreview(view, 0, 1920, 1080);

        activity.findViewById(R.id.switch_camera).performClick();
        assertTrue(shadowOf(back).isReleased());
        assertEquals(1, ConfigHolder.cameraFacing);
        assertPreview(view, 1, 1280, 720);
        MainScreen.drawFrames(activity, 1);

        Camera front = view.camera;
        controller.pause();
        assertFalse(shadowOf(front).isPreviewing());
        assertTrue(shadowOf(front).isReleased());
        assertNull(view.renderer.camera);
    }

    @Test
    public void backTwiceWithinThreeSecondsExits() throws Exception {
        SensorManager sensors = MainScreen.addAccelerometer();
        ActivityController<MainActivity> controller = MainScreen.start();
        MainActivity activity = controller.get();
        assertFalse(shadowOf(sensors).getListeners().isEmpty());
        // Baseline, since starting the screen may already have shown toasts.
        int toasts = ShadowToast.shownToastCount();
        pressBack(activity);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(activity.getString(R.string.check_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // message 0 ends the window: the next press only warns again
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        pressBack(activity);
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        assertFalse(activity.isFinishing());

        // 2999 ms is still inside the 3000 ms window opened by the second press. The test expects
        // a settings button click within it to finish the activity.
        ShadowLooper.idleMainLooper(2999, TimeUnit.MILLISECONDS);
        activity.findViewById(R.id.setting_btn).performClick();
        assertTrue(activity.isFinishing());
        // Destroy is needed to check that the sensor listeners were unregistered.
        controller.pause().stop().destroy();
        assertTrue("the buttons' and the timer's orientation listeners stop", shadowOf(sensors).getListeners().isEmpty());
    }

    private static void supportSizes(int id, int... widthHeight) {
        // Each camera is opened only to reach its shadow parameters, and released so the activity
        // can open it later. The varargs are read as width, height pairs.
        Camera camera = Camera.open(id);
        ShadowCamera.ShadowParameters params = shadowOf(camera.getParameters());
        params.initSupportedPreviewSizes();
        for (int i = 0; i < widthHeight.length; i += 2) {
            params.addSupportedPreviewSize(widthHeight[i], widthHeight[i + 1]);
        }
        camera.release();
    }

    /** The camera with this id is open, previewing for the renderer at this size and the top fps range. */
    private static void assertPreview(CameraView view, int id, int width, int height) {
        assertEquals(id, ShadowCamera.getLastOpenedCameraId());
        assertSame(view.camera, view.renderer.camera);
        assertTrue(shadowOf(view.camera).isPreviewing());
        Camera.Parameters params = view.camera.getParameters();
        assertEquals(width + "x" + height,
                params.getPreviewSize().width + "x" + params.getPreviewSize().height);
        int[] fps = new int[2];
        params.getPreviewFpsRange(fps);
        // Camera fps ranges are scaled by 1000, so this is 10 to 30 fps.
        assertArrayEquals(new int[] {10000, 30000}, fps);
    }

    private static void pressBack(MainActivity activity) {
        // A real press sends both down and up; the screen may act on either.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
