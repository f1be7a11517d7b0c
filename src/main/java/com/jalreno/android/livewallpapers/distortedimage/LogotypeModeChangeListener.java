/*
 * Parses a changed logotype-mode preference and toggles WallpaperSettings option groups: 0 enables
 * video and disables image options, 1 the reverse.
 */
package com.jalreno.android.livewallpapers.distortedimage;

import android.preference.Preference;

class LogotypeModeChangeListener implements Preference.OnPreferenceChangeListener {
	
	final WallpaperSettings settings;

	LogotypeModeChangeListener(WallpaperSettings settings) {
		this.settings = settings;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		int value = Integer.parseInt((String)newValue);
		
		// Any other value leaves both groups unchanged.
		switch (value) {
			case 0:
				settings.setVideoOptionsEnabled(true);
				settings.setImageOptionsEnabled(false);
				break;
				
			case 1:
				settings.setImageOptionsEnabled(true);
				settings.setVideoOptionsEnabled(false);
				break;
		}

		// Returning true lets the preference save the new value.
		return true;
	}
}
