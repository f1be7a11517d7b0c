package com.jalreno.android.livewallpapers.distortedimage;

/**
 * Attribute sets of the custom list preferences; each has one attribute naming a string array.
 */
public final class Styleables {
	
	/**
	 * Attribute set of ImageListPreference: imagePaths, an array of drawable paths.
	 */
	public static final int[] ImageListPreference = R.styleable.ImageListPreference;
	
	/**
	 * Attribute set of NumListPreference: labels, an array of label texts.
	 */
	public static final int[] NumListPreference = R.styleable.NumListPreference;
}
