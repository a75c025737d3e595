/*
 * Starts the main screen with no network and checks its controls, the camera and the objects
 * present after one surface creation and frame. It then renders the decor view into an ARGB_8888
 * bitmap and writes it as a PNG. MainScreen.start gives the activity, and MainScreen.createSurface
 * runs the GL callbacks. The asserts after that call depend on it having run.
 */
package com.torvedor.realvideo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ToggleButton;

import com.torvedor.realvideo.ui.RotateImageView;
import com.xvckonb.xs98fdh.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The start: the launcher activity comes up with its controls, the camera opened, and the GL
 * surface callbacks build the effect layers. It also saves the screen as target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-xhdpi")
public class MainScreenStartTest {

    /**
     * The record control is a ToggleButton, while the switch, pen, material and setting controls
     * are RotateImageView and start visible.
     */
    @Test
    public void mainScreenStartsWithCameraAndEffectLayers() throws Exception {
        MainActivity activity = MainScreen.start().get();

        assertTrue(activity.findViewById(R.id.startorstop) instanceof ToggleButton);
        for (int id : new int[] {R.id.switch_camera, R.id.mode_pen_btn, R.id.mode_material_btn, R.id.setting_btn}) {
            View control = activity.findViewById(id);
            assertTrue(control instanceof RotateImageView);
            assertEquals(View.VISIBLE, control.getVisibility());
        }
        CameraView view = MainActivity.getCameraView(activity);
        assertNotNull(view.camera);
        // The camera the view opened must be the same instance the renderer draws from.
        assertSame(view.camera, view.renderer.camera);

        // Touch handler, effectRenderer, drawingController and recorder are checked only after
        // this call, once the surface callbacks have run.
        MainScreen.createSurface(activity);

        assertNotNull(view.getTouchHandler());
        assertNotNull(activity.effectRenderer);
        assertNotNull(activity.drawingController);
        assertNotNull(activity.recorder);

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; the qualifiers give a 640 by 360 dp
        // screen, which is 1280 by 720 pixels at xhdpi's factor of 2.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // The relative path resolves against the working directory, so the target folder must
        // already exist or the stream fails to open.
        File png = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // Quality 100 has no effect for PNG, which is lossless.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(png.length() > 0);
    }
}
