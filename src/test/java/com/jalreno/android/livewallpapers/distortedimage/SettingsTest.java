/*
 * Checks WallpaperSettings: which preference rows each mode enables, which rows stay locked with
 * the ads summary until the purchase flag is set, the checkbox pairs that switch each other off,
 * the share and rate buttons, and that finishing raises finishRequested. Each test writes mode and
 * logotypeMode before building the screen, so the activity starts with them.
 */
package com.jalreno.android.livewallpapers.distortedimage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;

import device.DeviceTestRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(DeviceTestRunner.class)
public class SettingsTest {

	static final String K = "com_jalreno_android_livewallpapers_distortedimage_";
	WallpaperSettings s;

	@After
	public void reset() {
		// Static state is reset after each test: the purchase flag, finishRequested, and the
		// activity check that rateButtonOpensStoreOrWebPage switches on.
		b.a.a.a.a.m.setPurchasedForTest(false);
		WallpaperSettings.finishRequested = false;
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
	}

	void open(String mode, String logotypeMode) {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString(K + "mode", mode).putString(K + "logotypeMode", logotypeMode).commit();
		s = Robolectric.buildActivity(WallpaperSettings.class).setup().get();
	}

	Preference p(String key) {
		return s.findPreference(K + key);
	}

	void click(String key) {
		p(key).performClick(s.getPreferenceScreen());
	}

	void choose(String key, String value) {
		// Calls the change listener directly, as a choice in the list would, and requires it to
		// accept the value; the rows then update from the listener.
		assertTrue(p(key).getOnPreferenceChangeListener().onPreferenceChange(p(key), value));
	}

	boolean checked(String key) {
		return ((CheckBoxPreference) p(key)).isChecked();
	}

	void enabled(boolean on, String... keys) {
		for (String key : keys)
			assertEquals(key, on, p(key).isEnabled());
	}

	/**
	 * Mode 0 enables the video rows and 1 the image rows. Mode 2 enables the logotype rows
	 * together with the image rows when logotypeMode is 1, or the video rows when it is 0.
	 */
	void groups(boolean video, boolean image, boolean logotype) {
		enabled(video, "videoMode", "preInstalledVideo", "videoPicker");
		enabled(image, "changeImages", "background", "enableCustomImage", "imagePicker");
		enabled(logotype, "enableAlphaLogotype", "rotationalSpeed", "additionalEffects", "additionalEffectStrength");
	}

	/**
	 * A locked row is disabled and its summary mentions the ads text.
	 */
	void locked(String... keys) {
		for (String key : keys)
			assertTrue(key, !p(key).isEnabled() && p(key).getSummary().toString().contains(s.getString(R.string.summary_ads)));
	}

	@Test
	public void modeSwitchesGroupsAndAdOptionsStayLocked() {
		open("0", "1");
		// Without the purchase, the banner row is present.
		assertNotNull(s.findPreference("com_jalreno_ads_bannerPreference"));
		groups(true, false, false);
		locked("doubleTap", "enableCustomVideo", "logotypeMode", "enableLogotype");
		choose("mode", "1");
		groups(false, true, false);
		choose("mode", "2");
		groups(false, true, true);
		locked("doubleTap", "enableCustomVideo", "logotypeMode", "enableLogotype");
		// Locked rows keep their values: custom video stays off and logotype stays on.
		assertFalse(checked("enableCustomVideo"));
		assertTrue(checked("enableLogotype"));

		s.finish();
		// finish raises the static flag that WallpaperTest's apply also uses to make the running
		// wallpaper reload its settings.
		assertTrue(WallpaperSettings.finishRequested);
		assertTrue(s.isFinishing());
	}

	@Test
	public void purchaseFreesOptionsAndRemovesBanner() {
		b.a.a.a.a.m.setPurchasedForTest(true);
		open("2", "0");
		assertNull(s.findPreference("com_jalreno_ads_bannerPreference"));
		groups(true, false, true);
		enabled(true, "doubleTap", "enableCustomVideo", "logotypeMode", "enableLogotype");
		// Once unlocked, the double-tap row shows its normal summary instead of the ads text.
		assertEquals(s.getString(R.string.summary_doubleTap), p("doubleTap").getSummary());
		choose("logotypeMode", "1");
		groups(false, true, true);
	}

	@Test
	public void checkBoxPairsKeepInStep() {
		b.a.a.a.a.m.setPurchasedForTest(true);
		open("0", "1");
		// volume follows enableCustomVideo, and imageTime below follows changeImages.
		enabled(false, "volume");
		click("enableCustomVideo");
		enabled(true, "volume");
		click("enableCustomVideo");
		enabled(false, "volume");

		choose("mode", "1");
		enabled(false, "imageTime");
		click("changeImages");
		enabled(true, "imageTime");
		// Custom image, image rotation and a bundled background exclude each other: checking
		// custom image clears changeImages, checking changeImages clears custom image, and
		// clicking background clears both.
		click("enableCustomImage");
		assertFalse(checked("changeImages"));
		enabled(false, "imageTime");
		click("changeImages");
		assertFalse(checked("enableCustomImage"));
		enabled(true, "imageTime");
		click("background");
		assertFalse(checked("changeImages"));
		enabled(false, "imageTime");
		click("enableCustomImage");
		click("background");
		assertFalse(checked("enableCustomImage"));

		// opened with both boxes checked, each bar stays off while its group is
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean(K + "changeImages", true).putBoolean(K + "enableCustomVideo", true).commit();
		// With both boxes stored as checked, imageTime stays off in video mode and volume stays
		// off in image mode, because their group is disabled.
		open("0", "1");
		enabled(false, "imageTime");
		open("1", "1");
		enabled(false, "volume");
	}

	@Test
	public void shareButtonSharesStoreLink() {
		open("0", "1");
		click("shareButton");
		Intent chooser = shadowOf(s).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		// The shared text is the web store page for this package.
		assertEquals("https://play.google.com/store/apps/details?id=" + s.getPackageName(), send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void rateButtonOpensStoreOrWebPage() {
		open("0", "1");
		click("rateButton");
		Intent market = shadowOf(s).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=" + s.getPackageName(), market.getDataString());

		Uri web = Uri.parse("https://play.google.com/store/apps/details?id=" + s.getPackageName());
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "browser.Main";
		shadowOf(s.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
		// With activity checking on, starting an intent that nothing resolves fails, so the market
		// link fails and the button falls back to the web page that the added browser handles.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		click("rateButton");
		assertEquals(web, shadowOf(s).getNextStartedActivity().getData());
	}
}
