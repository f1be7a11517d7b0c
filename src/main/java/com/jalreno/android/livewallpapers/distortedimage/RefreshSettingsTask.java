package com.jalreno.android.livewallpapers.distortedimage;

/**
 * When run, closes the settings activity through finishActivity.
 */
class RefreshSettingsTask implements Runnable {
	
	final WallpaperSettings settings;
	
	RefreshSettingsTask(WallpaperSettings settings) {
		this.settings = settings;
	}

	@Override
	public void run() {			
		settings.finishActivity();
	}
}
