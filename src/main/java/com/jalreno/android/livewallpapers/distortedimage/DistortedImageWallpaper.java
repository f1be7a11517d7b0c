package com.jalreno.android.livewallpapers.distortedimage;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.preference.PreferenceManager;
import android.util.Log;

import app.sensors.BaseSensor;
import app.sensors.GravitySensor;
import app.sensors.GyroscopeSensor;
import app.sensors.ProximitySensor;

import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.ModelInstance;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.video.VideoPlayer;
import com.jalreno.android.livewallpapers.libgdx.BaseWallpaperListener;

import java.io.File;
import java.io.FileNotFoundException;

public class DistortedImageWallpaper extends BaseWallpaperListener {

	/**
	 * Used to read the default shared preferences, build the sensors and start the settings
	 * activity; it must be assigned before resize runs, because applySettings reads preferences
	 * through it.
	 */
	public Context context; 

	/**
	 * Owned by this class: applySettings disposes and reloads it, and sets it to null when the
	 * chosen mode shows no image.
	 */
	Texture backgroundTexture;         
	/**
	 * Recreated in each resize and shared by the background drawing, the full-screen copy of the
	 * logotype buffer, the scratch overlays and the FPS text.
	 */
	private SpriteBatch spriteBatch;       
	/**
	 * Sized to the screen in pixels by resize, with its position at the centre, so that drawing
	 * coordinates run from the bottom-left corner; its matrix is applied to spriteBatch only in
	 * the plain image path of render.
	 */
	private OrthographicCamera viewport;

	/**
	 * 1 selects gyroscope scrolling and 2 gravity scrolling; any other value leaves
	 * offsetX/offsetY unchanged by sensors.
	 */
	int scrollMode;
	BaseSensor gyroSensor; 
	// sensor used for scrolling
	BaseSensor scrollSensor;	
	/**
	 * Non-null only while the proximity preference is on; while present it overrides
	 * effectStrength on every frame.
	 */
	ProximitySensor proximitySensor;
	// values of the scroll sensor
	private float[] sensorValues;
	
	/**
	 * Last touch position, written by touchDown and touchDragged.
	 */
	int touchX, touchY;
	/**
	 * touchDown is true between a press and its release; doubleTap is the preference that lets two
	 * quick taps open the settings screen.
	 */
	boolean touchDown, doubleTap;

	/**
	 * Target frame rate handed to throttleFps at the start of every render.
	 */
	private int fps;
	/**
	 * Subtracted from the screen height, together with a 5 pixel margin, to place the FPS text.
	 */
	public float fpsTextOffset;
	/**
	 * Ratios to a 1080x1920 reference; for example, a 720x1280 screen gives about 0.667 for both.
	 */
	public float scaleX = 1, scaleY = 1;
	
	/**
	 * Either 1, 1.1 or 1.2. It scales the fitted image size and sets the video camera zoom to
	 * 1-(zoomFactor-1); for example, 1.2 gives a zoom of 0.8.
	 */
	private float zoomFactor;
	/**
	 * Per-frame scroll amounts from updateScene. drawBackground adds them to the image position,
	 * and the video path subtracts them, scaled by 0.175, from the camera position.
	 */
	float offsetX = 0, offsetY = 0;
	
	// Try to detect double tap event
	private int tapCount;
	/**
	 * TimeUtils.nanoTime() value at the last touch release.
	 */
	private long lastTapTime;
	/**
	 * 400,000,000 nanoseconds, which is 0.4 seconds between releases.
	 */
	private long tapTimeout = 400000000L;

	private boolean showFps;

	/* To change the background image over time
	 * */
	private int backgroundIndex;
	/**
	 * When true, and no custom image was loaded, a repeating timer cycles the background.
	 */
	private boolean changeImages;
	/**
	 * Interval given to the CountdownTimer (preference default 15); the timer is advanced by the
	 * frame delta in seconds.
	 */
	private int imageTime;
	/**
	 * Non-null only while images are being cycled; updateScene ticks it every frame.
	 */
	CountdownTimer imageChanger;	
	
	 /*Position and size of the background image
	 * */
	float backgroundX, backgroundY;
	/**
	 * Drawn size of the background. resize first sets these to the screen size, and applySettings
	 * then overwrites them in the image modes.
	 */
	private float imageWidth;
	private float imageHeight; 
	
	 /**
	  * Loaded in create and set as the logotype's first diffuse texture; render replaces it with
	  * screenRegion when the logotype is drawn.
	  */
	 private Texture blackTexture;
	 /**
	  * Switches the black_white_color define on or off in both shader passes.
	  */
	 private boolean blackWhite;
	 /**
	  * Passed to effectShader as u_strength and used for the scratch count. It comes from the
	  * preference (default 7), or is recomputed every frame as 1 to 10 from the proximity sensor.
	  */
	 private int effectStrength;
	 private boolean proximityEnabled;		

	 /**
	  * Built only in mode 2 from the additionalEffects source; it processes effectBuffer's image
	  * into logotypeBuffer.
	  */
	 ShaderProgram logotypeShader; 
	 /**
	  * Final pass, rebuilt on every applySettings call and drawn straight to the screen each
	  * frame.
	  */
	 ShaderProgram effectShader;
	 
	 /**
	  * Fetched right after each compile of logotypeShader, and valid only for that program
	  * instance.
	  */
	 int logotypeNoiseLocation;
	 int logotypeTextureLocation;
	 int logotypeTimeLocation;
	 int logotypeResolutionLocation;
	 int logotypeStrengthLocation;
	 
	 /**
	  * Fetched right after each compile of effectShader, and valid only for that program instance.
	  */
	 int effectNoiseLocation;
	 int effectTextureLocation;
	 int effectTimeLocation;
	 int effectResolutionLocation;
	 int effectStrengthLocation;
		 
	 /**
	  * Full-screen mesh created in create and drawn by both shader passes.
	  */
	 Mesh screenQuad;
	 /**
	  * Both noise textures are bound to texture unit 1 and read by the shaders as u_textureNoise.
	  */
	 private Texture logotypeNoiseTexture;
	 private Texture effectNoiseTexture;
	 
	 /**
	  * Static, so the shader clock keeps running across wallpaper instances; passed as iGlobalTime
	  * to both passes.
	  */
	 public static float elapsedTime;
	 /**
	  * Passed to modelBatch.render as the shader for the logotype model.
	  */
	 DistortedImageRenderer renderer;
	 /**
	  * The only buffer created with a depth attachment, because the 3D logotype is drawn into it;
	  * effectBuffer and logotypeBuffer have none.
	  */
	 FrameBuffer sceneBuffer;
	 FrameBuffer effectBuffer;
	 FrameBuffer logotypeBuffer;
	 
	 private PerspectiveCamera camera;
	 private ModelBatch modelBatch;
	 
	 private ModelInstance logotypeInstance; 
	 private AssetManager assetManager;
	
	 /**
	  * Screen size in pixels, passed to both shaders as iResolution.
	  */
	 Vector2 resolution;
	 /**
	  * Wraps the logotype buffer's texture flipped vertically. It is drawn full-screen and is also
	  * set as the logotype's texture.
	  */
	 private TextureRegion screenRegion;
	 
	 /**
	  * 0 shows video, 1 shows an image, and 2 shows the logotype over a background that is video
	  * when logotypeMode is 0 and an image when it is 1.
	  */
	 private int mode;
	 /**
	  * With 0 the sensors pan the video within the player's pan limits; any other value keeps the
	  * camera centred. The value is also passed to the VideoPlayer camera setup.
	  */
	 private int videoMode;
	 /**
	  * When false, mode 2 still draws the processed background into sceneBuffer but skips the
	  * model.
	  */
	 private boolean enableLogotype;
	 private boolean alphaLogotype;
	 /**
	  * Rotation per second, in degrees, applied about the Y axis.
	  */
	 private int rotationalSpeed;

	 private int logotypeMode;
	 /**
	  * A ScratchOverlay exists only for effect 24; it is drawn after the final pass.
	  */
	 private ScratchOverlay effectFilter;
	 /**
	  * A ScratchOverlay exists only for additional effect 24; it is drawn inside logotypeBuffer.
	  */
	 private ScratchOverlay logotypeFilter;
			 
	 /**
	  * Set by each mode-2 applySettings call and cleared by loadLogotype once the model has been
	  * applied.
	  */
	 private boolean logotypeLoadPending;

	/**
	 * Shader index for the logotype pass (preference default 1).
	 */
	private int additionalEffects;
	/**
	 * Shader index for the final pass (preference default 3).
	 */
	private int effects;

	/**
	 * Static number of the bundled image in use, forming "images/<n>.jpg". It starts at 0, which
	 * makes applySettings take the index from the preference.
	 */
	static int imageIndex;

	/**
	 * Non-null only in the video modes. It is created once and reused by later applySettings
	 * calls, and disposed when those modes are left.
	 */
	VideoPlayer videoPlayer;

	/**
	 * Preference value times 0.1; for example, 5 becomes 0.5.
	 */
	private float volume;

	/**
	 * u_strength for the logotype pass and the scratch count for logotypeFilter.
	 */
	private int additionalEffectStrength;

	private int preInstalledVideo;

	/**
	 * Static path of the video last given to setVideo. applySettings compares against it to switch
	 * files without recreating the player.
	 */
	private static String currentVideoPath;
	
	/**
	 * Maps an effect index to a fragment shader source from ShaderSources; indexes outside 1 to 33
	 * give defaultEffect. Callers then replace the #define_blackwhite_color and
	 * #define_invert_color placeholder tokens in the returned text.
	 */
	private String getEffectShaderSource(int choice){
		String shader = "";
		
		switch (choice) {
			case 1: 
				shader = ShaderSources.effect1;
				break;
			case 2:
				shader = ShaderSources.effect2;
				break;
			case 3: 
				shader = ShaderSources.effect3;
				break;
			case 4:
				shader = ShaderSources.effect4;
				break;
			case 5:
				shader = ShaderSources.effect5;
				break;
			case 6:
				shader = ShaderSources.effect6;
				break;
			case 7:
				shader = ShaderSources.effect7;
				break;
			case 8:
				shader = ShaderSources.effect8;
				break;
			case 9:
				shader = ShaderSources.effect9;
				break;
			case 10:
				shader = ShaderSources.effect10;
				break;
			case 11:
				shader = ShaderSources.effect11;
				break;
			case 12:
				shader = ShaderSources.effect12;
				break;
			case 13:
				shader = ShaderSources.effect13;
				break;
			case 14:
				shader = ShaderSources.effect14;
				break;
			case 15:
				shader = ShaderSources.effect15;
				break;
			case 16:
				shader = ShaderSources.effect16;
				break;
			case 17:
				shader = ShaderSources.effect17;
				break;
			case 18:
				shader = ShaderSources.effect18;
				break;
			case 19:
				shader = ShaderSources.effect19;
				break;
			case 20:
				shader = ShaderSources.effect20;
				break;
			case 21:
				shader = ShaderSources.effect21;
				break;
			case 22:
				shader = ShaderSources.effect22;
				break;
			case 23:
				shader = ShaderSources.effect23;
				break;
			case 24:
				shader = ShaderSources.effect24;
				break;
			case 25:
				shader = ShaderSources.effect25;
				break;
			case 26:
				shader = ShaderSources.effect26;
				break;
			case 27:
				shader = ShaderSources.effect27;
				break;
			case 28:
				shader = ShaderSources.effect28;
				break;
			case 29:
				shader = ShaderSources.effect29;
				break;
			case 30:
				shader = ShaderSources.effect29;
				break;
			case 31:
				shader = ShaderSources.effect31;
				break;
			case 32:
				shader = ShaderSources.effect32;
				break;
			case 33:
				shader = ShaderSources.effect33;
				break;
			default:
				shader = ShaderSources.defaultEffect;
				break;
			}
		
		return shader;
	}
				 
	 /**
	  * Must run only after the asset manager has finished loading the model, because
	  * AssetManager.get throws for assets that are not loaded. Each call builds a fresh
	  * ModelInstance, so the accumulated rotation restarts. The model's first material carries
	  * both attributes.
	  */
	 private void loadLogotype(){
		 logotypeInstance = new ModelInstance(assetManager.get("objects/logotype.g3db", Model.class));

		 if(alphaLogotype){		
			 logotypeInstance.materials.get(0).set(new BlendingAttribute(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA));
		 }
		  
		 logotypeInstance.materials.get(0).set(new TextureAttribute(TextureAttribute.Diffuse, blackTexture));
		  
		 // Cleared so that render does not rebuild the instance on every frame.
		 logotypeLoadPending = false;
	}

	/** Loads all settings chosen by the user and sets up the wallpaper accordingly.
	 * */
	public void applySettings() {

			/**Number of frames per second in animation.
			 * */
			fps = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context)
					.getString("com_jalreno_android_livewallpapers_distortedimage_fps", "30"));

			/**
			 * If set to true, draws the Frames Per Second at the top left
			 */
			showFps = PreferenceManager.getDefaultSharedPreferences(context)
					.getBoolean("com_jalreno_android_livewallpapers_distortedimage_showFPS", false);

			/**Scaling relative to a 1080x1920 screen
			 * */
			scaleX = Gdx.graphics.getWidth() / 1080f;
			scaleY = Gdx.graphics.getHeight()  / 1920f;
			// The stored value is an int; anything other than 1 or 2 gives no zoom.
			switch (PreferenceManager.getDefaultSharedPreferences(context)
					.getInt("com_jalreno_android_livewallpapers_distortedimage_zoomImage", 1)) {
				case 0: zoomFactor = 1; break;
				case 1: zoomFactor = 1.1f; break;
				case 2: zoomFactor = 1.2f; break;
				default: zoomFactor = 1.0f;
			}		

			/**Scrolling based on input data from one of the sensors
			 * */
			scrollMode = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context)
					.getString("com_jalreno_android_livewallpapers_distortedimage_scrolling", "1"));

			// The old sensor is stopped before it may be replaced. When scrolling is turned off it
			// stays referenced, but pause and resume only touch it while scrollMode is 1 or 2.
			if(scrollSensor != null){
				scrollSensor.stop();
			}

			// initialize sensors
			if (scrollMode == 1 || scrollMode == 2) {

				sensorValues = new float[2];

				if (scrollMode == 1) {					
					scrollSensor = new GyroscopeSensor(context);
				}
				else{
					scrollSensor = new GravitySensor(context);
				}

				scrollSensor.start();
			}

			/**Enable/disable double tap
			 * */
			doubleTap = PreferenceManager.getDefaultSharedPreferences(context)
					.getBoolean("com_jalreno_android_livewallpapers_distortedimage_doubleTap", false);			

			// Integer.parseInt throws NumberFormatException if the stored string is not a number,
			// which aborts the rest of applySettings.
			mode = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context)
					.getString("com_jalreno_android_livewallpapers_distortedimage_mode", "0"));
			logotypeMode = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context)
					.getString("com_jalreno_android_livewallpapers_distortedimage_logotypeMode", "1"));
			/*
			 * Changing video background    
			 * */
			if(mode == 0 || (mode == 2 && logotypeMode == 0)){

				// Video backgrounds: pick a bundled clip by index, or a custom file, then create,
				// reuse or switch the player.
				videoMode = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context)
						.getString("com_jalreno_android_livewallpapers_distortedimage_videoMode", "0"));
				preInstalledVideo = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context)
						.getString("com_jalreno_android_livewallpapers_distortedimage_preInstalledVideo", "3"));
				// Used when preInstalledVideo falls outside 0 to 5; the preference default of 3
				// selects midnight_beach.mp4.
				FileHandle videoToLoad = Gdx.files.internal("abstract_line.mp4");

				switch(preInstalledVideo){
				case 0:
					videoToLoad = Gdx.files.internal("abstraction.mp4");
					break;
				case 1:
					videoToLoad = Gdx.files.internal("autumn.mp4");
					break;
				case 2: 
					videoToLoad = Gdx.files.internal("clouds.mp4");
					break;
				case 3:
					videoToLoad = Gdx.files.internal("midnight_beach.mp4");
					break;			
				case 4: 
					videoToLoad = Gdx.files.internal("small_waterfall.mp4");
					break;
				case 5:
					videoToLoad = Gdx.files.internal("waterfalls.mp4");
					break;
				}

				/** Load selected video
				 * */
				String userBackground = PreferenceManager.getDefaultSharedPreferences(context)
						.getString("com_jalreno_android_livewallpapers_distortedimage_userVideo","");
				boolean enableUserBackground = PreferenceManager.getDefaultSharedPreferences(context)
						.getBoolean("com_jalreno_android_livewallpapers_distortedimage_enableCustomVideo",false);

				Gdx.app.log("userBackground", ("-- " + userBackground));

				//Check that the selected file exists
				boolean fileExists = new File(userBackground).exists();

				// The custom video replaces the bundled clip only when the file exists and the
				// option is on.
				if(fileExists && enableUserBackground){
					videoToLoad = Gdx.files.absolute(userBackground);
				}

				// Throwaway camera that carries the zoom to the player; for example, zoomFactor
				// 1.1 gives a zoom of 0.9.
				OrthographicCamera screenResolution = new OrthographicCamera(100,100);
				screenResolution.zoom = 1 - (zoomFactor - 1);
				
				// The first time, the player is created and starts playing. Later calls only
				// update its camera and resume it if it was paused.
				if(videoPlayer == null){

					videoPlayer = new VideoPlayer(screenResolution, screenResolution.zoom, videoMode);    	        
					currentVideoPath = videoToLoad.path();
					setVideo(videoToLoad);

				}else{
					videoPlayer.setCamera(screenResolution, videoMode);

					if(!videoPlayer.isPlaying()){
						videoPlayer.resume();
					}
				}

				/**
				 * To make changing video possible without restarting app
				 * */
				if(!videoToLoad.path().equals(currentVideoPath)){

					// Only reached when the file differs from what is playing. After a first
					// creation the paths match, so the clip is not started twice.
					setVideo(videoToLoad);
				}

				/**Video volume, multiplied by 0.1f
				 * and updated at runtime*/
				volume = PreferenceManager.getDefaultSharedPreferences(context)
						.getInt("com_jalreno_android_livewallpapers_distortedimage_volume", 0);			
				volume*=0.1f; 

				if(videoPlayer != null){
					videoPlayer.setVolume(volume);
				}

			}else{

				// The player is released when leaving the video modes, so the next video-mode call
				// builds a fresh one.
				if(videoPlayer != null){
					if(videoPlayer.isPlaying()){
						videoPlayer.stop();									
					}

					videoPlayer.dispose();
					videoPlayer = null;
				}
			}
			
			/*
			 * Changing image background    
			 * */
			if(mode == 1 || (mode == 2 && logotypeMode == 1)){

				changeImages = PreferenceManager.getDefaultSharedPreferences(context)
						.getBoolean("com_jalreno_android_livewallpapers_distortedimage_changeImages", false);
				imageTime = PreferenceManager.getDefaultSharedPreferences(context)
						.getInt("com_jalreno_android_livewallpapers_distortedimage_imageTime", 15);

				/**
				 * Load the selected background image
				 * */
				if(changeImages==false || imageIndex == 0){

					// When changeImages is on, a nonzero imageIndex is kept as it is, instead of
					// being reset from the preference.
					backgroundIndex = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context)
							.getString("com_jalreno_android_livewallpapers_distortedimage_background", "5"));

					imageIndex = backgroundIndex; 
				}

				// For example, imageIndex 5 gives "images/5.jpg".
				String backgroundImageName = "images/"+imageIndex+".jpg"; 
				String userBackground = PreferenceManager.getDefaultSharedPreferences(context)
						.getString("com_jalreno_android_livewallpapers_distortedimage_userBackground","");
				boolean enableUserBackground = PreferenceManager.getDefaultSharedPreferences(context)
						.getBoolean("com_jalreno_android_livewallpapers_distortedimage_enableCustomImage",false);

				Gdx.app.log("userBackground", ("-- " + userBackground));

				//Check that the selected image exists
				boolean fileExists = new File(userBackground).exists();

				// The previous texture is released before any load, so both the custom and the
				// bundled paths start from null.
				if(backgroundTexture!=null){
					backgroundTexture.dispose();
					backgroundTexture = null;
				}

				// Becomes true only when a custom image was loaded; that keeps the cycling timer
				// off.
				boolean loaded = false;

				if(fileExists && enableUserBackground){
					boolean loadedUserBackground = false;

					if(userBackground != ""){
						try{
							backgroundTexture = TextureLoader.loadTexture(userBackground);
							loadedUserBackground = true;
						}catch(Exception ex){
							backgroundTexture = null;
							Log.e("Distorted Image", "Couldn't load image: " + ex.getMessage());
							}	
					}

					if(loadedUserBackground){
						loaded = true;
					}
				}

				// Fall back to the bundled image
				if(backgroundTexture==null){
					backgroundTexture = TextureLoader.loadInternalTexture(backgroundImageName);  
				}


				//Start a timer that changes the background image
				if(changeImages && !loaded){
					// The loader and callback both receive this instance, so each expiry of the
					// repeating timer acts on this wallpaper.
					TextureLoader loader = new TextureLoader(new TextureLoadHolder(this));
					imageChanger = new CountdownTimer(new TextureLoadCallback(this, loader ), imageTime);
					imageChanger.setRepeat(true);
					imageChanger.start();
				}else{
					// The timer is dropped when images are not cycled, so updateScene stops
					// ticking it.
					if(imageChanger != null){
						imageChanger.stop();
						imageChanger = null;
					}
				}

				boolean widerScreen;
				//Determine screen side from which to center image   	   	    
				if(backgroundTexture.getHeight()*1.0f/Gdx.graphics.getHeight() > (backgroundTexture.getWidth()*1.0f / Gdx.graphics.getWidth())){
					// True when the image is proportionally taller than the screen. For example, a
					// 1000x3000 texture on a 1080x1920 screen gives 3000/1920≈1.56 >
					// 1000/1080≈0.93, so the width is fitted to 1080*zoomFactor and the height
					// overflows.
					widerScreen = true;
				}else{
					widerScreen = false;
				}

				// Example: a 2000x1000 texture on a 1080x1920 screen, zoom
				// 1.1. Then ratio1=0.5, ratio2≈0.52 and ratio3≈1.85, so widerScreen is false.
				// imageHeight = 1920*1.1 = 2112 and imageWidth = 2112/0.5 = 4224.
				float ratio1 = backgroundTexture.getHeight()*1.0f/backgroundTexture.getWidth();	
				float ratio2 = backgroundTexture.getHeight()*1.0f/Gdx.graphics.getHeight();	
				float ratio3 = backgroundTexture.getWidth()*1.0f/Gdx.graphics.getWidth();	

				//Factor by which it is needed to scale image up or down
				if(widerScreen){

					// getWidth()/ratio3 is the screen width again, so imageWidth is that width times
					// zoomFactor, and the texture's proportion is kept through ratio1.
					imageWidth = backgroundTexture.getWidth() / (ratio3) * zoomFactor;			
					imageHeight = imageWidth * ratio1;

				}else{
					imageHeight = backgroundTexture.getHeight() / (ratio2) * zoomFactor;
					imageWidth = imageHeight / ratio1;				
				}

				// Centres the image; in the 2000x1000 example above, backgroundX = (-4224+1080)/2
				// = -1572 and backgroundY = (-2112+1920)/2 = -96.
				backgroundX = (-imageWidth + Gdx.graphics.getWidth()) / 2;
				backgroundY = (-imageHeight + Gdx.graphics.getHeight()) / 2;

			}else{
				// In the non-image modes both the texture and the cycling timer are released.
				if(backgroundTexture!=null){
					backgroundTexture.dispose();
				}
				backgroundTexture = null;

				if(imageChanger != null){
					imageChanger.stop();
					imageChanger = null;
				}
			}

			blackWhite = PreferenceManager.getDefaultSharedPreferences(context)
					.getBoolean("com_jalreno_android_livewallpapers_distortedimage_blackWhiteMode", false);

			if(mode == 2){

				// Created once, with the model queued once; both are kept across calls while mode
				// 2 stays selected.
				if(assetManager == null){
					assetManager = new AssetManager();				

					// Queue the 3D model of the logotype for loading
					assetManager.load("objects/logotype.g3db", Model.class);     
				}

				// alphaLogotype is read further down, but loadLogotype only runs from render(), so it
				// always sees the value from this call.
				logotypeLoadPending = true;

				// The previous program is released before it is rebuilt from the new
				// additionalEffects source.
				if(logotypeShader!=null){
					logotypeShader.dispose();
					logotypeShader = null;
				}			   

				additionalEffectStrength = PreferenceManager.getDefaultSharedPreferences(context)
						.getInt("com_jalreno_android_livewallpapers_distortedimage_additionalEffectStrength", 5);

				additionalEffects = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context)
						.getString("com_jalreno_android_livewallpapers_distortedimage_additionalEffects", "1"));

				String effectShader = getEffectShaderSource(additionalEffects);

				if(blackWhite){
					// String.replace changes every occurrence of the placeholder, enabling or
					// removing the define.
					effectShader = effectShader.replace("#define_blackwhite_color", "#define black_white_color ");
				}else{
					effectShader = effectShader.replace("#define_blackwhite_color", "");
				}

				// The invert define is enabled only for index 29.
				if(additionalEffects==29){
					effectShader = effectShader.replace("#define_invert_color", "#define invert_color ");	
				}else{
					effectShader = effectShader.replace("#define_invert_color", "");
				}				

				logotypeShader = new ShaderProgram(ShaderSources.vertex, effectShader);

				// A compile failure throws GdxRuntimeException with the shader log. The exception
				// leaves applySettings through resize or render, so finishRequested is not
				// cleared.
				if (!logotypeShader.isCompiled()) {		
					throw new GdxRuntimeException(logotypeShader.getLog());
				}else{
					Gdx.app.log("shaderLogotypeBackground", "shader compiled successfully!");
				}

				// Locations must be fetched from this new program; the ones from the disposed
				// program do not apply.
				logotypeNoiseLocation = logotypeShader.getUniformLocation("u_textureNoise");
				logotypeTextureLocation = logotypeShader.getUniformLocation("u_texture");	
				logotypeTimeLocation = logotypeShader.getUniformLocation("iGlobalTime");	
				logotypeResolutionLocation = logotypeShader.getUniformLocation("iResolution");	
				logotypeStrengthLocation = logotypeShader.getUniformLocation("u_strength");	

				if(renderer!=null){
					renderer.dispose();
					renderer = null;
				}

				renderer = new DistortedImageRenderer();
				renderer.init();

				if(modelBatch!=null){
					modelBatch.dispose();
					modelBatch = null;
				}

				modelBatch = new ModelBatch();

				if(logotypeNoiseTexture!=null){
					logotypeNoiseTexture.dispose();
					logotypeNoiseTexture = null;
				}

				// Indexes 6, 17 and 18 use the high-detail noise, 9 uses the low one, and every
				// other index uses the mid one.
				switch (additionalEffects) {
					case 6:
					case 17:
					case 18:
						logotypeNoiseTexture = new Texture(Gdx.files.internal("noise/noise_high.jpg"));
						break;
					case 9:
						logotypeNoiseTexture = new Texture(Gdx.files.internal("noise/noise_low.png"));
						break;
					default:
						logotypeNoiseTexture = new Texture(Gdx.files.internal("noise/noise_mid.png"));
						break;
				}

				// Mirrored wrap lets the logotype pass sample outside 0..1 without hard seams.
				logotypeNoiseTexture.setWrap(Texture.TextureWrap.MirroredRepeat, Texture.TextureWrap.MirroredRepeat);

				// 64 degree field of view, with the viewport matching the screen in pixels.
				camera = new PerspectiveCamera(64, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());			

				// z is 65 when the screen is narrower than it is high, otherwise 45.
				camera.position.set(0, 0, (Gdx.graphics.getWidth() < Gdx.graphics.getHeight()) ?  65f : 45f);
				camera.lookAt(0, 0, 0);

				camera.near = 0.1f;
				// The near and far planes enclose the model, which sits at the origin 45 or 65
				// units from the camera.
				camera.far = 1e2f;
				camera.update();

				if(effectBuffer!=null){
					effectBuffer.dispose();
					effectBuffer = null;
				}

				// Rebuilt at the current screen size on each call, so the buffers follow resize.
				effectBuffer = new FrameBuffer(Pixmap.Format.RGB888, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), false);

				if(logotypeBuffer!=null){
					logotypeBuffer.dispose();
					logotypeBuffer = null;
				}

				logotypeBuffer = new FrameBuffer(Pixmap.Format.RGB888, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), false);


				if(logotypeFilter!=null){
					logotypeFilter.dispose();
					logotypeFilter = null;
				}

				// Only additional effect 24 has a scratch overlay.
				if(additionalEffects == 24){
					logotypeFilter = new ScratchOverlay();
				}

				enableLogotype = PreferenceManager.getDefaultSharedPreferences(context)
						.getBoolean("com_jalreno_android_livewallpapers_distortedimage_enableLogotype", true);

				alphaLogotype = PreferenceManager.getDefaultSharedPreferences(context)
						.getBoolean("com_jalreno_android_livewallpapers_distortedimage_enableAlphaLogotype", false);

				rotationalSpeed = PreferenceManager.getDefaultSharedPreferences(context)
						.getInt("com_jalreno_android_livewallpapers_distortedimage_rotationalSpeed", 2);
				// Preference 2 becomes 20. It is multiplied by the frame delta in render().
				rotationalSpeed *= 10;

			}else{

				// Leaving mode 2 releases everything the logotype path owns; clear unloads the
				// queued model before dispose.
				if(logotypeShader!=null){
					logotypeShader.dispose();
					logotypeShader = null;
				}			   

				if(renderer!=null){
					renderer.dispose();
					renderer = null;
				}

				if(modelBatch!=null){
					modelBatch.dispose();
					modelBatch = null;
				}

				if(assetManager != null){
					assetManager.clear();
					assetManager.dispose();
					assetManager = null;
				}

				if(logotypeNoiseTexture!=null){
					logotypeNoiseTexture.dispose();
					logotypeNoiseTexture = null;
				}
				if(effectBuffer!=null){
					effectBuffer.dispose();
					effectBuffer = null;
				}

				if(logotypeBuffer!=null){
					logotypeBuffer.dispose();
					logotypeBuffer = null;
				}

				if(logotypeFilter!=null){
					logotypeFilter.dispose();
					logotypeFilter = null;
				}
			} 

			if(sceneBuffer!=null){
				sceneBuffer.dispose();
				sceneBuffer = null;
			}

			// Recreated on each call at the current screen size, with depth for the logotype.
			sceneBuffer = new FrameBuffer(Pixmap.Format.RGB888, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);

			proximityEnabled = PreferenceManager.getDefaultSharedPreferences(context)
					.getBoolean("com_jalreno_android_livewallpapers_distortedimage_proximitySensor", false);

			// Any previous proximity sensor is stopped before a new one replaces it.
			if(proximityEnabled == true){
				if(proximitySensor != null)
					proximitySensor.stop();

				proximitySensor = new ProximitySensor(context);

				proximitySensor.start();
			}else{

				// Set to null so that updateScene stops overriding the preference strength.
				if(proximitySensor != null)
					proximitySensor.stop();

				proximitySensor = null;
			}

			// Read on every call; while the proximity sensor exists, updateScene replaces this
			// value every frame.
			effectStrength = PreferenceManager.getDefaultSharedPreferences(context)
					.getInt("com_jalreno_android_livewallpapers_distortedimage_effectStrength", 7);

			// The previous final-pass program is released before it is rebuilt.
			if(effectShader!=null){
				effectShader.dispose();
				effectShader = null;
			}

			effects = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context)
					.getString("com_jalreno_android_livewallpapers_distortedimage_effects", "3"));

			Gdx.app.log("Distorted Image", "Effect #"+effects);

			String fragmentToUse = getEffectShaderSource(effects);
			
			if(blackWhite){
				fragmentToUse = fragmentToUse.replace("#define_blackwhite_color", "#define black_white_color ");
			}else{
				fragmentToUse = fragmentToUse.replace("#define_blackwhite_color", "");
			}

			if(effects==29){
				fragmentToUse = fragmentToUse.replace("#define_invert_color", "#define invert_color ");	
			}else{
				fragmentToUse = fragmentToUse.replace("#define_invert_color", "");
			}


			if(effectNoiseTexture!=null){
				effectNoiseTexture.dispose();
				effectNoiseTexture = null;
			}

			switch (effects) {
			case 6:
			case 17:
			case 18:
				effectNoiseTexture = new Texture(Gdx.files.internal("noise/noise_high.jpg"));
				break;
			case 9:
				effectNoiseTexture = new Texture(Gdx.files.internal("noise/noise_low.png"));
				break;
			default:
				effectNoiseTexture = new Texture(Gdx.files.internal("noise/noise_mid.png"));

				break;
			}

			// The final pass uses plain repeat wrapping, unlike the mirrored wrap of the logotype
			// pass.
			effectNoiseTexture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);

			if(effectFilter != null){
				effectFilter.dispose();
				effectFilter = null;
			}

			if(effects==24){
				effectFilter = new ScratchOverlay();
			}

			// Built last, so its placeholder replacements and noise choice already match the
			// effects index.
			effectShader = new ShaderProgram(ShaderSources.vertex, fragmentToUse);

			if (!effectShader.isCompiled()) {		
				throw new GdxRuntimeException(effectShader.getLog());
			}else{
				Gdx.app.log("shader", "shader compiled successfully!");
			}

			// Locations are fetched from the new program.
			effectNoiseLocation = effectShader.getUniformLocation("u_textureNoise");
			effectTextureLocation = effectShader.getUniformLocation("u_texture");	
			effectTimeLocation = effectShader.getUniformLocation("iGlobalTime");	
			effectResolutionLocation = effectShader.getUniformLocation("iResolution");	
			effectStrengthLocation = effectShader.getUniformLocation("u_strength");	

			resolution = new Vector2(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());                                                  
			

			// Cleared only after every step above succeeded, which stops render from reapplying
			// the settings on the next frame.
			WallpaperSettings.finishRequested = false;
	}

	@Override
	public void resize(int w, int h) {

		// Screen-sized placeholders; applySettings overwrites them with fitted sizes in the image
		// modes.
		this.imageWidth = w;
		this.imageHeight = h;
		viewport.viewportWidth = imageWidth;
		viewport.viewportHeight = imageHeight;
		// Centring the camera puts pixel (0,0) at the bottom-left corner of the screen.
		viewport.position.set(viewport.viewportWidth / 2, viewport.viewportHeight / 2, 0);
		viewport.update();

		if(spriteBatch != null){
			spriteBatch.dispose();
			spriteBatch = null;
		}

		// A new batch is made on every resize, before applySettings, which the render path needs.
		spriteBatch = new SpriteBatch();

		// Must follow the viewport and batch setup, because it sizes the buffers from the current
		// Gdx.graphics dimensions.
		applySettings();

		Gdx.input.setInputProcessor(this);
	}

	@Override
	public void create() {
		super.create();
		// Must exist before resize, which sets its viewport size.
		viewport = new OrthographicCamera(100,100);

		if(screenQuad!=null){
			screenQuad.dispose();
			screenQuad = null;
		}

		// The previous quad, if any, is released before a new one is built.
		screenQuad = RandomHelper.createQuadMesh();

		if(blackTexture!=null){
			blackTexture.dispose();
			blackTexture = null;
		}

		// The previous black texture, if any, is released before it is reloaded.
		blackTexture = new Texture(Gdx.files.internal("images/black.png"));
		screenRegion = new TextureRegion();
	}

	/**
	 * Updates time, scrolling, video panning, the image timer and effect strength every frame
	 * */
	public void updateScene() {
		/**
		 * Accumulate elapsed time for the shaders
		 */
		elapsedTime+= Gdx.graphics.getDeltaTime();

		/**Update motion based on sensors values
		 * */
		if(scrollMode==1 || scrollMode == 2){
			// Guards the window between a scroll mode being read and its sensor being created.
			if(scrollSensor!=null){

				// get sensor values
				sensorValues = scrollSensor.getValues();

				// The gyroscope uses a factor of 7 and gravity a factor of 12. The axis signs swap
				// depending on whether Gdx.graphics.getHeight() exceeds Gdx.graphics.getWidth().
				if(scrollSensor.getSensorType() == Sensor.TYPE_GYROSCOPE){
					// Example in portrait with gyroscope values [0.5, -1]: offsetX = 1*7 = 7 and
					// offsetY = 0.5*7 = 3.5.
					if(Gdx.graphics.getHeight() > Gdx.graphics.getWidth()){
						offsetX = -sensorValues[1] * 7;
						offsetY = sensorValues[0] * 7;
					}else{
						offsetX = -sensorValues[0] * 7;
						offsetY = -sensorValues[1] * 7;
					}
				}else if(scrollSensor.getSensorType() == Sensor.TYPE_GRAVITY){
					if(Gdx.graphics.getHeight() > Gdx.graphics.getWidth()){
						offsetX = sensorValues[0] * 12;
						offsetY = sensorValues[1] * 12;
					}else{
						offsetX = -sensorValues[0] * 12;
						offsetY = sensorValues[1] * 12;
					}
				}
			}
		}

		// Video panning runs whenever a player exists, in modes 0 and 2.
		if(videoPlayer != null){

			if(videoMode == 0){
				//Prevent panning out of the video

				float maxPanX = videoPlayer.getPanLimitX();
				// Limits are read from the player on each frame, so they follow its current camera
				// setup.
				float maxPanY = videoPlayer.getPanLimitY();

				// Each frame the sensor offset is scaled by 0.175 and added to the position, which
				// is then clamped to [-maxPanX, maxPanX] on x and [-maxPanY, maxPanY] on y. Example:
				// offsetX=10 moves x by -1.75 per frame.
				videoPlayer.getCamera().position.x -= offsetX * 0.175f;

				//Pan X			
				if(-maxPanX >= videoPlayer.getCamera().position.x ){
					videoPlayer.getCamera().position.x = -maxPanX;
				}

				if(maxPanX <= videoPlayer.getCamera().position.x ){
					videoPlayer.getCamera().position.x = maxPanX;
				}

				videoPlayer.getCamera().position.y -= offsetY * 0.175f;

				//Pan Y
				if(-maxPanY >= videoPlayer.getCamera().position.y ){
					videoPlayer.getCamera().position.y = -maxPanY;
				}

				if(maxPanY <= videoPlayer.getCamera().position.y ){
					videoPlayer.getCamera().position.y = maxPanY;
				}

			}else{
				// Any mode other than 0 pins the video camera to the centre.
				videoPlayer.getCamera().position.x = 0;
				videoPlayer.getCamera().position.y = 0;
			}

			// Recomputes the camera matrices after the position changes.
			videoPlayer.getCamera().update();
		}
		
		/*
		 * Change background image after some time   	    	   
		 * */
		if(imageChanger != null){
			// Advances the timer by the frame delta in seconds; when it expires it calls
			// TextureLoadCallback.
			imageChanger.update(Gdx.graphics.getDeltaTime());
		}

		if(proximitySensor != null){
			// A distance of 0 gives ratio 1 and strength 10; a distance at maximum range gives 0,
			// which is clamped to 0.1 and strength 1. For example, 2 out of a maximum of 5 gives
			// 0.6 and strength 6.
			float ratio = 1f - proximitySensor.getDistance()/proximitySensor.getMaximumRange();
			if(ratio < 0.1f)ratio=0.1f;
			effectStrength = (int) ((ratio) * 10);
		}

		/**Update the strength of the overlay effects
		 * */
		if(effectFilter != null){
			// The overlay receives this frame's strength, including any value set by the proximity
			// sensor.
			effectFilter.spawnScratches(effectStrength);
		}

		if(logotypeFilter != null){
			logotypeFilter.spawnScratches(additionalEffectStrength);
		}
	}

	@Override
	public void pause() {
		super.pause();

		// The scroll sensor is stopped only in scroll modes 1 and 2, which matches the check in
		// resume.
		if(scrollMode == 1 || scrollMode == 2){
			if(scrollSensor!=null){
				scrollSensor.stop();
			}			
		}

		if(gyroSensor!=null){
			gyroSensor.stop();
		}			

		/**
		 * Pause proximity sensor as well
		 */
		if(proximitySensor != null){
			proximitySensor.stop();
		}


		/*
		 * Pause video     	   
		 * */

		if(videoPlayer != null){
			// Only pauses the player; resume restarts it.
			videoPlayer.pause();
		}
	}

	public void setVideo(FileHandle videoFile){
		// Does nothing unless applySettings has created a player.
		if(videoPlayer == null){
			return;
		}

		// Recorded before playing, so the path check in applySettings sees this file even if play
		// fails.
		currentVideoPath = videoFile.path();

		if(videoPlayer.isPlaying()){
			videoPlayer.stop();
		}

		try {
			// A FileNotFoundException is only printed, which leaves the player stopped.
			videoPlayer.play(videoFile);

			videoPlayer.setLooping(true);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	/** Draws the background image, clamped so that it always covers the screen
	 * 
	 * */
	public void drawBackground(SpriteBatch spriteBatch, Texture backgroundImage, float offsetX, float offsetY){
		// backgroundX is kept between the screen width minus imageWidth and 0, and backgroundY
		// between the screen height minus imageHeight and 0. The position persists across frames, so offsets
		// accumulate until a bound is reached.
		backgroundX += offsetX;
		// Example: with imageWidth 4224 on a 1080 wide screen, backgroundX is kept within [-3144,
		// 0]; starting from -1572 with offsetX 10, it moves to -1562.
		if (backgroundX - Gdx.graphics.getWidth() <= -imageWidth) {			
			backgroundX = -imageWidth + Gdx.graphics.getWidth();
		}			
		if (backgroundX > 0) {
			backgroundX = 0;
		}		
		backgroundY += offsetY;
		if (backgroundY - Gdx.graphics.getHeight() <= -imageHeight) {			
			backgroundY = -imageHeight + Gdx.graphics.getHeight();
		}			
		if (backgroundY > 0) {
			backgroundY = 0;
		}		
		// The texture is stretched to the fitted size, not drawn at its pixel size.
		spriteBatch.draw(backgroundImage , backgroundX, backgroundY, imageWidth, imageHeight);		
	}

	/** Restarts the sensors and the video
	 * */
	@Override
	public void resume() {
		super.resume();

		/**=========================
                 * SCROLLING
                =========================*/
		if(scrollMode == 1 || scrollMode == 2){
			if(scrollSensor!=null){
				// Restarts the sensor that pause stopped, under the same scrollMode check.
				scrollSensor.start();
			}			
		}
		if(gyroSensor!=null){
			gyroSensor.start();
		}			

		/**
		 * Restore proximity sensor as well
		 */
		if(proximitySensor != null){
			proximitySensor.start();
		}

		if(videoPlayer != null){

			// Resumes the video that pause paused.
			videoPlayer.resume();
		}
	}

	public void setVisible(boolean visible) { 
		/** Re-registers input handling when the wallpaper becomes visible
		 */     
		if (visible) {
			// Registering again makes this listener receive the touch callbacks once the wallpaper
			// is shown.
			Gdx.input.setInputProcessor(this);
		}
	}

	@Override
	public boolean touchDown(int x, int y, int pointer, int button) {

		// Returning true marks the event as handled.
		touchDown = true;
		touchX = x;
		touchY = y;
		return true;
	}

	@Override
	public boolean touchDragged(int x, int y, int pointer) {

		touchX = x;
		touchY = y;

		return true;
	}

	@Override
	public void pointerMoved(int x, int y) {

	}

	@Override
	public void render() {
		// Limits the frame rate to the preference value before any work is done.
		throttleFps(fps);

		GL20 gl = Gdx.graphics.getGL20();

		if (gl == null) {
			Gdx.app.log("GL","NULL");
			// With no GL context the frame is skipped entirely.
			return;
		}

		// Settings are reloaded inside the frame callback rather than when the flag is set, so
		// every rebuild of shaders, buffers and textures happens during render().
		if(WallpaperSettings.finishRequested){
			applySettings();
		}

		updateScene();

		// Clears the default framebuffer, where the final pass and the FPS text are drawn.
		gl.glClearColor(0f, 0f, 0f, 1f);
		// clear color and depth buffers
		gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);				

		if (mode == 2){

			// logotypeLoadPending is set again on every applySettings call, so loadLogotype
			// re-applies the material with the alphaLogotype value read after it. The model is
			// touched only once the asset manager's update() reports it loaded.
			if(logotypeLoadPending && assetManager.update()){
				loadLogotype();
			}

			// Until loading has finished (isFinished(), which loads nothing itself), the frame ends
			// here after the clear, without the effect pass and without the FPS text.
			if(!assetManager.isFinished()){
				return;
			}

			// First pass in mode 2: draw the raw video or image into effectBuffer.
			effectBuffer.begin();
			gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);		

			if(logotypeMode == 0){

				// Until the video is prepared, the buffer stays cleared to black.
				if(videoPlayer.isPrepared()){
					videoPlayer.render();
				}
			}else{
				//Draw background

				spriteBatch.begin();
				drawBackground(spriteBatch, backgroundTexture, offsetX, offsetY);
				spriteBatch.end();
			}
			effectBuffer.end();

			// The colour texture of effectBuffer is the input of the logotype shader.
			Texture copyBackground = effectBuffer.getColorBufferTexture();

			// Indexes 6 and 31 sample outside 0..1, so the input is mirrored.
			if(additionalEffects == 6 || additionalEffects == 31){
				copyBackground.setWrap(Texture.TextureWrap.MirroredRepeat, Texture.TextureWrap.MirroredRepeat);
			}

			logotypeBuffer.begin();
			gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

			logotypeShader.begin();				

			// Noise goes to unit 1 and the background to unit 0, matching the integer sampler
			// uniforms set beside them.
			logotypeNoiseTexture.bind(1);  
			logotypeShader.setUniformi(logotypeNoiseLocation, 1);

			copyBackground.bind(0);
			logotypeShader.setUniformi(logotypeTextureLocation, 0);

			logotypeShader.setUniformf(logotypeTimeLocation, elapsedTime);
			logotypeShader.setUniformf(logotypeStrengthLocation, additionalEffectStrength);
			logotypeShader.setUniformf(logotypeResolutionLocation, resolution);

			// The screen quad fills logotypeBuffer with the shaded background.
			screenQuad.render(logotypeShader, GL20.GL_TRIANGLES);

			logotypeShader.end();

			if(logotypeFilter != null){
				// Scratches are drawn over the shaded background inside the same buffer.
				logotypeFilter.draw(spriteBatch); 
			}     

			logotypeBuffer.end();

			Texture sceneTexture = logotypeBuffer.getColorBufferTexture();
			sceneTexture.setWrap(Texture.TextureWrap.MirroredRepeat, Texture.TextureWrap.MirroredRepeat);					

			screenRegion.setRegion(sceneTexture);

			// Frame buffer textures are upside down, so flip vertically
			screenRegion.flip(false, true);

			// The processed background is drawn full-screen first; the logotype is then drawn over
			// it using the same image as its texture.
			sceneBuffer.begin();
			gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

			spriteBatch.begin();
			spriteBatch.draw(screenRegion, 0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());   			

			spriteBatch.end();				

			if(enableLogotype){
				((TextureAttribute) logotypeInstance.materials.get(0).get(TextureAttribute.Diffuse)).set(screenRegion);				 
				// Degrees per second times the frame delta; for example, 20 at 30 fps turns the
				// model about 0.67 degrees per frame.
				logotypeInstance.transform.rotate(Vector3.Y, rotationalSpeed * Gdx.graphics.getDeltaTime());
				modelBatch.begin(camera);
				// renderer supplies the shader that draws the model.
				modelBatch.render(logotypeInstance, renderer);
				modelBatch.end();
			}

			sceneBuffer.end();		
		}else{
			// Outside mode 2, a video takes precedence over an image when both exist.
			if(videoPlayer!=null){
				sceneBuffer.begin();
				gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

				if(videoPlayer.isPrepared()){
					videoPlayer.render();
				}

				sceneBuffer.end();

			}else if(backgroundTexture != null){

				// Maps the batch to screen pixels for the image drawing.
				spriteBatch.setProjectionMatrix(viewport.combined);

				sceneBuffer.begin();
				gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

				spriteBatch.begin();

				drawBackground(spriteBatch, backgroundTexture, offsetX, offsetY);

				spriteBatch.end();

				sceneBuffer.end();
			}

		}

		//Apply the selected effect to the scene
		{
				// The final pass reads sceneBuffer and draws straight to the default framebuffer.
				Texture sceneTexture = sceneBuffer.getColorBufferTexture();

			// Indexes 6 and 31 need mirrored sampling of the scene.
			if(effects == 6 || effects == 31){
				sceneTexture.setWrap(Texture.TextureWrap.MirroredRepeat, Texture.TextureWrap.MirroredRepeat);
			}							

			effectShader.begin();

			effectNoiseTexture.bind(1);  
			effectShader.setUniformi(effectNoiseLocation, 1);

			sceneTexture.bind(0);
			effectShader.setUniformi(effectTextureLocation, 0);

			effectShader.setUniformf(effectTimeLocation, elapsedTime);
			effectShader.setUniformf(effectResolutionLocation, resolution);
			effectShader.setUniformf(effectStrengthLocation, effectStrength);

			// The quad covers the whole screen with the shaded scene.
			screenQuad.render(effectShader, GL20.GL_TRIANGLES);

			effectShader.end();

			if(effectFilter != null){
				// Scratches are drawn on top of the final image.
				effectFilter.draw(spriteBatch); 
			}
		}

		if (showFps) {
			//Display FPS at the top left
			spriteBatch.begin();

			// The text baseline sits 5 pixels plus fpsTextOffset below the top edge.
			FontHelper.drawText(spriteBatch, "FPS: " + Gdx.graphics.getFramesPerSecond(), 5, Gdx.graphics.getHeight() - fpsTextOffset - 5);

			spriteBatch.end();
		}		
	}

	@Override
	public void previewStateChange(boolean isPreview) {
		
	}

	@Override
	public boolean touchUp(int x, int y, int pointer, int button) {
		// Releasing ends the press that touchDown started.
		touchDown = false;

		// Taps are counted on release. A gap longer than tapTimeout, in the units of
		// TimeUtils.nanoTime(), starts a new count.
		if(TimeUtils.nanoTime() - lastTapTime > tapTimeout){
			// A release after more than 0.4 seconds starts a new count.
			tapCount = 0;
		}

		tapCount ++;
		lastTapTime = TimeUtils.nanoTime(); 

		// The activity opens only on exactly the second quick tap, and only when not paused. For
		// example, releases at 0 s and 0.3 s give a count of 2 and open it, while a third at 0.5 s
		// gives 3 and does nothing.
		if(tapCount == 2 && doubleTap){
			if(!paused){
				Intent i = new Intent(context,  WallpaperSettings.class);                      
				// Android requires this flag when startActivity is called from a context that is
				// not an Activity.
				i.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);

			}
		}

		return true;
	}

}
