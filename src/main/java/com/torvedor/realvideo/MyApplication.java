/*
 * Application subclass adding nothing beyond a public no-argument constructor.
 */
package com.torvedor.realvideo;

import android.app.Application;

public class MyApplication extends Application {

	public MyApplication() {
	}

}
