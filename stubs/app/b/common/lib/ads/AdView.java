package b.common.lib.ads;

import android.app.Activity;

/**
 * Stand-in for the ad service's banner view: it never loads an ad.
 */
public class AdView {

	public AdView(Activity activity) {
	}

	public boolean isLoaded() {
		return false;
	}

	public void resume() {
	}
}
