/*
 * Keeps screen size and two matrices that map between screen pixels and normalized GL coordinates
 * as static state filled by initScreenSize. The mapping methods fail on a null matrix until that
 * method has run. Also owns one process-wide screen wake lock that setKeepScreenOn toggles.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Point;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Log;

public final class DisplayUtil {
	private static int screenHeight;
	private static Point screenRealSize = new Point();
	private static Matrix screenToGlMatrix;
	private static int screenWidth;
	private static Matrix glToScreenMatrix;
	private static PowerManager.WakeLock wakeLock;

	public static int getScreenHeight() {
		return screenHeight;
	}

	public static int getScreenWidth() {
		return screenWidth;
	}

	public static void initScreenSize(Activity activity) {
		DisplayMetrics displayMetrics = activity.getResources()
				.getDisplayMetrics();
		if (displayMetrics != null) {
			screenWidth = displayMetrics.widthPixels;
			screenHeight = displayMetrics.heightPixels;
		}
		Log.d("DisplayUtil", (new StringBuilder())
				.append("getScreenSize width:").append(screenWidth)
				.append(" height:").append(screenHeight).toString());
		// The shared Point is filled in place with the full display size, and both matrices are
		// built from it rather than from the metrics above.
		activity.getWindowManager().getDefaultDisplay().getRealSize(screenRealSize);
		if (screenRealSize != null)
			Log.d("DisplayUtil",
					(new StringBuilder())
							.append("the screen real size is ")
							.append(screenRealSize.toString())
							.toString());
		// Screen pixels (origin top-left) to normalized GL coordinates [-1, 1]
		screenToGlMatrix = new Matrix();
		screenToGlMatrix.reset();

		// For a real size of 1080x1920, the top-centre pixel (540, 0) flips to (540, 0), shifts to
		// (540, 1920), scales to (1, 2) and ends at GL (0, 1).
		screenToGlMatrix.postScale(1.0f, -1F);
		screenToGlMatrix.postTranslate(0.0f, screenRealSize.y);
		screenToGlMatrix.postScale(2.0f / (float) screenRealSize.x,
				2.0f / (float) screenRealSize.y);
		screenToGlMatrix.postTranslate(-1F, -1F);

		glToScreenMatrix = new Matrix();
		glToScreenMatrix.reset();
		// Inverse of the matrix above: GL (0, 1) goes to (-1, 0), then (-540, 0), then (540, 0),
		// and flips back to pixel (540, 0).
		glToScreenMatrix.postTranslate(-1F, -1F);
		glToScreenMatrix.postScale((float) screenRealSize.x / 2.0f,
				(float) screenRealSize.y / 2.0f);
		glToScreenMatrix.postTranslate(screenRealSize.x, 0.0f);
		glToScreenMatrix.postScale(1.0f, -1F);
	}

	public static void setKeepScreenOn(Context context,
			boolean keepScreenOn) {
		if (keepScreenOn) {
			// a lock still held is kept, so that the next false call releases it
			if (wakeLock != null)
				return;
			// SCREEN_BRIGHT keeps the screen fully lit, and ON_AFTER_RELEASE keeps it on briefly
			// after release.
			wakeLock = ((PowerManager) context
					.getSystemService(Context.POWER_SERVICE)).newWakeLock(
					PowerManager.ON_AFTER_RELEASE | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "==KeepScreenOn==");
			wakeLock.acquire();

		} else if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;

		}
	}

	/**
	 * Points are read as x,y pairs and mapped in place, so the caller's array is overwritten and
	 * returned.
	 */
	public static float[] mapScreenToGl(float[] point) {
		screenToGlMatrix.mapPoints(point);
		return point;
	}

	public static float[] mapGlToScreen(float[] point) {
		glToScreenMatrix.mapPoints(point);
		return point;
	}

	public static Point getScreenRealSize() {
		return screenRealSize;
	}
}
