package com.jalreno.android.livewallpapers.distortedimage;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;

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
		FileHandle file = Gdx.files.internal(loader.randomImagePath());
		
		// Load the next image
		Pixmap pixmapData = new Pixmap(file);

		// The previous texture is disposed and cleared before its replacement is created,
		// so only one is held at a time.
		if (owner.backgroundTexture != null) {
			owner.backgroundTexture.dispose();
			owner.backgroundTexture = null;
		}

		owner.backgroundTexture = TextureLoader.createTexture(pixmapData);

		Gdx.app.log("PixmapLoader proccessTexture onComplete", file.name());
	}
}
