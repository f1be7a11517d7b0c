/*
 * Handles clicks on the change-images checkbox. When the box ends up checked, it unchecks the
 * custom-image checkbox, which it looks up by key in the settings. In every case the seek bar is
 * enabled exactly when the clicked box is checked.
 */
package com.jalreno.android.livewallpapers.distortedimage;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.jalreno.android.widgets.SeekBarPreference;

class ChangeImagesClickListener implements Preference.OnPreferenceClickListener {
	
	final WallpaperSettings settings;
	final SeekBarPreference seekBar;

	ChangeImagesClickListener(WallpaperSettings settings, SeekBarPreference seekBar) {
		this.settings = settings;
		this.seekBar = seekBar;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		final String enableCustomImageKey = "com_jalreno_android_livewallpapers_distortedimage_enableCustomImage";
		CheckBoxPreference changeImagesBox = (CheckBoxPreference)preference;
		
    	// Unchecking leaves the custom-image box as it was; only a checked result forces that box
    	// off.
    	if(changeImagesBox.isChecked()) {
    		CheckBoxPreference customImageBox = (CheckBoxPreference)settings.findPreference(enableCustomImageKey);
    		customImageBox.setChecked(false);
    	}

		seekBar.setEnabled(changeImagesBox.isChecked());
		
		return true;
	}
}
