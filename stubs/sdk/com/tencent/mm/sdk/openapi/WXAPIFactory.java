// Stand-in for the WeChat open SDK's WXAPIFactory: makes the app's handle on WeChat (a LocalWXAPI).
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public final class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        // checkSignature is ignored; WeChat's SDK checks the app signature with it.
        return new LocalWXAPI(context, appId);
    }
}
