package com.jalreno.android.livewallpapers.distortedimage;

import android.preference.Preference;

import app.rating.StoreLinkSharer;

/*
 * *******************************    External Actions  ************************************
 */

class ShareClickListener implements Preference.OnPreferenceClickListener {
	
	final WallpaperSettings settings;
	
	ShareClickListener(WallpaperSettings settings) {
		this.settings = settings;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		StoreLinkSharer.share(settings);
		// Returns false, unlike the other click listeners, so the preference's own click handling
		// still proceeds after the share.
		return false;
	}
}
