package com.jalreno.android.livewallpapers.distortedimage;

import b.b.a.f_2;

/**
 * Loads the next background texture when the timer fires
 */
class TextureLoadCallback implements CountdownTimer.TimeoutListener {
	final DistortedImageWallpaper owner;
	final TextureLoader loader;
	
	TextureLoadCallback(DistortedImageWallpaper owner, TextureLoader loader){
		this.owner = owner;
		this.loader = loader;
	}
	
	@Override
	public void onTimeout() {
		// A new random image path is picked on every timeout.
		b.b.a.c.b_2 file = f_2.e.a(loader.randomImagePath());
		
		// Load the next image
		b.b.a.d.n pixmapData = new b.b.a.d.n(file);

		// The previous texture goes through a() and is cleared before its replacement is created,
		// so only one is held at a time.
		if (owner.backgroundTexture != null) {
			owner.backgroundTexture.a();
			owner.backgroundTexture = null;
		}

		owner.backgroundTexture = TextureLoader.createTexture(pixmapData);

		f_2.a.b("PixmapLoader proccessTexture onComplete", file.e());
	}
}
