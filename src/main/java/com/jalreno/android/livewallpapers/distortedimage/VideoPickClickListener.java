/*
 * On a click, hands a VideoPickTask to the settings' adHelper to execute and reports the click as
 * handled.
 */
package com.jalreno.android.livewallpapers.distortedimage;

import android.preference.Preference;

class VideoPickClickListener implements Preference.OnPreferenceClickListener {
	
	final WallpaperSettings settings;
	
	VideoPickClickListener(WallpaperSettings settings) {
		this.settings = settings;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		settings.adHelper.execute(new VideoPickTask(this));		
		return true;
	}
}
