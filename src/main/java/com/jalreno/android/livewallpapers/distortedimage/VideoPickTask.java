/*
 * Runnable that opens the video picker for its owner's settings when run.
 */
package com.jalreno.android.livewallpapers.distortedimage;

class VideoPickTask implements Runnable {

	final VideoPickClickListener owner;

	VideoPickTask(VideoPickClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		VideoPicker.start(owner.settings);
	}

}
