/*
 * Follows a video upload to the server and shows its progress in WXEntryActivity. It sets the
 * upload state, and when a share type is set, it shows and updates a loading dialog. A JSON object
 * reply gives the video and page addresses, and the page address is shared. With share type 0, the
 * state still changes but no dialog is shown and nothing is shared. onStart creates the dialog, so
 * later dismiss calls rely on onStart having run whenever the share type is non-zero.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.torvedor.realvideo.ui.WXEntryActivity;

import org.json.JSONObject;

// 上传视频到应用服务器的回调
public final class UploadCallback extends JsonResponseHandler
{
    public UploadCallback(WXEntryActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final void onJsonArray()
    {
        // An array reply counts as success but carries no addresses, so nothing is shared.
        Log.d(WXEntryActivity.getTag(), "onSuccess statusCode...onSuccess statusCode...jsonArray");
        WXEntryActivity.setUploadState(activity, 5);
        if(WXEntryActivity.getShareType(activity) != 0)
        {
        	WXEntryActivity.getShareDialog(activity).dismiss();
        }
    }

    @Override
    public final void onJsonObject(JSONObject response)
    {
        Log.d(WXEntryActivity.getTag(), "onSuccess statusCode...jsonObj");
        try
        {
            // 取出返回结果中的视频地址和页面地址
            JSONObject uploadedFile = (JSONObject)response.getJSONArray("files").get(0);
            WXEntryActivity.identityString(activity, uploadedFile.getString("video"));
            // setVideoUrl receives the html address, and that address is what gets shared after
            // success.
            WXEntryActivity.setVideoUrl(activity, uploadedFile.getString("html"));
        }
        catch(Exception e)
        {
            e.printStackTrace();
            Log.d(WXEntryActivity.getTag(), "onSuccess statusCode...jsonObj fail:\u670D\u52A1\u5668\u7AEF\u9519\u8BEF...");
            Toast.makeText(activity, "\u4E0A\u4F20\u5931\u8D25", Toast.LENGTH_SHORT).show();
            // A reply without the video's page fails the upload, as onFailure does, and shares nothing.
            WXEntryActivity.setUploadState(activity, 7);
            if(WXEntryActivity.getShareType(activity) != 0)
            	WXEntryActivity.getShareDialog(activity).dismiss();
            return;
        }
        WXEntryActivity.setUploadState(activity, 5);
        if(WXEntryActivity.getShareType(activity) != 0)
        {
        	WXEntryActivity.getShareDialog(activity).dismiss();
            WXEntryActivity.shareVideo(activity, WXEntryActivity.getVideoUrl(activity));
        }
    }

    @Override
    public final void onFailure(int statusCode)
    {
        Log.d(WXEntryActivity.getTag(), (new StringBuilder("onFailure...statusCode:")).append(statusCode).toString());
        // Here the toast shows only when a share type is set, while the bad-JSON path in
        // onJsonObject always shows it.
        WXEntryActivity.setUploadState(activity, 7);
        if(WXEntryActivity.getShareType(activity) != 0)
        {
        	WXEntryActivity.getShareDialog(activity).dismiss();
            Toast.makeText(activity, "\u4E0A\u4F20\u5931\u8D25", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void onProgress(long bytesWritten, long totalSize)
    {
        super.onProgress(bytesWritten, totalSize);
        Log.d(WXEntryActivity.getTag(), (new StringBuilder("onProgress statusCode onStart ... bytesWritten:")).append(bytesWritten).append(" x ").append(totalSize).toString());
        if(WXEntryActivity.getShareDialog(activity) == null || WXEntryActivity.getShareType(activity) == 0)
            return;
        // The product is computed in long before the int cast, so large sizes do not overflow; for
        // example, 512000 of 2048000 bytes gives 51200000 / 2048000 = 25.
        int currentProgress = (int)((bytesWritten * 100L) / totalSize);
        // Values above 100 are skipped, so the text never reads past 100%.
        if(currentProgress <= 100)
        {
            AnimatedLoadingDialog dialog = WXEntryActivity.getShareDialog(activity);
            String message = (new StringBuilder("\u5DF2\u4E0A\u4F20:")).append(currentProgress).append("%").toString();
            if(!TextUtils.isEmpty(message))
            {
                dialog.progressText.setVisibility(View.VISIBLE);
                dialog.progressText.setText(message);
            }
        }
    }

    @Override
    public final void onStart()
    {
        super.onStart();
        Log.d(WXEntryActivity.getTag(), "onStart...");
        // The upload state goes to 6 on start, 5 on success, and 7 on failure or cancel.
        WXEntryActivity.setUploadState(activity, 6);
        if(WXEntryActivity.getShareType(activity) != 0)
        {
        	WXEntryActivity.setShareDialog(activity, new AnimatedLoadingDialog(activity));
        	WXEntryActivity.getShareDialog(activity).animateDismiss = true;
        	WXEntryActivity.getShareDialog(activity).setOnCancelListener(new RequestCancelListener(activity, (byte)0));
        	WXEntryActivity.getShareDialog(activity).show();
        }
    }

    @Override
    public final void onCancel()
    {
        super.onCancel();
        // Cancel sets the same upload state as failure, 7.
        WXEntryActivity.setUploadState(activity, 7);
        Toast.makeText(activity, "\u53D6\u6D88\u4E0A\u4F20", Toast.LENGTH_SHORT).show();
    }
    
    private WXEntryActivity activity;
}
