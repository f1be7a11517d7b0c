package engine.core;

import android.util.Log;
import android.view.Display;

/**
 * Log output and the display whose size the sensors read. The wallpaper service sets display
 * before any sensor starts.
 */
public class DebugLogger {

	public static final DebugLogger logger = new DebugLogger();

	public static Display display;

	public void log(String tag, String msg) {
		Log.d(tag, msg);
	}
}
