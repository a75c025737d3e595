// Stand-in for the analytics SDK's second start hook: nothing is sent anywhere; it remembers the
// application context and counts how often the app started it.
package com.umeng.analytics.sh.wakn;

import android.content.Context;

public final class Monp {
    public static Context context;
    public static int starts;

    public static void i(Context ctx) {
        context = ctx.getApplicationContext();
        starts++;
    }
}
