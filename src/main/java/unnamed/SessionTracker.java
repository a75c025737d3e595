/*
 * Keeps one timed activity at a time in static fields, and the synchronized methods stop a resume
 * and a pause from interleaving. Totals are stored under keys built from the class name, such as
 * "<class>.time" and "<class>.count".
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

/**
 * Session hooks of the activities. onResume starts timing the activity; onPause adds the time
 * spent to that activity's total and counts the session, both kept in the "session_tracker"
 * preferences so they survive restarts. A pause with no matching resume records nothing.
 */
public final class SessionTracker {
	private static final String PREFS = "session_tracker";
	private static String currentName;
	private static long startTime;

	public static synchronized void onResume(Context context) {
		currentName = context.getClass().getName();
		// elapsedRealtime keeps counting through deep sleep and ignores changes to the wall clock.
		startTime = SystemClock.elapsedRealtime();
	}

	public static synchronized void onPause(Context context) {
		String name = context.getClass().getName();
		// Example: resume A, then resume B, then pause A. The pause of A records nothing, and B
		// stays the one being timed.
		if (!name.equals(currentName)) {
			return;
		}
		long elapsed = SystemClock.elapsedRealtime() - startTime;
		// Cleared so a second pause of the same activity cannot count the same span again.
		currentName = null;
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		// apply writes the preferences asynchronously; both values go in one edit.
		prefs.edit()
				.putLong(name + ".time", prefs.getLong(name + ".time", 0) + elapsed)
				.putInt(name + ".count", prefs.getInt(name + ".count", 0) + 1)
				.apply();
	}
}
