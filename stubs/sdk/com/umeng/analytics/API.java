// Stand-in for the analytics SDK's start hook: nothing is sent anywhere; it remembers the
// application context and counts how often the app started it.
package com.umeng.analytics;

import android.content.Context;

public final class API {
    public static Context context;
    public static int starts;

    public static void umeng(Context ctx) {
        context = ctx.getApplicationContext();
        starts++;
    }
}
