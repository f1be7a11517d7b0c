/*
 * Handles clicks on the custom-image checkbox. When it ends up checked, it unchecks the
 * change-images checkbox, looked up by key in the settings, and disables the seek bar.
 */
package com.jalreno.android.livewallpapers.distortedimage;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.jalreno.android.widgets.SeekBarPreference;

class CustomImageClickListener implements Preference.OnPreferenceClickListener {
	
	final WallpaperSettings settings;
	final SeekBarPreference seekBar;

	CustomImageClickListener(WallpaperSettings settings, SeekBarPreference seekBar) {
		this.settings = settings;
		this.seekBar = seekBar;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		CheckBoxPreference customImageBox = (CheckBoxPreference)preference;
    	
		// An unchecked result changes nothing, so the seek bar keeps whatever state the
		// change-images box gave it.
		if(customImageBox.isChecked()) {
			CheckBoxPreference changeImagesBox = (CheckBoxPreference)settings.findPreference("com_jalreno_android_livewallpapers_distortedimage_changeImages");
        	seekBar.setEnabled(false);
			changeImagesBox.setChecked(false);
		}
		
		return true;
	}
}
