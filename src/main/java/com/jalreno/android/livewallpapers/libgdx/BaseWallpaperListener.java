package com.jalreno.android.livewallpapers.libgdx;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.android.AndroidWallpaperListener;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.utils.TimeUtils;

/**
 * Base of the wallpaper and menu listeners: holds the font, the paused state and the frame
 * throttle. The input and wallpaper callbacks do nothing unless a subclass overrides them.
 */
public abstract class BaseWallpaperListener implements ApplicationListener, InputProcessor, AndroidWallpaperListener {

	protected BitmapFont font;

	/**
	 * Set by pause() and cleared by resume()
	 */
	protected boolean paused;

	private long lastFrameTime;

	@Override
	public void create() {
		font = new BitmapFont();
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void render() {
	}

	@Override
	public void pause() {
		paused = true;
	}

	@Override
	public void resume() {
		paused = false;
	}

	@Override
	public void dispose() {
		if (font != null) {
			font.dispose();
			font = null;
		}
	}

	/**
	 * Sleeps what is left of 1/fps since the previous frame
	 */
	protected void throttleFps(int fps) {
		if (fps > 0) {
			long wait = 1000L / fps - (TimeUtils.millis() - lastFrameTime);
			if (wait > 0) {
				try {
					Thread.sleep(wait);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		}
		lastFrameTime = TimeUtils.millis();
	}

	public void hide() {
	}

	public void pointerMoved(int x, int y) {
	}

	@Override
	public boolean mouseMoved(int x, int y) {
		pointerMoved(x, y);
		return false;
	}

	@Override
	public boolean keyDown(int keycode) {
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean touchDown(int x, int y, int pointer, int button) {
		return false;
	}

	@Override
	public boolean touchUp(int x, int y, int pointer, int button) {
		return false;
	}

	@Override
	public boolean touchDragged(int x, int y, int pointer) {
		return false;
	}

	@Override
	public boolean scrolled(float amountX, float amountY) {
		return false;
	}

	@Override
	public void offsetChange(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
	}

	@Override
	public void previewStateChange(boolean isPreview) {
	}

	@Override
	public void iconDropped(int x, int y) {
	}
}
