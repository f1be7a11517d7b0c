/*
 * Enables the seek bar exactly when the given checkbox is checked and always reports the click as
 * handled.
 */
package com.jalreno.android.livewallpapers.distortedimage;

import android.preference.Preference;

import com.jalreno.android.widgets.ExtCheckBoxPreference;
import com.jalreno.android.widgets.SeekBarPreference;

class SeekBarEnableClickListener implements Preference.OnPreferenceClickListener {

	final WallpaperSettings settings;
	final SeekBarPreference seekBar;
	final ExtCheckBoxPreference checkBox;

	SeekBarEnableClickListener(
			WallpaperSettings settings, 
			SeekBarPreference seekBar, 
			ExtCheckBoxPreference checkBox) 
	{
		this.settings = settings;
		this.seekBar = seekBar;
		this.checkBox = checkBox;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Reads the stored checkBox, not the clicked preference, so the listener can be attached
		// to any preference.
		seekBar.setEnabled(checkBox.isChecked());

		return true;
	}
}
