// Stand-in for the Weibo SDK's API object on a device without the Weibo app: requests are kept in
// `requests` instead of going to the app; a test may set `supportApi` to the level of an installed app.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.constant.WBConstants;

import java.util.ArrayList;
import java.util.List;

public class LocalWeiboShareAPI implements IWeiboShareAPI {
    /** intent extras the Weibo app puts on the intent it sends back */
    public static final String EXTRA_ERR_CODE = "_weibo_resp_errcode";
    /** the lowest API level that takes share requests */
    public static final int MIN_SHARE_API = 10350;

    public final Context context;
    public final String appKey;
    public int supportApi = -1;
    public boolean registered;
    public final List<BaseRequest> requests = new ArrayList<BaseRequest>();

    LocalWeiboShareAPI(Context context, String appKey) {
        this.context = context;
        this.appKey = appKey;
    }

    /** Registers the app key with the Weibo app, which needs the app to be installed. */
    @Override
    public boolean registerApp() {
        registered = supportApi != -1;
        return registered;
    }

    @Override
    public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response) {
        if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
            return false;
        }
        BaseResponse resp = new BaseResponse();
        resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, WBConstants.ErrorCode.ERR_OK);
        response.onResponse(resp);
        return true;
    }

    @Override
    public boolean isWeiboAppSupportAPI() {
        return supportApi >= MIN_SHARE_API;
    }

    @Override
    public int getWeiboAppSupportAPI() {
        return supportApi;
    }

    /** Keeps the request; it counts as sent only when a Weibo app that takes it is there. */
    @Override
    public boolean sendRequest(Activity activity, BaseRequest request) {
        // The activity is ignored; the Weibo SDK uses it to open the Weibo app, which never
        // happens here.
        requests.add(request);
        return isWeiboAppSupportAPI();
    }
}
