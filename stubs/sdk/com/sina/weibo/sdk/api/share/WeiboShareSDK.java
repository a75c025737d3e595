// Stand-in for the Weibo SDK's WeiboShareSDK: makes the app's handle on Weibo (a LocalWeiboShareAPI).
package com.sina.weibo.sdk.api.share;

import android.content.Context;

public final class WeiboShareSDK {
    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new LocalWeiboShareAPI(context, appKey);
    }
}
