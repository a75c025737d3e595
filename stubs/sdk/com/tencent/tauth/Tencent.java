// Stand-in for the QQ open SDK's Tencent on a device without QQ: one instance per app id; a share is
// kept in lastShare instead of going to the QQ app, and the listener hears that QQ is missing unless
// a test sets `installed`.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import org.json.JSONObject;

import java.util.Collections;

public class Tencent {
    private static Tencent instance;

    public final String appId;
    public final Context context;
    /** the parameters of the last shareToQQ call */
    public Bundle lastShare;
    public boolean installed = false;

    private Tencent(String appId, Context context) {
        this.appId = appId;
        this.context = context;
    }

    public static synchronized Tencent createInstance(String appId, Context context) {
        if (instance == null || !instance.appId.equals(appId)) {
            instance = new Tencent(appId, context.getApplicationContext());
        }
        return instance;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        // The listener is called before returning; the QQ SDK instead opens QQ and answers later.
        lastShare = params;
        if (installed) {
            listener.onComplete(new JSONObject(Collections.singletonMap("ret", 0)));
        } else {
            listener.onError(new UiError(-1, "QQ is not installed", null));
        }
    }
}
