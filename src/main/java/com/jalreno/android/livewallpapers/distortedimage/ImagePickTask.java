package com.jalreno.android.livewallpapers.distortedimage;

/**
 * Deferred through adHelper by ImagePickClickListener; hands the owner's settings to
 * ImagePicker.start.
 */
class ImagePickTask implements Runnable {
	
	final ImagePickClickListener owner;
	
	ImagePickTask(ImagePickClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		ImagePicker.start(owner.settings);
	}

}
