/*
 * On a click, unchecks both the custom-image checkbox, looked up by key, and the change-images
 * checkbox given to the constructor, then disables the seek bar.
 */
package com.jalreno.android.livewallpapers.distortedimage;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.jalreno.android.widgets.SeekBarPreference;

class ResetClickListener implements Preference.OnPreferenceClickListener {
	
	final WallpaperSettings settings;
	final SeekBarPreference seekBar;
	final CheckBoxPreference changeImagesBox;

	ResetClickListener(WallpaperSettings settings, SeekBarPreference seekBar, CheckBoxPreference changeImagesBox) {
		this.settings = settings;
		this.seekBar = seekBar;
		this.changeImagesBox = changeImagesBox;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// This is the same key the change-images listener uses, so both listeners act on one
		// checkbox.
		final String enableCustomImageKey = "com_jalreno_android_livewallpapers_distortedimage_enableCustomImage";
		CheckBoxPreference customImageBox = (CheckBoxPreference)settings.findPreference(enableCustomImageKey);
    	
		customImageBox.setChecked(false);
    	seekBar.setEnabled(false);
		changeImagesBox.setChecked(false);
			
		return true;
	}
}
