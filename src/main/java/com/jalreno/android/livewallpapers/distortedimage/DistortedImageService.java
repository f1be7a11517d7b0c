package com.jalreno.android.livewallpapers.distortedimage;

import android.view.WindowManager;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;

import engine.core.DebugLogger;

/**
 * The live wallpaper service: runs DistortedImageWallpaper and tells it when it becomes visible.
 */
public class DistortedImageService extends AndroidLiveWallpaperService {

	DistortedImageWallpaper listener;

	@Override
	public void onCreateApplication() {
		super.onCreateApplication();

		DebugLogger.display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();

		listener = new DistortedImageWallpaper();
		listener.context = this;
		initialize(listener, new AndroidApplicationConfiguration());
	}

	@Override
	public Engine onCreateEngine() {
		return new WallpaperEngine();
	}

	/**
	 * Engine that hands visibility changes on to the wallpaper
	 */
	class WallpaperEngine extends AndroidWallpaperEngine {

		@Override
		public void onVisibilityChanged(boolean visible) {
			super.onVisibilityChanged(visible);
			if (listener != null) {
				listener.setVisible(visible);
			}
		}
	}
}
