/*
 * A process-wide flag holder, created lazily. init sets enabled to true, and nothing shown here
 * ever sets it back to false.
 */
package unnamed;

import android.content.Context;

/**
 * Turns the session hooks on: the activities report pause and resume to SessionTracker only once
 * the effect layer has been initialised.
 */
public final class EffectInitializer {
	private static EffectInitializer instance;

	/** Set on the GL thread, read on the UI thread. */
	public volatile boolean enabled;

	private EffectInitializer() {
	}

	public static synchronized EffectInitializer getInstance(Context context) {
		if (instance == null) {
			instance = new EffectInitializer();
		}
		return instance;
	}

	/**
	 * Called from the effect layer's init on the GL thread.
	 */
	public static void init(Context context) {
		getInstance(context).enabled = true;
	}
}
