package b.common.lib.ads;

import android.app.Activity;

/**
 * Stand-in for the ad service, which is not rebuilt here: it shows no ads.
 */
public class AdManager {

	public static void init(Activity activity) {
	}

	/**
	 * Nothing was bought, so the app is not ad-free.
	 */
	public static boolean isAdFree() {
		return false;
	}

	/**
	 * Shows no interstitial and returns false, so the caller goes on at once and the task is not
	 * run.
	 */
	public static boolean showInterstitial(Runnable afterAd) {
		return false;
	}
}
