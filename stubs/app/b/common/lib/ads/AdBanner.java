package b.common.lib.ads;

import android.app.Activity;

/**
 * Stand-in for the ad service's banner: shows no ad in the given view.
 */
public class AdBanner {

	public static void show(Activity activity, int viewId, boolean top, boolean center) {
	}

	public static void hide() {
	}
}
