/*
 * Shows a random set of scratch sprites over the scene. Each spawnScratches call rolls a chance.
 * On success it fills all three slots with random atlas regions, each sized, placed and rotated at
 * random; on failure it turns the overlay off. draw renders the sprites inside its own batch
 * begin/end only while active, and dispose leaves the object unusable.
 */
package com.jalreno.android.livewallpapers.distortedimage;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class ScratchOverlay {

	String[] scratchNames = new String[] { "scratch1", "scratch2", "scratch3", 
			"scratch4", "scratch5","scratch6","scratch7"};

	TextureAtlas atlas;
	Sprite[] scratches;
	boolean active;

	public ScratchOverlay() {

		atlas = new TextureAtlas(Gdx.files.internal("scratches/scratches.pack"));
		scratches = new Sprite[3];

		spawnScratches(1);
	}

	public void spawnScratches(int freq) {

		if (freq <= 0)
			freq = 1;
		// The odds grow with freq: freq 1 must hit 1 in randomInt(0, 100), while freq 10 must hit
		// it in randomInt(0, 10). A freq of zero or less counts as 1.
		if (RandomHelper.randomInt(0, 100 / freq) == 1) {

			// gets random regions from texture atlas
			active = true;

			for (int i = 0; i < scratches.length; i++) {

				scratches[i] = RandomHelper.randomRegion(atlas, scratchNames);

				// scale to random size based on the screen size
				float scale = RandomHelper.randomFloat(0.7f, 2.0f) * RandomHelper.screenScale();

				// set random size of scratch and random location from screen
				scratches[i].setSize(scratches[i].getWidth() * scale, scratches[i].getHeight()
						* scale);
				scratches[i].setOrigin(scratches[i].getWidth() / 2, scratches[i].getHeight() / 2);
				// X and Y stay below the screen size minus half the sprite's scaled width or
				// height, so before rotation at most half the sprite runs past the right or top
				// edge.
				scratches[i].setX(RandomHelper.randomFloat(0, Gdx.graphics.getWidth() - scratches[i].getWidth() / 2));
				scratches[i].setY(RandomHelper.randomFloat(0, Gdx.graphics.getHeight() - scratches[i].getHeight() / 2));

				// set the angle at which the scratch is created
				scratches[i].setRotation(RandomHelper.randomInt(0, 359));
			}

		} else {
			active = false;
		}
	}

	public void draw(SpriteBatch batch){
		if(active) {
			batch.begin();
			for(int i = 0; i < scratches.length; i++) {
				scratches[i].draw(batch);
			}
			batch.end();
		}
	}

	public void dispose() {
		for(int i = 0; i < scratches.length; i++){
			if(scratches[i] != null && scratches[i].getTexture() != null)
				scratches[i].getTexture().dispose();
		}
		scratches = null;
		if(atlas != null)
			atlas.dispose();
		atlas = null;
	}
}
