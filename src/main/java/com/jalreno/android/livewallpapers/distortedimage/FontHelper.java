package com.jalreno.android.livewallpapers.distortedimage;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * Draws text with one shared font, created on the first call on the GL thread.
 */
public class FontHelper {

	private static BitmapFont font;

	public static void drawText(SpriteBatch batch, String text, float x, float y) {
		if (font == null) {
			font = new BitmapFont();
		}
		font.draw(batch, text, x, y);
	}
}
