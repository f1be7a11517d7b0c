/*
 * Casts each new mode value to String and passes it to the settings' applyModeSetting. Returning
 * true lets the preference keep the new value.
 */
package com.jalreno.android.livewallpapers.distortedimage;

import android.preference.Preference;

class ModeChangeListener implements Preference.OnPreferenceChangeListener {
	
	final WallpaperSettings settings;

	ModeChangeListener(WallpaperSettings settings) {
		this.settings = settings;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		String value = (String)newValue;
		
		settings.applyModeSetting(value);
		
		return true;
	}
}
