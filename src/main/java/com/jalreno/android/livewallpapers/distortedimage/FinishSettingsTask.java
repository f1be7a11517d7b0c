/*
 * Runnable that closes the settings activity by calling its finishActivity when run.
 */
package com.jalreno.android.livewallpapers.distortedimage;

class FinishSettingsTask implements Runnable {
	
	final WallpaperSettings settings;
	
	FinishSettingsTask(WallpaperSettings settings) {
		this.settings = settings;
	}

	@Override
	public void run() {			
		settings.finishActivity();
	}
}
