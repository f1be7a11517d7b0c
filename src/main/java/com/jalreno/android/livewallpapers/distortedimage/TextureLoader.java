package com.jalreno.android.livewallpapers.distortedimage;

import b.b.a.d.n;
import b.b.a.d.q;
import b.b.a.f_2;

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

    public static q loadInternalTexture(String path) {
        return createTexture(new n(f_2.e.a(path)));
    }

    public static q loadTexture(String path) {
        return createTexture(new n(f_2.e.b(path)));
    }

    public static q createTexture(n data) {
        q texture = new q(data);
        // Every texture built here gets Linear for both filters.
        texture.a(q.a_2.Linear, q.a_2.Linear);
        data.a();
        return texture;
    }
    
    public String randomImagePath()
    {
    	int index = com.badlogic.gdx.math.c.c(20) + 1;
        // Redraws until the index differs from the stored one, so two consecutive picks never
        // return the same image; the new index is saved before the path is built.
        while(index == DistortedImageWallpaper.imageIndex)
            index = com.badlogic.gdx.math.c.c(20) + 1;
        	
    	DistortedImageWallpaper.imageIndex = index;
        return "images/" + index + ".jpg";
    }
}
