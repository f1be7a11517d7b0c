package com.jalreno.android.livewallpapers.distortedimage;

/**
 * Texture load listener holding outer class reference
 */
class TextureLoadHolder implements TextureLoader.Listener {
	/**
	 * Kept so the listener can reach the wallpaper it loads textures for.
	 */
	final DistortedImageWallpaper owner;

	TextureLoadHolder(DistortedImageWallpaper owner) {
		this.owner = owner;
	}
}
