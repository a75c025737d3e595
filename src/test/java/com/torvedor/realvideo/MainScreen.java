/*
 * Brings the main activity up under Robolectric in a fixed state and drives its GL renderer by
 * hand. start clears the active network and hands on to startWithNetworkAsSet. That method starts
 * StandInServer, releases the shared CameraHolder and registers cameras 0 and 1. It then builds
 * the activity and pumps the main looper until the material panel's two adapters exist.
 * createSurface and drawFrames both go through onGlThread, which runs renderer callbacks on a new
 * thread and rethrows any failure on the test thread. It then drains the main looper, so work the
 * callbacks posted back has run before the test checks it.
 */
package com.torvedor.realvideo;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;

import stubs.StandInServer;
import unnamed.CameraHolder;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the main screen as it runs on this host: the stand-in server up, a back and a front
 * camera registered in the device's place, and the GL host's surface callbacks called on a
 * thread of their own, since Robolectric never makes a surface.
 */
final class MainScreen {
    private MainScreen() {
    }

    /** With no network, so no list fetch of this start outlives its test. */
    static ActivityController<MainActivity> start() throws Exception {
        // Setting a null active network on the shadow is the no-network state the javadoc means.
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        return startWithNetworkAsSet();
    }

    /**
     * The caller sets the network first: this method leaves the shadow ConnectivityManager as it
     * finds it, which is how OnlineMaterialsTest starts on Wi-Fi or mobile.
     */
    static ActivityController<MainActivity> startWithNetworkAsSet() throws Exception {
        StandInServer.start();
        // a new process holds no camera: drop one an earlier test left open
        CameraHolder.getInstance().releaseCamera();
        // Both cameras must be registered before setup below, since the view opens a camera during
        // it.
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        // setup() drives create, start, postCreate, resume and visible in turn, so the views and
        // camera exist when it returns.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // as a user finds it: the panel's loading thread has built both material lists
        unnamed.AnimationFrameManager panel = controller.get().materialPanel;
        // Up to 500 passes of 10 ms, about 5 s, sleeping so the loader thread can work and idling
        // so its main-thread posts run; on timeout the controller is still returned and the tests'
        // own asserts catch missing adapters.
        for (int i = 0; i < 500 && (panel.animAdapter == null || panel.frameAdapter == null); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return controller;
    }

    /**
     * Registers a CameraInfo with only facing set under the given id, which ShadowCamera then
     * reports for that id.
     */
    private static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        ShadowCamera.addCameraInfo(id, info);
    }

    /** The device's accelerometer, without which no orientation listener registers. */
    static SensorManager addAccelerometer() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        return sensors;
    }

    /** Surface created and sized, then one frame drawn, as the GL thread does. */
    static void createSurface(MainActivity activity) {
        CameraView view = MainActivity.getCameraView(activity);
        // The GL10 and EGLConfig arguments are null, so only renderer code that never touches them
        // can run here.
        onGlThread(() -> {
            view.renderer.onSurfaceCreated(null, null);
            view.renderer.onSurfaceChanged(null, view.getWidth(), view.getHeight());
            view.renderer.onDrawFrame(null);
        });
    }

    /**
     * All frames are drawn back to back in one GL thread run; a count of zero or less draws
     * nothing but still idles the main looper.
     */
    static void drawFrames(MainActivity activity, int count) {
        CameraView view = MainActivity.getCameraView(activity);
        onGlThread(() -> {
            for (int i = 0; i < count; i++) {
                view.renderer.onDrawFrame(null);
            }
        });
    }

    static void onGlThread(Runnable work) {
        // A one-slot array carries the worker's Throwable out of the lambda, since captured locals
        // must be effectively final.
        Throwable[] failure = new Throwable[1];
        Thread gl = new Thread(() -> {
            try {
                work.run();
            } catch (Throwable t) {
                failure[0] = t;
            }
        }, "GLThread-test");
        gl.start();
        try {
            // join returns after 20000 ms even if the work is still running; only a caught
            // Throwable fails the call.
            gl.join(20000);
        } catch (InterruptedException e) {
            // An interrupt of the test thread becomes a test failure instead of a checked
            // exception.
            throw new AssertionError(e);
        }
        if (failure[0] != null) {
            // The original is kept as the cause, so the report shows the GL thread's own stack.
            throw new AssertionError("GL thread failed", failure[0]);
        }
        // Runs what the callbacks posted to the main looper before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
