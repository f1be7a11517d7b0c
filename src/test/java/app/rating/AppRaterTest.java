/*
 * Exercises AppRater.showRaterIfDue through the launch count, first-launch date and enabled flag
 * it keeps in the default preferences under KEY. A call that shows the rating dialog returns
 * false; a call that shows nothing returns true.
 */
package app.rating;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.jalreno.android.livewallpapers.distortedimage.R;

import device.DeviceTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(DeviceTestRunner.class)
public class AppRaterTest {

	/**
	 * Prefix of the stored keys; the bare key holds the boolean that turns the rater off when set
	 * to false.
	 */
	static final String KEY = "com_example_android_livewallpapers_distortedimage_apprater";
	static final long DAY = 24 * 60 * 60 * 1000L;

	final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);

	/** Stores `launches` earlier launches, the first one `days` ago. */
	void launched(long launches, double days) {
		prefs.edit().putLong(KEY + "_launch_count", launches)
				.putLong(KEY + "_date_firstlaunch", System.currentTimeMillis() - (long) (days * DAY)).commit();
	}

	AlertDialog showDue() {
		// Seven launches over just over two days is due: the call shows the dialog and returns
		// false.
		launched(7, 2.01);
		assertFalse(AppRater.showRaterIfDue(activity));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	@Test
	public void okOpensStoreCancelOnlyCloses() {
		AlertDialog dialog = showDue();
		dialog.findViewById(R.id.rater_ok).performClick();
		assertFalse(dialog.isShowing());
		Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=" + activity.getPackageName(), intent.getDataString());

		// The dialog is made due again by resetting the stored launches, since showing it restarts
		// the count.
		dialog = showDue();
		dialog.findViewById(R.id.rater_cancel).performClick();
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
	}

	@Test
	public void launchesWaitingTimeAndDisabledFlag() {
		// Six launches is one short: this call shows nothing, and the next one shows the dialog.
		launched(6, 2.01);
		assertTrue(AppRater.showRaterIfDue(activity));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(AppRater.showRaterIfDue(activity));
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
		ShadowAlertDialog.reset();
		// the count restarts
		assertTrue(AppRater.showRaterIfDue(activity));

		// 1.99 days is under the two-day wait, so seven launches are not enough.
		launched(7, 1.99);
		assertTrue(AppRater.showRaterIfDue(activity));

		launched(7, 2.01);
		prefs.edit().putBoolean(KEY, false).commit();
		assertTrue(AppRater.showRaterIfDue(activity));
		// While disabled, the count is left as stored.
		assertEquals(7, prefs.getLong(KEY + "_launch_count", 0));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
