/*
 * Robolectric tests that start MainActivity through MainScreen and check the film info. They cover
 * the 1920x1080 posters built from values written to the default preferences file before start,
 * the settings panel's photo request and OK save, and the handling of the camera result. They also
 * check that the crash handler installed by CrashApplication records a crash. Poster checks
 * compare pixels against the background at (0, 0) instead of exact text rendering. Tests that
 * touch files or the global uncaught-exception handler put them back in finally blocks.
 */
package com.torvedor.realvideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.LinearLayout;

import com.torvedor.realvideo.crash.CrashApplication;
import com.xvckonb.xs98fdh.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import unnamed.PosterRenderer;
import unnamed.SettingClickListener;
import unnamed.ShareParams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Film info: the posters made from the stored settings, the camera photo result, the crash handler.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-xhdpi")
public class FilmInfoTest {

    private static Bitmap photo() {
        // Solid red at 40x30 is 4:3, like the 840x630 box, so it scales by exactly 21 on both axes
        // and fills the box with no margin.
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        return photo;
    }

    /** Whether any pixel in the box differs from the poster's plain background at (0, 0). */
    private static boolean drawn(Bitmap poster, int left, int top, int right, int bottom) {
        int background = poster.getPixel(0, 0);
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                if (poster.getPixel(x, y) != background) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void postersAreMadeFromPreferences() throws Exception {
        // packageName + "_preferences" is the default preferences file name. It is filled before
        // start because the posters are built while the activity starts.
        SharedPreferences.Editor settings = RuntimeEnvironment.getApplication()
                .getSharedPreferences("com.torvedor.realvideo_preferences", Context.MODE_PRIVATE).edit()
                .putString("film_name", "Summer").putString("user_name", "Ann")
                .putString("photo_type", "Family").putBoolean("has_begin_end", true);
        PosterRenderer.saveBitmapToPrefs(settings, "user_photo", photo());

        ShareParams info = MainScreen.start().get().filmInfo;

        Bitmap begin = info.beginPoster;
        assertEquals(1920, begin.getWidth());
        assertEquals(1080, begin.getHeight());
        // The film name is expected in the band from y 540 to 700, the user name in the right half
        // from 760 to 900, and nothing in the top half.
        assertTrue("film name", drawn(begin, 0, 540, 1920, 700));
        assertTrue("user name", drawn(begin, 960, 760, 1920, 900));
        assertFalse(drawn(begin, 0, 0, 1920, 540));

        Bitmap end = info.endPoster;
        assertEquals(1920, end.getWidth());
        assertEquals(1080, end.getHeight());
        // The photo fills the 840x630 box at (400, 225) and nothing outside it.
        for (int[] inside : new int[][] {{402, 227}, {820, 540}, {1237, 852}}) {
            assertEquals(Color.RED, end.getPixel(inside[0], inside[1]));
        }
        // Each point lies 10 px outside one side of the box: left, right, above and below.
        for (int[] outside : new int[][] {{390, 540}, {1250, 540}, {820, 215}, {820, 865}}) {
            assertEquals(end.getPixel(0, 0), end.getPixel(outside[0], outside[1]));
        }
        // The photo type is expected in the bottom-right corner, right of the photo box and below
        // y 900.
        assertTrue("photo type", drawn(end, 1240, 900, 1920, 1080));
    }

    @Test
    public void settingsTakeAPhotoAndOkSavesTheFilmInfo() throws Exception {
        MainActivity activity = MainScreen.start().get();
        LinearLayout settings = new LinearLayout(activity);
        // The panel must have a parent so that OK can be seen removing it.
        activity.rootLayout.addView(settings);
        SettingClickListener listener = new SettingClickListener(activity, settings);
        View button = new View(activity);

        button.setId(R.id.Photo);
        listener.onClick(button);
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // Request code 1 is the one the activity later accepts as the photo result.
        assertEquals(1, capture.requestCode);

        activity.filmInfo.filmName = "Autumn";
        button.setId(R.id.btn_ok);
        listener.onClick(button);
        assertNull(settings.getParent());
        assertEquals("Autumn", activity.preferences.getString("film_name", null));
        // The default passed here is true, so the assertion passes only if OK wrote false
        // explicitly.
        assertFalse(activity.preferences.getBoolean("has_begin_end", true));
    }

    @Test
    public void photoResultIsSavedAsPreview() throws Exception {
        MainActivity activity = MainScreen.start().get();
        // Mounted external storage lets the save path reach the file write.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File sdcard = new File("/sdcard");
        File images = new File(sdcard, "Image");
        // Records what already existed so cleanup removes only what this test created.
        boolean hadSdcard = sdcard.exists();
        boolean hadImages = images.exists();
        Bitmap photo = photo();
        Intent data = new Intent().putExtra("data", photo);

        // Both of these are ignored: the wrong request code, and the right code with a canceled
        // result. Neither sets a preview nor creates the Image directory.
        activity.onActivityResult(2, Activity.RESULT_OK, data);
        activity.onActivityResult(1, Activity.RESULT_CANCELED, data);
        assertNull(activity.filmInfo.previewBitmap);
        assertEquals(hadImages, images.exists());

        // The name is taken from the clock to the second. Checking the times before and after
        // covers a second boundary during the call.
        Calendar before = Calendar.getInstance();
        activity.onActivityResult(1, Activity.RESULT_OK, data);
        Calendar after = Calendar.getInstance();
        File saved = new File(images, DateFormat.format("yyyyMMdd_HHmmss", before) + ".jpg");
        if (!saved.exists()) {
            saved = new File(images, DateFormat.format("yyyyMMdd_HHmmss", after) + ".jpg");
        }
        try {
            // The activity keeps the very bitmap object from the result, not a copy.
            assertSame(photo, activity.filmInfo.previewBitmap);
            assertTrue(saved + " written", saved.isFile());
            byte[] jpeg = Files.readAllBytes(saved.toPath());
            Bitmap read = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
            // The decoded size shows the full 40x30 photo was written as a JPEG.
            assertEquals(40, read.getWidth());
            assertEquals(30, read.getHeight());
        } finally {
            saved.delete();
            if (!hadImages) {
                images.delete();
            }
            if (!hadSdcard) {
                sdcard.delete();
            }
        }
    }

    @Test
    public void crashIsRecordedThenPassedToPreviousHandler() throws Exception {
        // Saved so the global handler can be restored whatever onCreate installs.
        Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
        Object[] passedOn = new Object[2];
        // Records what reaches the previous handler. The crash handler installed in onCreate is
        // expected to pass the crash on to it.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
            passedOn[0] = thread;
            passedOn[1] = error;
        });
        CrashApplication app = (CrashApplication) RuntimeEnvironment.getApplication();
        File records = new File(app.getFilesDir(), "crash");
        try {
            // Called again so its handler wraps the recording handler that was just set.
            app.onCreate();
            assertNotNull(CrashApplication.getInstance().wxApi);
            IllegalStateException crash = new IllegalStateException("film info crash");
            Thread worker = new Thread(() -> {
                throw crash;
            }, "crashing-worker");
            worker.start();
            // Bounded at 10 s so a stuck worker cannot hang the test run.
            worker.join(10000);

            assertSame(worker, passedOn[0]);
            assertSame(crash, passedOn[1]);
            File[] written = records.listFiles();
            // Exactly one record, in the app's files/crash directory.
            assertEquals(1, written.length);
            String record = new String(Files.readAllBytes(written[0].toPath()), "UTF-8");
            assertTrue(record, record.contains("thread: crashing-worker"));
            assertTrue(record, record.contains("IllegalStateException: film info crash"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(installed);
            File[] written = records.listFiles();
            // listFiles returns null when the directory does not exist.
            for (File file : written == null ? new File[0] : written) {
                file.delete();
            }
            records.delete();
        }
    }
}
