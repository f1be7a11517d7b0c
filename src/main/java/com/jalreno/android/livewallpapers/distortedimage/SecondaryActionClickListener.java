package com.jalreno.android.livewallpapers.distortedimage;

import android.preference.Preference;

import app.rating.StoreOpener;

class SecondaryActionClickListener implements Preference.OnPreferenceClickListener {
	
	final WallpaperSettings settings;
	
	SecondaryActionClickListener(WallpaperSettings settings) {
		this.settings = settings;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Passes the settings activity to d.a and reports the click as handled.
		StoreOpener.openStore(settings);
		return true;
	}
}
