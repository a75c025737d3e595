/*
 * Opens the material panel on the offline main screen and drives built-in animations and photo
 * frames through clicks and synthetic touch events. The renderer's private state is checked by
 * reflection. openPanel runs first in every test: it starts the screen, creates the surface and
 * waits for the frame adapter. It then opens the panel, draws one frame, and keeps the touch
 * handler and the real screen size. field reads private members by name, so the checks reach the
 * touch handler's animation cache, positions, rotation, sensor and photoFrameHandler. The @After
 * step removes the copied frame, and its folder only when this test made it.
 */
package com.torvedor.realvideo;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.torvedor.realvideo.ui.MateriaHighlightView;
import com.xvckonb.xs98fdh.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import unnamed.AnimationData;
import unnamed.AnimationFrameManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Built-in animations placed from the materials panel, highlighted, dragged and deleted on the
 * preview, the limit of ten, and the photo frames.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-xhdpi")
public class MaterialsTest {
    /**
     * The frame test copies a picture to this app-data path before the screen starts, and the
     * frame list then shows it as its last item.
     */
    private static final File DOWNLOADED = new File(
            "/data/data/com.torvedor.realvideo/frames/contents/materials_test_frame.png");

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private AnimationFrameManager panel;
    /**
     * Kept as Object, since its members are reached only through field().
     */
    private Object renderer;
    /**
     * Real screen size in pixels from DisplayUtil, used to aim touches and to bound the highlight.
     */
    private float width;
    private float height;

    /** The frames folder, when this test made it. */
    private File madeFolder;

    @After
    public void removeDownloadedFrame() {
        // Deletes go from the file up: File.delete removes only empty folders, so contents goes
        // before frames, and frames only when madeFolder shows this test created it.
        DOWNLOADED.delete();
        if (madeFolder != null) {
            DOWNLOADED.getParentFile().delete();
            madeFolder.delete();
        }
    }

    /** Main screen up, surface made, materials loaded by ControllerThread, the panel opened. */
    private void openPanel() throws Exception {
        controller = MainScreen.start();
        activity = controller.get();
        panel = activity.materialPanel;
        MainScreen.createSurface(activity);
        // Up to 2000 passes of 5 ms, about 10 s, for ControllerThread to build the frame adapter.
        for (int i = 0; i < 2000 && panel.frameAdapter == null; i++) {
            Thread.sleep(5);
            idle();
        }
        assertNotNull("materials loaded", panel.frameAdapter);
        activity.findViewById(R.id.mode_material_btn).performClick();
        idle();
        // One frame is drawn after the panel opens, before the guide layout is checked.
        MainScreen.drawFrames(activity, 1);
        assertTrue(panel.guideLayout.isShown());
        // The touch handler holds the placed animations, their positions, the orientation sensor
        // and the frame handler that later checks read through field().
        renderer = MainActivity.getCameraView(activity).getTouchHandler();
        width = unnamed.DisplayUtil.getScreenRealSize().x;
        height = unnamed.DisplayUtil.getScreenRealSize().y;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View item(View row, int position) {
        // The row's first child holds one view per adapter item, so position indexes adapter
        // positions; the casts fail if the layout differs.
        return ((ViewGroup) ((ViewGroup) row).getChildAt(0)).getChildAt(position);
    }

    private void tap(int position) {
        item(panel.animationsView, position).performClick();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down and event time are both now, with meta state 0; dispatch runs synchronously, so the
        // event can be recycled right after.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * A down then an up at the same point makes a tap, and the idle lets posted handling run.
     */
    private void touchPreview(float x, float y) {
        View preview = MainActivity.getCameraView(activity);
        touch(preview, MotionEvent.ACTION_DOWN, x, y);
        touch(preview, MotionEvent.ACTION_UP, x, y);
        idle();
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, not its superclasses, so each
        // name must be declared on that exact class.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    private Map<?, ?> onScreen() throws Exception {
        // The touch handler's animations object keeps a map named cache; its size is the number of
        // animations on screen.
        return (Map<?, ?>) field(field(renderer, "animations"), "cache");
    }

    /**
     * Returns the first MateriaHighlightView child of rootLayout, or null when nothing is placed.
     */
    private MateriaHighlightView highlight() {
        for (int i = 0; i < activity.rootLayout.getChildCount(); i++) {
            if (activity.rootLayout.getChildAt(i) instanceof MateriaHighlightView) {
                return (MateriaHighlightView) activity.rootLayout.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void tappedAnimationPlaysAtCentreIsHighlightedAndDeleted() throws Exception {
        openPanel();
        // Group 1 of the built-ins is star, with exactly one prelude frame, which makes the
        // prelude count below exact.
        AnimationData star = (AnimationData) panel.animationGroups.get(1);
        assertEquals("star", star.name);
        assertEquals(1, star.preludeFrames.size());

        // This is the first add since the fresh start, so the guide shows and
        // first_time_to_add_anim is written false at once.
        tap(1);
        View guide = activity.findViewById(R.id.anim_guide_rl);
        assertEquals("first add shows the guide", View.VISIBLE, guide.getVisibility());
        assertFalse(activity.getSharedPreferences(activity.getPackageName(), 0)
                .getBoolean("first_time_to_add_anim", true));
        // The guide is still visible before this idle, so its hiding is posted, not immediate.
        idle();
        assertEquals("the guide hides itself", View.GONE, guide.getVisibility());
        assertEquals(1, onScreen().size());
        // The one stored position is 0,0: an animation added by tap starts at the origin, which is
        // the screen centre.
        float[] centre = (float[]) ((Map<?, ?>) field(renderer, "positions")).values().iterator().next();
        assertEquals(0f, centre[0], 1e-4f);
        assertEquals(0f, centre[1], 1e-4f);

        // After four frames the prelude counter stands at one, so the single prelude frame played
        // once and was not repeated.
        MainScreen.drawFrames(activity, 4);
        assertEquals("the prelude played once, then the keyframes", 1, star.preludeFramesPlayed);

        // A tap 10 px below the centre is close enough to the placed animation to select it and
        // add its highlight.
        touchPreview(width / 2, height / 2 + 10);
        MateriaHighlightView highlight = highlight();
        View delete = MateriaHighlightView.getDeleteButton(highlight);
        assertEquals(View.VISIBLE, delete.getVisibility());
        // The delete button's parent is the marker, whose position must fall inside the screen.
        View marker = (View) delete.getParent();
        assertTrue("highlight on screen", marker.getX() > 0 && marker.getX() < width
                && marker.getY() > 0 && marker.getY() < height);

        // The touches go to the button itself, at 1,1 in its own coordinates.
        touch(delete, MotionEvent.ACTION_DOWN, 1, 1);
        touch(delete, MotionEvent.ACTION_UP, 1, 1);
        idle();
        assertTrue(onScreen().isEmpty());
        // Deleting removes the highlight view from rootLayout as well as the animation from the
        // cache.
        assertNull(highlight.getParent());

        // A second add after the preference was written leaves the guide hidden.
        tap(0);
        idle();
        assertEquals(1, onScreen().size());
        assertEquals("the guide comes only the first time", View.GONE, guide.getVisibility());
    }

    @Test
    public void placedAnimationTurnsWithTheDevice() throws Exception {
        openPanel();
        AnimationData placed = (AnimationData) panel.animationGroups.get(0);
        tap(0);
        idle();
        android.view.OrientationEventListener tracker =
                (android.view.OrientationEventListener) field(renderer, "sensor");
        // An orientation of 80 degrees gives a rotation of 180 here; after one draw the matrix's
        // first entry is -1, the cosine of 180 degrees.
        tracker.onOrientationChanged(80);
        assertEquals(180, field(renderer, "rotation"));
        MainScreen.drawFrames(activity, 1);
        assertEquals("turned half a turn", -1f, placed.matrix[0], 1e-4f);

        // -1 is OrientationEventListener.ORIENTATION_UNKNOWN, reported when the device lies flat.
        tracker.onOrientationChanged(-1);
        assertEquals("lying flat keeps the last rotation", 180, field(renderer, "rotation"));
    }

    @Test
    public void eleventhAnimationIsRefusedAndTheScreenStillPauses() throws Exception {
        openPanel();
        // Ten taps on item 0 reach the limit without a toast.
        for (int i = 0; i < 10; i++) {
            tap(0);
        }
        idle();
        assertEquals(10, onScreen().size());
        assertNull(ShadowToast.getLatestToast());

        // The eleventh tap is refused at once: the count stays ten and the latest toast is the
        // anims_limit string.
        tap(0);
        assertEquals(10, onScreen().size());
        assertEquals(activity.getString(R.string.anims_limit), ShadowToast.getTextOfLatestToast());

        // Pausing with the panel open must close it, hide the guide and clear item 0's selected
        // mark.
        controller.pause();
        idle();
        assertFalse(panel.materialVisible);
        assertEquals(View.GONE, panel.guideLayout.getVisibility());
        assertEquals(View.GONE, item(panel.animationsView, 0).findViewById(R.id.selected).getVisibility());
    }

    @Test
    public void framesComeFromAssetsOrDownloadsAndPositionZeroClears() throws Exception {
        // a 120x120 picture stands for a downloaded frame; the asset frames are 320x180
        File folder = DOWNLOADED.getParentFile().getParentFile();
        // madeFolder is set only when the frames folder did not exist, so cleanup never deletes a
        // folder the test found.
        madeFolder = folder.exists() ? null : folder;
        DOWNLOADED.getParentFile().mkdirs();
        // The copy must be in place before openPanel, since the frame list is built while the
        // screen starts.
        Files.copy(Paths.get("src/main/assets/animations/normal/heart/contents/heart_01.png"), DOWNLOADED.toPath());
        openPanel();
        Object frames = field(renderer, "photoFrameHandler");
        // The copied file is the adapter's last item and shows no download badge.
        int last = panel.frameAdapter.getCount() - 1;
        assertEquals(DOWNLOADED.getName(), panel.frameAdapter.getItem(last));
        assertEquals(View.GONE, item(panel.framesView, last).findViewById(R.id.download_reminding).getVisibility());

        // Each click replaces frameBitmap; the widths 320 and 120 tell the asset frame from the
        // copied file.
        item(panel.framesView, 1).performClick();
        assertEquals("frame_blue.png", field(frames, "currentFrameName"));
        assertEquals(320, ((Bitmap) field(frames, "frameBitmap")).getWidth());
        assertEquals(View.VISIBLE, item(panel.framesView, 1).findViewById(R.id.selected).getVisibility());

        item(panel.framesView, last).performClick();
        assertEquals(DOWNLOADED.getName(), field(frames, "currentFrameName"));
        assertEquals(120, ((Bitmap) field(frames, "frameBitmap")).getWidth());

        // Position 0 sets an empty name and a blank bitmap as wide as the screen, and
        // frameItemIndex returns to 0.
        item(panel.framesView, 0).performClick();
        assertEquals("", field(frames, "currentFrameName"));
        assertEquals("a blank frame of the screen's size", (int) width, ((Bitmap) field(frames, "frameBitmap")).getWidth());
        assertEquals(0, panel.frameItemIndex);
        MainScreen.drawFrames(activity, 1);

        // leave the screen and come back: the new surface clears the frame, and the same one loads again
        item(panel.framesView, 2).performClick();
        // Pause, resume and a new surface come between two clicks on item 2; the second click must
        // give a live 320 by 180 bitmap, not a recycled one.
        controller.pause().resume();
        idle();
        MainScreen.createSurface(activity);
        item(panel.framesView, 2).performClick();
        Bitmap gold = (Bitmap) field(frames, "frameBitmap");
        assertFalse(gold.isRecycled());
        assertEquals(320, gold.getWidth());
        assertEquals(180, gold.getHeight());
    }

    @Test
    public void dragMovesTheStoredPositionAndTurnsARotatableGroup() throws Exception {
        openPanel();
        // Group 2 has type 2, the kind this test expects to turn with a drag.
        AnimationData arrow = (AnimationData) panel.animationGroups.get(2);
        assertEquals(2, arrow.type);
        tap(2);
        idle();

        View preview = MainActivity.getCameraView(activity);
        // The drag goes from the centre to 0.7 width, 0.3 height; with the half-screen as 1 unit
        // and y pointing up, x moves (0.7 - 0.5) × 2 = 0.4 and y (0.5 - 0.3) × 2 = 0.4, the
        // translation in entries 12 and 13.
        touch(preview, MotionEvent.ACTION_DOWN, width / 2, height / 2);
        touch(preview, MotionEvent.ACTION_MOVE, width * 0.7f, height * 0.3f);
        touch(preview, MotionEvent.ACTION_UP, width * 0.7f, height * 0.3f);
        MainScreen.drawFrames(activity, 1);
        assertEquals(0.4f, arrow.matrix[12], 1e-4f);
        assertEquals(0.4f, arrow.matrix[13], 1e-4f);
        // √0.5, about 0.7071, is the sine of 45 degrees, the direction of the drag vector (0.4,
        // 0.4).
        assertEquals("turned 45 degrees with the drag", (float) Math.sqrt(0.5), arrow.matrix[1], 1e-4f);

        // A tap at the old centre afterwards must not move the arrow: the stored position stays
        // 0.4, 0.4 and the next draw uses it.
        touchPreview(width / 2, height / 2);
        MainScreen.drawFrames(activity, 1);
        float[] stored = (float[]) ((Map<?, ?>) field(renderer, "positions")).values().iterator().next();
        assertEquals(0.4f, stored[0], 1e-4f);
        assertEquals(0.4f, stored[1], 1e-4f);
        assertEquals("drawn where it was left", 0.4f, arrow.matrix[12], 1e-4f);
    }
}
