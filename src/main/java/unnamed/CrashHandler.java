/*
 * A lazily created singleton that serves as the uncaught-exception handler. context and
 * defaultHandler are public and are set from outside; saveCrashInfo uses context without a check,
 * so if it is missing the write fails and that failure is only logged. Writing the log comes
 * first, then the previous handler gets the exception.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes each uncaught exception to files/crash/crash-<time>.log, then hands it to the handler
 * that was installed before this one.
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "CrashHandler";
	private static CrashHandler instance;

	public Context context;
	public Thread.UncaughtExceptionHandler defaultHandler;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Any Exception thrown while writing, including one caused by a null context, is caught
		// here, so defaultHandler is still reached.
		try {
			saveCrashInfo(thread, ex);
		} catch (Exception e) {
			Log.e(TAG, "crash log not written", e);
		}
		// With no previous handler, nothing after the log write happens here.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}

	private void saveCrashInfo(Thread thread, Throwable ex) throws Exception {
		Date now = new Date();
		File dir = new File(context.getFilesDir(), "crash");
		// mkdirs is tried only when the directory is missing; if it then returns false, the
		// directory could not be made.
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("cannot create " + dir);
		}
		// Both formats use the same Date, so the file name matches the time line inside the file;
		// the milliseconds keep two crashes within one second in separate files.
		String stamp = new SimpleDateFormat("yyyyMMdd-HHmmss-SSS", Locale.US).format(now);
		PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		// FileWriter creates the file or overwrites an existing one; an IOException here goes up
		// to the catch in uncaughtException.
		PrintWriter out = new PrintWriter(new FileWriter(new File(dir, "crash-" + stamp + ".log")));
		try {
			out.println("time: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now));
			out.println("thread: " + thread.getName());
			out.println("app: " + context.getPackageName() + " " + info.versionName
					+ " (" + info.versionCode + ")");
			out.println("device: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android "
					+ Build.VERSION.RELEASE + " (SDK " + Build.VERSION.SDK_INT + ")");
			out.println();
			ex.printStackTrace(out);
		} finally {
			out.close();
		}
	}
}
