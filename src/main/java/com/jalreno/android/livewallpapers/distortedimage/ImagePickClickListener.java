/*
 * On a click, hands an ImagePickTask to the settings' adHelper to execute and reports the click as
 * handled.
 */
package com.jalreno.android.livewallpapers.distortedimage;

import android.preference.Preference;

class ImagePickClickListener implements Preference.OnPreferenceClickListener {
	
	final WallpaperSettings settings;

	ImagePickClickListener(WallpaperSettings settings) {
		this.settings = settings;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		this.settings.adHelper.execute(new ImagePickTask(this));
		return true;
	}
}
