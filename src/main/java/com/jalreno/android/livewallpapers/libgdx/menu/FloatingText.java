/*
 * Draws one line of text with a layout measured once in the constructor. When animated, each draw
 * advances a private clock by the frame delta and adds two sine offsets of different rates, so the
 * text wanders inside a box of jitterX by jitterY around posX, posY.
 */
package com.jalreno.android.livewallpapers.libgdx.menu;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;

/**
 * A line of text drawn at a position. When animated it floats around that position, at most
 * jitterX and jitterY away from it.
 */
public class FloatingText {

	private final BitmapFont font;
	private final GlyphLayout layout;
	private boolean animated;
	private float jitterX, jitterY;
	private float posX, posY;
	private float time;

	public FloatingText(String text, BitmapFont font) {
		this.font = font;
		// Width and height come from this layout, so they match the text and font scale at
		// construction and do not follow later font changes.
		layout = new GlyphLayout(font, text);
	}

	public void setAnimated(boolean animated) {
		this.animated = animated;
	}

	public void setJitterX(float jitterX) {
		this.jitterX = jitterX;
	}

	public void setJitterY(float jitterY) {
		this.jitterY = jitterY;
	}

	public void setPosX(float posX) {
		this.posX = posX;
	}

	public void setPosY(float posY) {
		this.posY = posY;
	}

	public float getWidth() {
		return layout.width;
	}

	public float getHeight() {
		return layout.height;
	}

	public void draw(SpriteBatch batch, float alpha) {
		float x = posX, y = posY;
		if (animated) {
			time += Gdx.graphics.getDeltaTime();
			// Sine stays within -1..1, so the offset never exceeds the jitter; at time 2.24 s,
			// sin(0.7 × 2.24) is about 1 and x sits a full jitterX right of posX.
			x += MathUtils.sin(time * 0.7f) * jitterX;
			y += MathUtils.sin(time * 1.3f) * jitterY;
		}
		font.setColor(1f, 1f, 1f, alpha);
		font.draw(batch, layout, x, y);
	}

	public void dispose() {
		font.dispose();
	}
}
