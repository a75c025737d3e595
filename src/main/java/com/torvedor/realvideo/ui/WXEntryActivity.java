/*
 * Shows a recorded video from a local path, uploads it with a frame image to a server, and shares
 * the resulting URL to Weibo, QQ or the WeChat timeline, or hands the local file to WeChat's own
 * send screen. onCreate reads the path, drops one inside the app's data directory and wires the
 * buttons; onResume lays out the player from a video frame and calls uploadFile. A click stores
 * the target in shareType, then uploadState decides whether to show the waiting dialog, upload
 * again or call share directly. Helper classes reach the private state through the static
 * accessors, and the WeChat and Weibo SDKs report results back through onResp and onResponse.
 */
package com.torvedor.realvideo.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvedor.realvideo.crash.CrashApplication;
import com.sina.weibo.sdk.api.VideoObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.constant.WBConstants;
import com.sina.weibo.sdk.utils.LogUtil;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXVideoObject;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.xvckonb.xs98fdh.R;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import unnamed.AnimatedLoadingDialog;
import unnamed.ApiClient;
import unnamed.BackClickListener;
import unnamed.ConfigHolder;
import unnamed.DisplayUtil;
import unnamed.EffectInitializer;
import unnamed.ImageUtil;
import unnamed.MultipartForm;
import unnamed.OrientationListener;
import unnamed.RequestCancelListener;
import unnamed.SessionTracker;
import unnamed.ShareRunnable;
import unnamed.ShareUiListener;
import unnamed.UploadCallback;
import unnamed.WXEntryMessageHandler;

public class WXEntryActivity extends Activity implements View.OnClickListener, IWXAPIEventHandler, IWeiboHandler.Response {

    private static final String TAG = WXEntryActivity.class.getSimpleName();

    private int shareType = 0;//0.default 1.sina 2.qq 3.wx 4.wx_friends
    /**
     * Upload progress as seen here: 5 and 6 both make uploadFile refuse to start again, 5 lets a
     * click share at once, 6 makes a click show the dialog, and 7 is set on a missing file.
     * uploadFile itself only ever sets 7; every other value arrives through setUploadState.
     */
    private int uploadState = 0;
    private String localPath = null;
    /**
     * URL used as the share target; it is only written through setVideoUrl, and an empty value
     * makes a click upload again.
     */
    private String videoUrl = null;
    private AnimatedLoadingDialog shareDialog;
    private JCVideoPlayerStandard videoPlayer;
    private TextView sinaButton;
    private TextView qqButton;
    private TextView wxFriendsButton;
    private TextView wxButton;
    private ImageButton backButton;
    private TextView protocolView;
    private Bitmap thumbBitmap;
    /**
     * Starts at 270, so layoutVideo sizes the player for that case until setOrientation reports
     * another angle.
     */
    private int orientation = 270;
    /**
     * Density-scaled offset that layoutVideo subtracts from the screen width when centring the
     * player; computed in onResume.
     */
    private int topOffset = 0;
    private IWeiboShareAPI weiboApi = null;
    private Tencent tencent;
    private OrientationListener orientationListener;
    private IUiListener uiListener = new ShareUiListener(this);
    private Handler handler = new WXEntryMessageHandler(this);
    private ApiClient uploadClient;

    // Static accessors through which the helper classes in package unnamed reach this screen's state.
    public static String getTag() {
        return TAG;
    }

    public static int getShareType(WXEntryActivity activity) {
        return activity.shareType;
    }

    public static void setUploadState(WXEntryActivity activity, int uploadState) {
        activity.uploadState = uploadState;
    }

    public static AnimatedLoadingDialog getShareDialog(WXEntryActivity activity) {
        return activity.shareDialog;
    }

    public static void setShareDialog(WXEntryActivity activity, AnimatedLoadingDialog shareDialog) {
        activity.shareDialog = shareDialog;
    }

    public static String getVideoUrl(WXEntryActivity activity) {
        return activity.videoUrl;
    }

    public static void setVideoUrl(WXEntryActivity activity, String videoUrl) {
        activity.videoUrl = videoUrl;
    }

    /**
     * Returns its argument unchanged.
     */
    public static String identityString(WXEntryActivity activity, String value) {
        return value;
    }

    public static void shareVideo(WXEntryActivity activity, String videoUrl) {
        activity.share(videoUrl);
    }

    public static ApiClient getUploadClient(WXEntryActivity activity) {
        return activity.uploadClient;
    }

    public static int getOrientation(WXEntryActivity activity) {
        return activity.orientation;
    }

    public static void setOrientation(WXEntryActivity activity, int orientation) {
        activity.orientation = orientation;
    }

    public static TextView getSinaButton(WXEntryActivity activity) {
        return activity.sinaButton;
    }

    public static TextView getQqButton(WXEntryActivity activity) {
        return activity.qqButton;
    }

    public static TextView getWxButton(WXEntryActivity activity) {
        return activity.wxButton;
    }

    public static TextView getWxFriendsButton(WXEntryActivity activity) {
        return activity.wxFriendsButton;
    }

    public static JCVideoPlayerStandard getVideoPlayer(WXEntryActivity activity) {
        return activity.videoPlayer;
    }

    public static Bitmap getThumbBitmap(WXEntryActivity activity) {
        return activity.thumbBitmap;
    }

    public static void setThumbBitmap(WXEntryActivity activity, Bitmap thumbBitmap) {
        activity.thumbBitmap = thumbBitmap;
    }

    public static String getLocalPath(WXEntryActivity activity) {
        return activity.localPath;
    }

    public static Tencent getTencent(WXEntryActivity activity) {
        return activity.tencent;
    }

    public static IUiListener getUiListener(WXEntryActivity activity) {
        return activity.uiListener;
    }

    @Override
    public void onClick(View v) {
        // Only the five views registered in onCreate reach here; the protocol link returns early,
        // so it never touches upload or share state.
        switch (v.getId()) {
            case R.id.share_sina_img_btn:
                shareType = 1;
                break;
            case R.id.share_qq_img_btn:
                shareType = 2;
                break;
            case R.id.share_wxin_img_btn:
                shareType = 3;
                break;
            case R.id.share_wxin_friends_img_btn:
                // Only the friends target checks for WeChat here; the timeline target checks
                // inside share instead.
                if (!isWXInstalled()) {
                    Toast.makeText(this, "您还未安装微信", Toast.LENGTH_SHORT).show();
                    return;
                }
                shareType = 4;
                break;
            case R.id.protocol:
                startActivity(new Intent(this, ProtocolActivity.class));
                return;
        }
        // The branches are tried in order, so state 6 shows the dialog even when videoUrl is
        // empty, and an empty videoUrl starts a fresh upload whatever the state, except 6.
        if (uploadState == 6) {
            if (shareDialog == null) {
                shareDialog = new AnimatedLoadingDialog(this);
                shareDialog.animateDismiss = true;
                // Cancelling the dialog goes to RequestCancelListener; the dialog is created once
                // and reused on later clicks.
                shareDialog.setOnCancelListener(new RequestCancelListener(this, (byte) 0));
                shareDialog.show();
            } else if (!shareDialog.isShowing()) {
                shareDialog.show();
            }
        } else if (uploadState == 0 || uploadState == 7 || TextUtils.isEmpty(videoUrl)) {
            uploadFile();
        } else if (uploadState == 5) {
            share(videoUrl);
        }
    }

    /**
     * @see Activity#onCreate
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // requestWindowFeature must come before setContentView, or Android throws because content
        // has already been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        setContentView(R.layout.share_activity_layout);
        localPath = getIntent().getStringExtra("local_url");
        // A path inside the app's own data directory is discarded, which leaves localPath empty so
        // onResume skips the player and uploadFile returns at once.
        if (!TextUtils.isEmpty(localPath) && isInAppDataDir(localPath)) {
            Log.d(TAG, "local path points into app data dir, ignored...");
            localPath = null;
        }
        // Lets the WeChat SDK deliver a result carried by the launching intent to onReq or onResp.
        CrashApplication.getInstance().wxApi.handleIntent(getIntent(), this);
        weiboApi = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        weiboApi.registerApp();
        // The Weibo response is read from the intent only when the activity is being recreated; a
        // running instance gets it through onNewIntent.
        if (savedInstanceState != null) {
            weiboApi.handleWeiboResponse(getIntent(), this);
        }
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        videoPlayer = (JCVideoPlayerStandard) findViewById(R.id.custom_video_player_standard);
        TextView pathTv = (TextView) findViewById(R.id.txt_local_save_path);
        if (!TextUtils.isEmpty(localPath)) {
            String displayPath = localPath;
            if (!TextUtils.isEmpty(displayPath)) {
                // Splitting on DCIM shortens the label, e.g.
                // "/storage/emulated/0/DCIM/Camera/a.mp4" gives paths[1] = "/Camera/a.mp4" and the
                // label "DCIM/Camera/a.mp4"; if DCIM appears twice only the text between the first
                // and second occurrence is kept.
                String[] paths = displayPath.split("DCIM");
                for (String path : paths) {
                    Log.d(TAG, "optimizationPath part:" + path);
                }
                // a path outside DCIM is shown whole
                if (paths.length > 1) {
                    displayPath = "DCIM" + paths[1];
                }
            }
            pathTv.setText(displayPath);
        }
        sinaButton = (TextView) findViewById(R.id.share_sina_img_btn);
        qqButton = (TextView) findViewById(R.id.share_qq_img_btn);
        wxFriendsButton = (TextView) findViewById(R.id.share_wxin_friends_img_btn);
        wxButton = (TextView) findViewById(R.id.share_wxin_img_btn);
        backButton = (ImageButton) findViewById(R.id.share_title_back);
        protocolView = (TextView) findViewById(R.id.protocol);
        sinaButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        wxFriendsButton.setOnClickListener(this);
        wxButton.setOnClickListener(this);
        backButton.setOnClickListener(new BackClickListener(this));
        protocolView.setOnClickListener(this);
        protocolView.setText(Html.fromHtml("<html>《<u>青柠使用协议</u>》</html>"));
        // The listener gets the activity twice, as its context and as the screen whose orientation
        // it updates; onDestroy disables it.
        orientationListener = new OrientationListener(this, this);
        orientationListener.enable();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disabling stops orientation callbacks from reaching a destroyed activity; releasing the
        // player frees its media resources.
        orientationListener.disable();
        if (videoPlayer != null) {
            videoPlayer.release();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d("TAG", "onNewIntent intent:" + intent);
        // setIntent keeps getIntent current before both SDKs read the new intent, since this
        // activity may be brought back rather than recreated when WeChat or Weibo returns.
        setIntent(intent);
        CrashApplication.getInstance().wxApi.handleIntent(intent, this);
        weiboApi.handleWeiboResponse(intent, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // SessionTracker pause and resume are both gated on the same enabled flag, so they stay
        // paired while the flag does not change.
        EffectInitializer effectInitializer = EffectInitializer.getInstance(this);
        if (effectInitializer.enabled) {
            SessionTracker.onPause(this);
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        String result;
        // Maps the WeChat result code to a toast; any code other than success, cancel or auth
        // denied gets a general message.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                result = "分享成功";
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = "分享取消";
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = "分享失敗";
                break;
            default:
                result = "分享返回";
                break;
        }
        Log.d(TAG, baseResp.errCode + " | " + result);
        Toast.makeText(this, "" + result, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResponse(BaseResponse baseResponse) {
        Log.d(TAG, "onResponse baseResponse:" + baseResponse);
        // A null response or a Weibo code other than success, cancel or fail shows nothing.
        if (baseResponse != null) {
            switch (baseResponse.errCode) {
                case WBConstants.ErrorCode.ERR_OK:
                    Toast.makeText(WXEntryActivity.this, "分享成功", Toast.LENGTH_LONG).show();
                    break;
                case WBConstants.ErrorCode.ERR_CANCEL:
                    Toast.makeText(WXEntryActivity.this, "分享取消", Toast.LENGTH_LONG).show();
                    break;
                case WBConstants.ErrorCode.ERR_FAIL:
                    Toast.makeText(WXEntryActivity.this, "分享失败", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "o onResume nResume onResume...");
        if (!TextUtils.isEmpty(localPath)) {
            // The frame is decoded once and cached in thumbBitmap, so later resumes reuse it
            // instead of reading the file again.
            videoPlayer.setUp(localPath, JCVideoPlayerStandard.SCREEN_LAYOUT_NORMAL, "");
            if (thumbBitmap == null) {
                thumbBitmap = ImageUtil.getVideoFrame(localPath);
            }
            DisplayMetrics dm = getResources().getDisplayMetrics();
            // Scales 103.33 dp to pixels, e.g. at 480 dpi 480 / 160 * 103.33 = 309.99, truncated
            // to 309.
            topOffset = (int) ((float) dm.densityDpi / DisplayMetrics.DENSITY_DEFAULT * 103.33f);
            if (thumbBitmap != null) {
                layoutVideo(thumbBitmap, thumbBitmap.getWidth(), thumbBitmap.getHeight());
            } else {
                // Without a frame the player is sized from the configured video size with no
                // thumbnail, and message 1 is sent to the handler 500 ms later.
                layoutVideo(null, ConfigHolder.getInstance().videoSize.width, ConfigHolder.getInstance().videoSize.height);
                handler.sendEmptyMessageDelayed(1, 500);
            }
        } else {
            Log.d(TAG, "play video found illegal url...");
        }
        // Called on every resume; uploadFile returns at once while state is 5 or 6 or when there
        // is no local path.
        uploadFile();
        EffectInitializer effectInitializer = EffectInitializer.getInstance(this);
        if (effectInitializer.enabled) {
            SessionTracker.onResume(this);
        }
    }

    /**
     * Sizes the player for the current orientation and the video's aspect ratio from width and
     * height, then sets the thumbnail. Width and height must be nonzero, as both are used as
     * divisors in integer math.
     */
    private void layoutVideo(Bitmap bitmap, int width, int height) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoPlayer.getLayoutParams();
        Point size = DisplayUtil.getScreenRealSize();
        int widthPixels = size.x;
        int heightPixels = size.y;
        // Angles other than 0, 270 and unknown leave the layout parameters unchanged but still
        // apply them and set the thumbnail.
        switch (orientation) {
            case OrientationEventListener.ORIENTATION_UNKNOWN:
                // orientation not known yet
                return;
            case 0:
                if (height > width) {
                    int fixedWidth = (heightPixels - layoutParams.leftMargin * 2);
                    layoutParams.height = (fixedWidth * height / width);
                    layoutParams.width = (fixedWidth);
                    layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, 0, 0);
                } else {
                    layoutParams.height = (heightPixels);
                    layoutParams.width = (heightPixels * height / width);
                    layoutParams.setMargins((widthPixels - topOffset - layoutParams.width) / 2, 0, 0, 0);
                }
                break;
            case 270:
                if (height > width) {
                    // A portrait video fills the screen height and is centred, e.g. a 1080x1920
                    // video on a 1080-pixel-high screen gets width 1080 * 1080 / 1920 = 607, with
                    // a left margin of (widthPixels - topOffset - 607) / 2.
                    layoutParams.height = (heightPixels);
                    layoutParams.width = (heightPixels * width / height);
                    layoutParams.setMargins((widthPixels - topOffset - layoutParams.width) / 2, 0, 0, 0);
                } else {
                    // A landscape video keeps the top margin on both sides, e.g. screen height
                    // 1080 with topMargin 20 gives height 1040 and width 1040 * 1920 / 1080 = 1848
                    // for a 1920x1080 video.
                    layoutParams.height = (heightPixels - layoutParams.topMargin * 2);
                    layoutParams.width = (layoutParams.height * width / height);
                    layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, 0, 0);
                }
                break;
        }
        videoPlayer.setLayoutParams(layoutParams);
        videoPlayer.thumbImageView.setImageBitmap(bitmap);
    }

    private boolean isInAppDataDir(String path) {
        try {
            // Canonical paths resolve ".." and symbolic links before comparing, and the separator
            // suffix keeps a sibling such as "/data/data/app2/x" from matching "/data/data/app".
            // Any IOException counts as inside, so the path is dropped.
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.equals(dataDir) || target.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return true;
        }
    }

    private static boolean isWXInstalled() {
        return CrashApplication.getInstance().wxApi.isWXAppInstalled();
    }

    private void share(String videoUrl) {
        // shareType comes from the last click; at 0 nothing is sent.
        switch (shareType) {
            case 1: {
                if (weiboApi.isWeiboAppSupportAPI()) {
                    int supportApi = weiboApi.getWeiboAppSupportAPI();
                    // Weibo clients reporting API level 10351 or higher get the multi-message
                    // request; older ones get the single-message form. Both carry the same video
                    // object and use the current time in milliseconds as the transaction id.
                    if (supportApi >= 10351) {
                        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
                        weiboMessage.mediaObject = buildVideoObject(videoUrl);
                        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
                        request.transaction = String.valueOf(System.currentTimeMillis());
                        request.multiMessage = weiboMessage;
                        weiboApi.sendRequest(this, request);
                    } else {
                        WeiboMessage weiboMessage = new WeiboMessage();
                        weiboMessage.mediaObject = buildVideoObject(videoUrl);
                        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
                        request.transaction = String.valueOf(System.currentTimeMillis());
                        request.message = weiboMessage;
                        weiboApi.sendRequest(this, request);
                    }
                } else {
                    Log.d(TAG, "not support api....");
                }
                break;
            }
            case 2:
                // The QQ share runs inside ShareRunnable, posted to the Tencent SDK's main-thread
                // handler.
                ThreadManager.getMainHandler().post(new ShareRunnable(this, videoUrl));
                break;
            case 3: {
                if (!isWXInstalled()) {
                    Toast.makeText(this, "您还未安装微信", Toast.LENGTH_SHORT).show();
                    break;
                }
                // A fresh frame is decoded here rather than using thumbBitmap, because it is
                // recycled right after scaling.
                Bitmap bmp = ImageUtil.getVideoFrame(localPath);
                WXVideoObject video = new WXVideoObject();
                video.videoUrl = videoUrl;
                WXMediaMessage msg = new WXMediaMessage(video);
                msg.title = "影者-FilmMaker";
                msg.description = "影者-FilmMaker";

                // a video with no frame has no thumbnail to send
                if (bmp != null) {
                    // WeChat receives a 100x100 scaled copy as thumbData; the original frame is
                    // recycled once the copy exists.
                    Bitmap thumb = Bitmap.createScaledBitmap(bmp, 100, 100, true);
                    bmp.recycle();
                    msg.thumbData = ImageUtil.bitmapToBytes(thumb, true);
                }
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = "video" + System.currentTimeMillis();
                req.message = msg;
                // The timeline scene posts the uploaded URL as a video link, while case 4 sends
                // the local file itself.
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                CrashApplication.getInstance().wxApi.sendReq(req);
                break;
            }
            case 4:
                if (!isWXInstalled()) {
                    Toast.makeText(this, "您还未安装微信", Toast.LENGTH_SHORT).show();
                    break;
                }
                Intent intent = new Intent(Intent.ACTION_SEND);
                // An explicit component targets WeChat's own activity instead of opening the
                // system chooser; when none is found the share-failed toast is shown.
                String className = findWeChatActivity();
                if (!TextUtils.isEmpty(className)) {
                    intent.setComponent(new ComponentName("com.tencent.mm", className));
                    intent.setType("video/*");
                    Uri uri = Uri.fromFile(new File(localPath));
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
                    // application context rather than from this activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    getApplication().startActivity(intent);
                } else {
                    Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private String findWeChatActivity() {
        String className = null;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        PackageManager packageManager = getPackageManager();
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);
        for (ResolveInfo resolveInfo : resolveInfos) {
            String clzName = resolveInfo.activityInfo.name;
            if (clzName.contains("com.tencent.mm")) {
                className = clzName;
                break;
            }
        }
        return className;
    }

    /**
     * 创建多媒体（视频）消息用于分享到微博。
     *
     * @return 多媒体（视频）消息
     */
    private VideoObject buildVideoObject(String videoUrl) {
        VideoObject videoObject = new VideoObject();
        // Each object gets a new GUID as its identifier, so repeated shares are not treated as the
        // same object.
        videoObject.identify = Utility.generateGUID();
        videoObject.title = "影者-FilmMaker";
        videoObject.description = "影者-FilmMaker:带你感受互动录像的乐趣!";

        // a video with no frame has no thumbnail to send
        if (thumbBitmap != null) {
            Bitmap bitmap = Bitmap.createScaledBitmap(thumbBitmap, 100, 100, true);
            ByteArrayOutputStream output = null;
            try {
                output = new ByteArrayOutputStream();
                // The JPEG encoding at quality 85 only measures and prints the byte count;
                // setThumbImage below receives the scaled bitmap itself.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 85, output);
                byte[] buffer = output.toByteArray();
                System.out.println("kkkkkkk    size  " + buffer.length);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.e("Weibo.BaseMediaObject", "put thumb failed");
            } finally {
                try {
                    if (output != null) {
                        output.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            videoObject.setThumbImage(bitmap);
        }
        videoObject.actionUrl = videoUrl;
        // The duration is fixed at 10 whatever the real length of the video.
        videoObject.duration = 10;
        return videoObject;
    }

    /**
     * Synchronized, so concurrent callers run the state check one at a time.
     */
    private synchronized void uploadFile() {
        if (uploadState == 6 || uploadState == 5) {
            Log.d(TAG, "uploadFile task starting, no restart before not response...");
            return;
        }
        if (TextUtils.isEmpty(localPath)) return; // no video: none was given, or its path was ignored
        String uploadUrl = "http://upload.example/file/upload?tag=5";
        Bitmap videoFrame = ImageUtil.getVideoFrame(localPath);
        if (uploadClient == null) {
            uploadClient = new ApiClient();
            // The 15000 ms timeout is copied into the HTTP client's connection parameters once,
            // when the client is created; later uploads reuse the same client.
            uploadClient.timeout = 15000;//timeout
            ImageUtil.setConnectionTimeout(uploadClient.httpClient.getParams(), uploadClient.timeout);
        }
        MultipartForm multipartForm = new MultipartForm();
        try {
            File fileObject = new File(localPath);
            if (fileObject.exists()) {
                // Only logs; a missing file is reported by the FileNotFoundException that put
                // throws.
                Log.d(TAG, "Starting file, upload file exist....");
            }
            multipartForm.put("video", fileObject, null, null);
            // a video with no readable frame goes without the image
            if (videoFrame != null) {
                ByteArrayOutputStream bao = new ByteArrayOutputStream();
                videoFrame.compress(Bitmap.CompressFormat.PNG, 100, bao);
                // The frame is sent as a lossless PNG in memory, with no file written.
                multipartForm.put("image", new ByteArrayInputStream(bao.toByteArray()), null, null, false);
            }
            multipartForm.put("desc", "FilmMaker");
            UploadCallback uploadCallback = new UploadCallback(this);
            // The same UploadCallback is passed both to the entity and to post, and state changes
            // after a successful send reach this class through setUploadState.
            uploadClient.post(this, uploadUrl, ApiClient.createEntity(multipartForm, uploadCallback), null, uploadCallback);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // State 7 lets the next click start the upload again.
            uploadState = 7;
            Toast.makeText(this, "上传失败", Toast.LENGTH_SHORT).show();
        }
    }


}
