/*
 * Drives the record ToggleButton on the offline main screen, with the main looper's clock moved on
 * by idleFor so the countdown and timer run in simulated time. The first test waits for the
 * panel's start group and clicks once, checking that the controls lock and a start animation is
 * placed. It counts frames after the countdown, reads the timer, and after the second click
 * follows the share intent to the output path. The second test pauses during the countdown and
 * checks that nothing is recorded.
 */
package com.torvedor.realvideo;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.torvedor.realvideo.ui.MateriaHighlightView;
import com.torvedor.realvideo.ui.WXEntryActivity;
import com.xvckonb.xs98fdh.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

import unnamed.FrameListener;
import unnamed.TouchAnimationRenderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The record toggle: checking starts a 3 s countdown, then the rendered frames go to a recorder
 * writing under DCIM while the timer runs; unchecking stops and opens the share screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecordingTest {

    @Test
    public void recordThenStopOpensShareScreenWithVideoUnderDcim() throws Exception {
        MainActivity activity = MainScreen.start().get();
        MainScreen.createSurface(activity);
        // the start marker is built by the panel's loader thread
        for (int i = 0; i < 500 && activity.materialPanel.startGroup == null; i++) {
            Thread.sleep(10);
        }
        CameraView view = MainActivity.getCameraView(activity);
        ToggleButton record = activity.findViewById(R.id.startorstop);
        View switchButton = activity.findViewById(R.id.switch_camera);
        TextView time = activity.findViewById(R.id.recording_time_tv);

        // During the countdown the toggle, switch, settings and material buttons are disabled, the
        // effect is on and the toggle shows the recording indicator.
        record.performClick();
        assertFalse(record.isEnabled());
        assertFalse(switchButton.isEnabled());
        assertFalse(activity.findViewById(R.id.setting_btn).isEnabled());
        assertFalse(activity.findViewById(R.id.mode_material_btn).isEnabled());
        assertTrue(((TouchAnimationRenderer) view.getTouchHandler()).effectEnabled);
        View placed = activity.rootLayout.getChildAt(activity.rootLayout.getChildCount() - 1);
        assertTrue("start animation placed", placed instanceof MateriaHighlightView);
        assertEquals(R.drawable.ic_recording_indicator, shadowOf(record.getBackground()).getCreatedFromResId());

        // 3000 ms of looper time ends the countdown; the view and renderer then share one
        // FrameListener, and the toggle is enabled again.
        idle(3000);
        FrameListener listener = view.frameListener;
        assertNotNull(listener);
        assertSame(listener, view.renderer.frameListener);
        assertTrue(record.isEnabled());
        MainScreen.drawFrames(activity, 3);
        // Three drawn frames give frameCount 3, so each onDrawFrame hands exactly one frame to the
        // listener.
        assertEquals(3, listener.frameCount);
        // 2500 ms after recording began the timer reads 00:02, so it counts whole seconds from the
        // end of the countdown, not from the click.
        idle(2500);
        assertEquals("00:02", time.getText().toString());

        // Unchecking clears both listeners, resets the timer and starts WXEntryActivity with the
        // video's path as local_url.
        record.performClick();
        assertNull(view.frameListener);
        assertNull(view.renderer.frameListener);
        assertEquals("00:00", time.getText().toString());
        assertTrue(switchButton.isEnabled());
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), share.getComponent().getClassName());
        String path = share.getStringExtra("local_url");
        assertEquals(listener.outputPath, path);
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // The path must lie anywhere beneath the public DCIM folder and end in .mp4.
        assertTrue(path, path.startsWith(dcim.getPath() + "/") && path.endsWith(".mp4"));
    }

    /**
     * Leaving the screen during the countdown stops (stopVideo with no recorder yet); the
     * countdown's end then starts nothing, and unchecking afterwards opens no share screen.
     */
    @Test
    public void stopDuringCountdownRecordsNothing() throws Exception {
        ActivityController<MainActivity> screen = MainScreen.start();
        MainActivity activity = screen.get();
        MainScreen.createSurface(activity);
        CameraView view = MainActivity.getCameraView(activity);
        ToggleButton record = activity.findViewById(R.id.startorstop);

        record.performClick();
        // The pause comes 1000 ms into the 3 s countdown; the 3000 ms idle after it passes the
        // countdown's end, which must start no recorder.
        idle(1000);
        screen.pause();
        idle(3000);
        screen.resume();
        assertNull(view.frameListener);
        assertTrue(record.isEnabled());

        // With no recorder, unchecking leaves frameListener null and starts no activity.
        record.performClick();
        assertNull(view.frameListener);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static void idle(long ms) {
        // idleFor moves the looper's clock forward and runs delayed messages as they fall due, so
        // the delays pass without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
