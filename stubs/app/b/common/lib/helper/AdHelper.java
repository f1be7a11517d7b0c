package b.common.lib.helper;

import android.app.Activity;

/**
 * Stand-in for the ad service's helper, which shows an ad before a task: it shows none and runs
 * the task at once.
 */
public class AdHelper {

	public AdHelper(Activity activity) {
	}

	public void execute(Runnable task) {
		task.run();
	}
}
