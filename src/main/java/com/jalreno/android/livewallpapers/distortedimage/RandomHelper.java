package com.jalreno.android.livewallpapers.distortedimage;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import java.util.Random;

/**
 * The class provides random functions and other common helper methods
 */
public class RandomHelper {
	public static float PI = (float)Math.PI;

	/**
	 * Generates random integer in given range
	 */
	public static int randomInt(int min, int max) {
		// Both bounds are inclusive: randomInt(2, 5) returns 2 to 5. nextInt throws when max is
		// less than min.
		return new Random().nextInt((max - min) + 1) + min;
	}
	
	/**
	 * Returns scale of the shorter screen side relative to 1080 pixels
	 */
	static public float screenScale() {
		// The smaller of the two values is divided by 1080; 540 gives 0.5 and 2160 gives 2.0.
		return (Gdx.graphics.getWidth() > Gdx.graphics.getHeight() ? Gdx.graphics.getHeight() : Gdx.graphics.getWidth()) / 1080f;
	}
	
	/**
	 * Generates random float in given range
	 */
	public static float randomFloat(float min, float max) {
		// Result lies in [min, max); max itself is never returned.
		return new Random().nextFloat() * (max - min) + min;
	}
	
	/**
	 * Returns random item of given atlas
	 */
	public static Sprite randomRegion(TextureAtlas atlas, String[] names){
		// names must not be empty, since nextInt(0) throws IllegalArgumentException.
		int index = new Random().nextInt(names.length);
		return atlas.createSprite(names[index]);
	}
	
	/**
	 * Creates mesh in shape of quadrilateral
	 */
	public static Mesh createQuadMesh()
    {
       Mesh result = new Mesh(true,
                  4,
                  6,
                  VertexAttribute.Position());

       // Four corners of a square from -1 to 1 at z = 0, counter-clockwise from the bottom left.
       result.setVertices(new float[] { -1, -1, 0,
                               1, -1, 0,
                               1,  1, 0,
                              -1,  1, 0,
           });
       // Two triangles sharing the 0–2 diagonal: (0,1,2) and (2,3,0).
       result.setIndices(new short[] { 0, 1, 2, 2, 3, 0 });

       return result;
    }
}
