/*
 * Runs the online part of the material panel with the active network set through the shadow
 * ConnectivityManager and StandInServer answering requests. startWithList sets the network, starts
 * the screen and waits until the list and thumbnails have arrived. It then swaps the AsyncTask
 * executor for one that counts tasks started and finished, opens the panel and returns the spark
 * item. waitFor pumps the main looper while background threads run. The @After step deletes the
 * animations folder and the download cache, so each test begins without spark on disk.
 */
package com.torvedor.realvideo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.torvedor.realvideo.ui.MateriaHighlightView;
import com.xvckonb.xs98fdh.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import unnamed.AnimationData;
import unnamed.AnimationFrameManager;
import unnamed.AnimationInfo;
import unnamed.FileDownloadTask;
import unnamed.FrameItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Online materials against the stand-in server: the list and thumbnails fetched at start, an
 * online item downloaded on tap (Wi-Fi at once, mobile after the dialog, none refused), unzipped,
 * the groups reloaded and the downloaded group placed like a built-in one.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineMaterialsTest {
    /**
     * Downloaded groups unzip under EXTERNAL_PATH/animations, and spark ends up in its normal
     * subfolder.
     */
    private static final File ANIMATIONS = new File(AnimationFrameManager.EXTERNAL_PATH, "animations");
    private static final File SPARK = new File(ANIMATIONS, "normal/spark");

    private MainActivity activity;
    private AnimationFrameManager panel;
    /** Background tasks started after the list arrived: the zip downloads; and those finished. */
    private final AtomicInteger downloads = new AtomicInteger();
    /**
     * Atomic because the counting executor raises both counters on pool threads while the test
     * thread reads them.
     */
    private final AtomicInteger finished = new AtomicInteger();

    @After
    public void clean() {
        // delete tolerates missing paths, so cleanup also runs after a test that failed early.
        delete(ANIMATIONS);
        // The task keeps the cache folder it was first loaded with.
        delete(new File((String) ReflectionHelpers.getStaticField(FileDownloadTask.class, "cacheDir")).getParentFile());
    }

    @Test
    public void onWifiTheListedItemDownloadsAndIsPlacedLikeABuiltIn() throws Exception {
        View spark = startWithList(ConnectivityManager.TYPE_WIFI);
        assertEquals(View.VISIBLE, spark.findViewById(R.id.download_reminding).getVisibility());

        // a download that fails (the server has no such group) is not reported as downloaded
        AnimationInfo info = panel.animCache.get("spark.png");
        String url = info.url;
        info.url = url.replace("spark", "gone");
        spark.performClick();
        waitFor(() -> finished.get() == 1);
        idle();
        assertNull(ShadowToast.getLatestToast());
        assertEquals(View.VISIBLE, spark.findViewById(R.id.download_reminding).getVisibility());

        info.url = url;
        spark.performClick();
        // On Wi-Fi the tap downloads at once; the files are checked only after the downloaded
        // toast appears.
        waitFor(() -> getString(R.string.downloaded).equals(ShadowToast.getTextOfLatestToast()));

        // The unpacked group holds a prelude folder and three content frames.
        assertTrue(new File(SPARK, "prelude/spark_prelude_01.png").isFile());
        assertEquals(3, new File(SPARK, "contents").list().length);
        View badge = spark.findViewById(R.id.download_reminding);
        assertEquals(View.GONE, badge.getVisibility());
        // Once downloaded, the badge is tagged with the group's name.
        assertEquals("spark", badge.getTag());

        // A tap on a downloaded item places it: its first keyframe is read from the folder on
        // disk, and the highlight shows that keyframe's thumbnail.
        spark.performClick();
        AnimationData group = group("spark");
        FrameItem first = (FrameItem) group.keyframes.get(0);
        assertTrue(first.name.startsWith(SPARK.getParent()));
        assertNotNull(first.thumbnail);
        assertNotNull(group.matrix);
        MateriaHighlightView highlight = highlight();
        assertSame(first.thumbnail, highlight.bitmap);
    }

    @Test
    public void onMobileTheDialogAsksFirstAndOnlyConfirmDownloads() throws Exception {
        View spark = startWithList(ConnectivityManager.TYPE_MOBILE);

        // On mobile the tap shows an AlertDialog; the negative button and back both close it
        // without starting a task.
        spark.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());

        spark.performClick();
        // The second tap shows the same dialog instance again.
        assertTrue(dialog.isShowing());
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(0, downloads.get());

        spark.performClick();
        // Only the positive button starts a download, and exactly one.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> getString(R.string.downloaded).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dialog.isShowing());
        assertEquals(1, downloads.get());
        assertTrue(new File(SPARK, "contents/spark_01.png").isFile());
        assertEquals(View.GONE, spark.findViewById(R.id.download_reminding).getVisibility());
    }

    @Test
    public void withoutNetworkTheTapIsRefusedWithAToast() throws Exception {
        View spark = startWithList(ConnectivityManager.TYPE_WIFI);
        // The list is fetched on Wi-Fi, then the network is removed before the tap.
        setNetwork(-1);

        spark.performClick();
        idle();

        assertEquals(getString(R.string.no_network_connection), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(0, downloads.get());
        assertEquals(View.VISIBLE, spark.findViewById(R.id.download_reminding).getVisibility());
    }

    /**
     * Starts with the given network, waits for the list and its thumbnails, opens the material
     * panel and gives the row's item for the "spark" thumbnail.
     */
    private View startWithList(int networkType) throws Exception {
        // Clearing first means spark is never already on disk, so its badge starts visible.
        delete(ANIMATIONS);
        setNetwork(networkType);
        activity = MainScreen.startWithNetworkAsSet().get();
        MainScreen.createSurface(activity);
        panel = activity.materialPanel;
        // The list has arrived when the count is the start index plus 2, the two online items
        // after the built-ins.
        waitFor(() -> panel.animAdapter != null && panel.frameAdapter != null
                && panel.animAdapter.getCount() == panel.animAdapter.getStartIndex() + 2);
        // bubble.png under thumbnails shows that the thumbnails were saved as well as the list.
        assertTrue(new File(ANIMATIONS, "thumbnails/bubble.png").isFile());
        // The executor is swapped only after the start-up fetch, so the counters see only tasks
        // from later taps; each task still runs on the pool, and finished rises after it returns.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            downloads.incrementAndGet();
            AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
                task.run();
                finished.incrementAndGet();
            });
        });

        activity.findViewById(R.id.mode_material_btn).performClick();
        idle();
        // One child per adapter item is required, so a child's index is its adapter position.
        ViewGroup row = (ViewGroup) panel.animationsView.getChildAt(0);
        assertEquals(panel.animAdapter.getCount(), row.getChildCount());
        for (int i = panel.animAdapter.getStartIndex(); i < row.getChildCount(); i++) {
            if ("spark.png".equals(panel.animAdapter.getItem(i))) {
                return row.getChildAt(i);
            }
        }
        throw new AssertionError("no online item for spark.png");
    }

    /**
     * Reports the given network type as the connected one; -1 reports none. ShadowNetworkInfo
     * leaves the type name unset, which a device fills in.
     */
    private static void setNetwork(int type) {
        NetworkInfo info = null;
        // With -1, info stays null, which the shadow reports as no active network.
        if (type != -1) {
            info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                    NetworkInfo.State.CONNECTED);
            ReflectionHelpers.setField(info, "mTypeName", type == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(info);
    }

    private AnimationData group(String name) {
        // Linear search by name; a missing group fails the test instead of returning null.
        for (Object group : panel.animationGroups) {
            if (name.equals(((AnimationData) group).name)) {
                return (AnimationData) group;
            }
        }
        throw new AssertionError("no group " + name);
    }

    /**
     * Unlike the null-returning helper in MaterialsTest, this one fails the test when nothing is
     * placed.
     */
    private MateriaHighlightView highlight() {
        for (int i = 0; i < activity.rootLayout.getChildCount(); i++) {
            if (activity.rootLayout.getChildAt(i) instanceof MateriaHighlightView) {
                return (MateriaHighlightView) activity.rootLayout.getChildAt(i);
            }
        }
        throw new AssertionError("nothing placed");
    }

    private String getString(int id) {
        return activity.getString(id);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, while background threads do their part. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 1500 passes of 20 ms, about 30 s; the final assert fails the test if the condition
        // never held.
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void delete(File file) {
        // Depth first, because File.delete removes only empty folders; listFiles is null for plain
        // files and missing paths, which ends the recursion.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
