// Stand-in for the Weibo SDK's IWeiboShareAPI: the app's handle on the Weibo app.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

public interface IWeiboShareAPI {
    boolean registerApp();

    /** Hands the Weibo app's answer carried by the intent to the receiver; false if the intent holds none. */
    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response);

    boolean isWeiboAppSupportAPI();

    /** API level of the installed Weibo app, -1 when there is none */
    int getWeiboAppSupportAPI();

    boolean sendRequest(Activity activity, BaseRequest request);
}
