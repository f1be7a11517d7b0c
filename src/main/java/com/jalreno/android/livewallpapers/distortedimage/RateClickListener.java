package com.jalreno.android.livewallpapers.distortedimage;

import android.preference.Preference;

import app.rating.StoreOpener;

class RateClickListener implements Preference.OnPreferenceClickListener {
	
	final WallpaperSettings settings;
	
	RateClickListener(WallpaperSettings settings) {
		this.settings = settings;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Opens the store page from the settings activity and reports the click as handled.
		StoreOpener.openStore(settings);
		return true;
	}
}
