/*
 * Drives the share screen, WXEntryActivity, under Robolectric. writeVideo puts a zero-filled file
 * on shared storage and registers a decoded frame for its path. open starts StandInServer and
 * launches the activity with that path as the "local_url" extra. await then steps the main looper
 * until the activity's upload state reaches the value a test expects. Tests click share buttons
 * and read back what the SDK objects recorded and what StandInServer.uploads received. The video
 * and activity fields are shared by these helpers, and removeVideo deletes the video file after
 * each test.
 */
package com.torvedor.realvideo;

import android.content.*;
import android.graphics.*;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.*;
import android.webkit.WebView;
import android.widget.TextView;

import com.sina.weibo.sdk.api.share.*;
import com.tencent.mm.sdk.modelmsg.*;
import com.tencent.mm.sdk.openapi.LocalWXAPI;
import com.torvedor.realvideo.crash.CrashApplication;
import com.torvedor.realvideo.ui.*;
import com.xvckonb.xs98fdh.R;

import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;
import java.util.function.BooleanSupplier;

import stubs.StandInServer;
import unnamed.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The share screen on a video under DCIM (its frame registered in the device's place), the stand-in server and SDK stand-ins. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the main screen test's sandbox: one stand-in server (static per sandbox) serves both
public class ShareScreenTest {
    /**
     * Set by writeVideo, or directly as the MOVIES test does, so that removeVideo can delete the
     * file after each test; the Camera folder and the server's stored copies stay behind.
     */
    private File video;
    private WXEntryActivity activity;

    @After
    public void removeVideo() { if (video != null) video.delete(); }

    /**
     * Writes the given number of zero bytes to dir/Camera/film.mp4 and registers a 640x360 bitmap
     * as that path's frame, so the app's frame lookup gets an image although the bytes are no real
     * video; a video written without this step (the MOVIES test) has no frame and is uploaded with
     * no image part.
     */
    private File writeVideo(File dir, int bytes) throws Exception {
        video = new File(dir, "Camera/film.mp4");
        video.getParentFile().mkdirs();
        Files.write(video.toPath(), new byte[bytes]);
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(video.getPath()), 1, Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888));
        return video;
    }

    /** Opens the screen on a new video; returns once the upload it starts on resume has begun (state 6). */
    private void open(int videoBytes) throws Exception {
        // The server must be listening before resume, because resuming starts the upload; start()
        // returns the running instance when one already exists.
        StandInServer.start();
        writeVideo(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), videoBytes);
        // Runs the lifecycle in the activity's own order and leaves it resumed, so the upload is
        // under way when open returns.
        activity = Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtra("local_url", video.getPath()))
                .create().start().postCreate(null).resume().get();
        await(() -> state() == 6, true);
    }

    /** Waits for done on the test's thread, running the main looper's tasks one at a time when runMain is set. */
    private static void await(BooleanSupplier done, boolean runMain) throws InterruptedException {
        // The deadline is 10 seconds of wall-clock time; on expiry the final assertTrue fails with
        // "timed out" rather than the loop spinning on.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Runs at most one main-looper task per pass, so callbacks posted from upload threads
            // are delivered between checks; with runMain false, or an idle looper, it sleeps 5 ms
            // and leaves queued tasks alone, which the cancel test relies on.
            if (runMain && !shadowOf(Looper.getMainLooper()).isIdle()) shadowOf(Looper.getMainLooper()).runOneTask();
            else Thread.sleep(5);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Reads the activity's private uploadState by reflection, so renaming that field breaks every
     * wait on state(); the tests expect 5 after a stored upload and 7 after a refused or cancelled
     * one.
     */
    private int state() { return ReflectionHelpers.getField(activity, "uploadState"); }

    private void click(int id) { activity.findViewById(id).performClick(); }

    /**
     * The cast holds because WXAPIFactory.createWXAPI always returns a LocalWXAPI; its requests
     * list shows what each WeChat click sent.
     */
    private static LocalWXAPI weChat() { return (LocalWXAPI) CrashApplication.getInstance().wxApi; }

    /**
     * StandInServer.uploads keeps every upload the process received, so the newest is read from
     * the end; this throws when none has arrived yet.
     */
    private static StandInServer.Upload lastUpload() { return StandInServer.uploads.get(StandInServer.uploads.size() - 1); }

    private String text(int id) { return ((TextView) activity.findViewById(id)).getText().toString(); }

    /**
     * Checks a failed or cancelled share: no page URL was stored, WeChat received nothing, and the
     * given dialog is no longer showing.
     */
    private void assertSharedNothing(AnimatedLoadingDialog dialog) {
        assertNull(WXEntryActivity.getVideoUrl(activity));
        assertTrue(weChat().requests.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // the dialog's hide animation
        assertFalse(dialog.isShowing());
    }

    @Test
    public void uploadThenShareToEachTargetWithTheReturnedPage() throws Exception {
        // 20000 zero bytes make a non-empty video part, which StandInServer stores and answers
        // with a page.
        open(20000);
        // A video under DCIM is shown by its path relative to the storage root, while the MOVIES
        // test expects the full path.
        assertEquals("DCIM/Camera/film.mp4", text(R.id.txt_local_save_path));
        assertEquals(video.getPath(), WXEntryActivity.getVideoPlayer(activity).url);
        // Clicked while the upload is still running: the dialog shows the progress, and the QQ
        // share waits for state 5.
        click(R.id.share_qq_img_btn);
        AnimatedLoadingDialog dialog = WXEntryActivity.getShareDialog(activity);
        assertTrue(dialog.isShowing());
        await(() -> state() == 5, true);
        assertEquals("已上传:100%", ((TextView) dialog.findViewById(R.id.tv_progress)).getText().toString());
        // The server counted the video part at the file's full length and received a non-empty
        // image part built from the registered frame.
        assertEquals(video.length(), lastUpload().part("video").size);
        assertTrue(lastUpload().part("image").size > 0);
        // StandInServer's reply puts the page at files/<id>/index.html, where id is its upload
        // counter, and the activity keeps that html URL as the video URL.
        String page = "http://upload.example/files/" + lastUpload().id + "/index.html";
        assertEquals(page, WXEntryActivity.getVideoUrl(activity));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(dialog.isShowing());
        // Tencent.installed is false, so the QQ listener hears an error, but lastShare already
        // holds the parameters, with the page as targetUrl.
        assertEquals(page, WXEntryActivity.getTencent(activity).lastShare.getString("targetUrl"));

        LocalWeiboShareAPI weibo = ReflectionHelpers.getField(activity, "weiboApi");
        weibo.supportApi = 10351; // a Weibo app that takes multi-messages
        click(R.id.share_sina_img_btn);
        // Index 0 is the first request this Weibo handle received.
        assertEquals(page, ((SendMultiMessageToWeiboRequest) weibo.requests.get(0)).multiMessage.mediaObject.actionUrl);
        weChat().installed = true; // without it the WeChat targets only warn
        click(R.id.share_wxin_img_btn);
        SendMessageToWX.Req moments = (SendMessageToWX.Req) weChat().requests.get(0);
        // The plain WeChat button posts to the timeline scene, with the page as the video URL.
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, moments.scene);
        assertEquals(page, ((WXVideoObject) moments.message.mediaObject).videoUrl);
        // The 360-pixel-high frame arrives as a thumbnail 100 pixels high.
        assertEquals(100, BitmapFactory.decodeByteArray(moments.message.thumbData, 0, moments.message.thumbData.length).getHeight());
        click(R.id.share_wxin_friends_img_btn);
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        ComponentName friends = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(friends);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(friends, new IntentFilter(Intent.ACTION_SEND, "video/*"));
        click(R.id.share_wxin_friends_img_btn);
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(friends, sent.getComponent());
        assertEquals(Uri.fromFile(video), sent.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void videoOutsideDcimWithNoFrameIsShownWholeAndUploadedWithoutImage() throws Exception {
        MainScreen.start(); // comes first, as in the app: it sets the video size the player falls back on
        video = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "film.mp4");
        video.getParentFile().mkdirs();
        // Only 300 zero bytes and no frame registered, so the upload carries no image part.
        Files.write(video.toPath(), new byte[300]);
        // setup() runs create, start, postCreate, resume and visible in one call.
        activity = Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtra("local_url", video.getPath())).setup().get();
        assertEquals(video.getPath(), text(R.id.txt_local_save_path));
        // With no open() call here, the wait runs from launch straight through to the stored state
        // 5.
        await(() -> state() == 5, true);
        assertEquals(300, lastUpload().part("video").size);
        assertNull(lastUpload().part("image"));
        // shared without a thumbnail
        weChat().installed = true;
        click(R.id.share_wxin_img_btn);
        // Without a frame, neither the WeChat message nor the Weibo message gets thumbnail bytes.
        assertNull(((SendMessageToWX.Req) weChat().requests.get(0)).message.thumbData);
        LocalWeiboShareAPI weibo = ReflectionHelpers.getField(activity, "weiboApi");
        weibo.supportApi = 10351;
        click(R.id.share_sina_img_btn);
        assertNull(((SendMultiMessageToWeiboRequest) weibo.requests.get(0)).multiMessage.mediaObject.thumbData);
    }

    @Test
    public void refusedUploadFailsAndSharesNothing() throws Exception {
        // A zero-byte video: StandInServer records the upload but answers 400 because the video
        // part is empty.
        open(0);
        click(R.id.share_wxin_img_btn);
        AnimatedLoadingDialog dialog = WXEntryActivity.getShareDialog(activity);
        await(() -> state() == 7, true);
        assertEquals(0, lastUpload().part("video").size);
        assertEquals("上传失败", ShadowToast.getTextOfLatestToast());
        assertSharedNothing(dialog);

        // a success reply without the video's page (a 204 gives an empty object) fails too
        UploadCallback reply = new UploadCallback(activity);
        // onStart comes first, as for a real upload, and only then the empty reply.
        reply.onStart();
        reply.onJsonObject(new JSONObject());
        // State 7 again, and the dialog the activity now holds is checked the same way as the
        // first.
        assertEquals(7, state());
        assertSharedNothing(WXEntryActivity.getShareDialog(activity));
    }

    @Test
    public void cancellingTheDialogCancelsTheUpload() throws Exception {
        open(20000);
        click(R.id.share_wxin_img_btn);
        AnimatedLoadingDialog dialog = WXEntryActivity.getShareDialog(activity);
        // Reads the upload client's private requestMap, keyed by the activity, and the
        // HttpUriRequest held by its first entry, before cancelling; both field names must match
        // the client's classes.
        Map<?, ?> requests = ReflectionHelpers.getField(WXEntryActivity.getUploadClient(activity), "requestMap");
        HttpUriRequest request = ReflectionHelpers.getField(((List<?>) requests.get(activity)).get(0), "request");
        dialog.cancel();
        // Cancelling removes the activity's entry from requestMap, and main tasks are run while
        // waiting for that.
        await(requests::isEmpty, true);
        // No main-thread task runs until the cancel task, on its own thread, is through.
        await(request::isAborted, false);
        await(() -> state() == 7, true);
        assertEquals("取消上传", ShadowToast.getTextOfLatestToast());
        assertSharedNothing(dialog);
    }

    @Test
    public void uploadClientAsksForGzipAndReadsTheGzippedJson() throws Exception {
        // Started here because no activity starts it in this test; the client posts straight to
        // the upload URL.
        StandInServer.start();
        ApiClient client = new ApiClient();
        String[] seen = new String[2];
        // Seen after the app's request interceptors and before its response interceptors.
        client.httpClient.addRequestInterceptor((request, context) -> seen[0] = "" + request.getFirstHeader("Accept-Encoding"));
        client.httpClient.addResponseInterceptor((response, context) -> seen[1] = "" + response.getFirstHeader("Content-Encoding"), 0);
        JSONObject[] reply = new JSONObject[1];
        // Any array reply or failure status fails the test from inside the handler.
        JsonResponseHandler handler = new JsonResponseHandler() {
            @Override public void onJsonObject(JSONObject json) { reply[0] = json; }
            @Override public void onJsonArray() { fail("array"); }
            @Override public void onFailure(int statusCode) { fail("status " + statusCode); }
        };
        MultipartForm form = new MultipartForm();
        // A 300-byte file with its frame; the form holds just the video part, sent as video/mp4.
        form.put("video", writeVideo(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), 300), "video/mp4", null);
        client.post(RuntimeEnvironment.getApplication(), "http://upload.example/file/upload?tag=5", ApiClient.createEntity(form, handler), null, handler);
        await(() -> reply[0] != null, true);
        // The request carried the gzip header, and the response came back gzip-encoded, which
        // StandInServer does only when the request accepts gzip; the handler still got the parsed
        // JSON with the page URL.
        assertEquals("Accept-Encoding: gzip", seen[0]);
        assertTrue(seen[1].endsWith(": gzip"));
        assertEquals("http://upload.example/files/" + lastUpload().id + "/index.html",
                reply[0].getJSONArray("files").getJSONObject(0).getString("html"));
    }

    @Test
    public void protocolLinkOpensTermsPageAndBackArrowLeaves() throws Exception {
        // A path inside the app's data dir is ignored: nothing is shown, played or uploaded.
        writeVideo(new File(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir), 100);
        // Added before setup, so that the listener the screen registers can be seen leaving at
        // destroy.
        SensorManager sensors = MainScreen.addAccelerometer();
        ActivityController<WXEntryActivity> screen = Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtra("local_url", video.getPath())).setup();
        activity = screen.get();
        // Nothing is shown, the player URL is empty and there is no upload client at all.
        assertEquals("", text(R.id.txt_local_save_path));
        assertEquals("", WXEntryActivity.getVideoPlayer(activity).url);
        assertNull(WXEntryActivity.getUploadClient(activity));
        click(R.id.protocol);
        // The intent the protocol click started is fed to a new ProtocolActivity, as the system
        // would do.
        ProtocolActivity terms = Robolectric.buildActivity(ProtocolActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ShadowWebView page = shadowOf((WebView) terms.findViewById(R.id.protocol_show_page));
        assertEquals("http://terms.example/clause/clause.html", page.getLastLoadedUrl());
        terms.findViewById(R.id.refresh_protocol_page).performClick();
        // The refresh button reloads the WebView once; the destroy button finishes the terms
        // screen.
        assertEquals(1, page.getReloadInvocations());
        terms.findViewById(R.id.destroy_protocol_page).performClick();
        assertTrue(terms.isFinishing());
        click(R.id.share_title_back);
        assertTrue(activity.isFinishing());
        // The share screen goes through pause, stop and destroy so that its sensor listener is
        // removed.
        screen.pause().stop().destroy();
        assertTrue("the share buttons' orientation listener stops", shadowOf(sensors).getListeners().isEmpty());
    }
}
