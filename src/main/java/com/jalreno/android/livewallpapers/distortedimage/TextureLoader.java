/*
 * Builds linear-filtered textures from internal or absolute file paths and picks bundled image
 * paths at random. It shares DistortedImageWallpaper.imageIndex so the same image is never picked
 * twice in a row.
 */
package com.jalreno.android.livewallpapers.distortedimage;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;

/**
 * Loads textures and picks random bundled images.
 */
public class TextureLoader {

    private Listener listener;

    private int lastIndex = 0;

    public interface Listener {
    }

    public TextureLoader(Listener listener) {
        this.listener = listener;
    }

    public static Texture loadInternalTexture(String path) {
        return createTexture(new Pixmap(Gdx.files.internal(path)));
    }

    public static Texture loadTexture(String path) {
        return createTexture(new Pixmap(Gdx.files.absolute(path)));
    }

    public static Texture createTexture(Pixmap data) {
        Texture texture = new Texture(data);
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        // The pixmap is disposed once the texture is built, so callers must not reuse the Pixmap
        // they pass in.
        data.dispose();
        return texture;
    }
    
    public String randomImagePath()
    {
    	// MathUtils.random(20) gives 0 to 20 inclusive, so index runs from 1 to 21. For example,
    	// if the last index was 5, it redraws until it gets any other value, yielding images/1.jpg
    	// to images/21.jpg.
    	int index = MathUtils.random(20) + 1;
        while(index == DistortedImageWallpaper.imageIndex)
            index = MathUtils.random(20) + 1;
        	
    	DistortedImageWallpaper.imageIndex = index;
        return "images/" + index + ".jpg";
    }
}
