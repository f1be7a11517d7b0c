package com.jalreno.android.livewallpapers.distortedimage;

import android.preference.Preference;

import app.rating.e;

/*
 * *******************************    External Actions  ************************************
 */

class ExternalActionClickListener implements Preference.OnPreferenceClickListener {
	
	final WallpaperSettings settings;
	
	ExternalActionClickListener(WallpaperSettings settings) {
		this.settings = settings;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		e.a(settings);
		// Returns false, unlike the other click listeners, so the preference's own click handling
		// still proceeds after e.a.
		return false;
	}
}
