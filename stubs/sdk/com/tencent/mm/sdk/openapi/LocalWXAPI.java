// Stand-in for the WeChat open SDK's API object on a device without WeChat: requests are kept in
// `requests` instead of going to the WeChat app; a test may set `installed`.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

import java.util.ArrayList;
import java.util.List;

public class LocalWXAPI implements IWXAPI {
    /** intent extras WeChat puts on the intent it sends back */
    public static final String EXTRA_COMMAND_TYPE = "_wxapi_command_type";
    public static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
    public static final String EXTRA_TRANSACTION = "_wxapi_basereq_transaction";

    public final Context context;
    public final String appId;
    public boolean installed = false;
    public final List<BaseReq> requests = new ArrayList<BaseReq>();

    LocalWXAPI(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || !intent.hasExtra(EXTRA_COMMAND_TYPE)) {
            return false;
        }
        // An intent with an error code answers one of our requests; any other is a request from WeChat.
        if (intent.hasExtra(EXTRA_ERR_CODE)) {
            BaseResp resp = new BaseResp();
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
            handler.onResp(resp);
        } else {
            BaseReq req = new BaseReq();
            req.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
            handler.onReq(req);
        }
        return true;
    }

    @Override
    public boolean isWXAppInstalled() {
        return installed;
    }

    /** Keeps the request; it counts as sent only when WeChat is there to take it. */
    @Override
    public boolean sendReq(BaseReq req) {
        // Unlike the WeChat SDK, which returns false for a request that fails its argument check,
        // this keeps and accepts every request.
        requests.add(req);
        return installed;
    }
}
