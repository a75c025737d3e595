/*
 * Installs a crash handler as the process-wide default uncaught-exception handler at startup,
 * handing it the application context and the previous default. It then publishes this object as
 * the static instance and creates the WeChat API object kept in wxApi, so getInstance returns null
 * until onCreate has run.
 */
package com.torvedor.realvideo.crash;

import android.app.Application;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import unnamed.CrashHandler;

public class CrashApplication extends Application{
    
    private static CrashApplication instance;
    
    public static CrashApplication getInstance() {
        return instance;
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.context = getApplicationContext();
        // Read before the replacement on the next line; reading it afterwards would return the
        // crash handler itself.
        crashHandler.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        
        instance = this;
        //注册到微信
        wxApi = WXAPIFactory.createWXAPI(instance, "YOUR_WECHAT_APP_ID", false);
    }

    public IWXAPI wxApi;
}
