package com.jalreno.android.livewallpapers.distortedimage;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.util.Log;

import app.sensors.BaseSensor;
import app.sensors.GravitySensor;
import app.sensors.GyroscopeSensor;
import app.sensors.ProximitySensor;

import b.b.a.d.a.e_2;
import b.b.a.d.a.f_2;
import b.b.a.d.a.g_2;

import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.TimeUtils;
import com.jalreno.android.livewallpapers.libgdx.BaseWallpaperListener;

import java.io.File;
import java.io.FileNotFoundException;

public class DistortedImageWallpaper extends BaseWallpaperListener {

	public Context context; 

	b.b.a.d.q backgroundTexture;         
	private com.badlogic.gdx.graphics.g2d.n spriteBatch;       
	private b.b.a.d.l viewport;

	int scrollMode;
	BaseSensor gyroSensor; 
	// sensor used for scrolling
	BaseSensor scrollSensor;	
	ProximitySensor proximitySensor;
	// values of the scroll sensor
	private float[] sensorValues;
	
	int touchX, touchY;
	boolean touchDown, doubleTap;

	private int fps;
	public float fpsTextOffset;
	public float scaleX = 1, scaleY = 1;
	
	private float zoomFactor;
	float offsetX = 0, offsetY = 0;
	
	// Try to detect double tap event
	private int tapCount;
	private long lastTapTime;
	private long tapTimeout = 400000000L;

	private boolean showFps;

	/* To change the background image over time
	 * */
	private int backgroundIndex;
	private boolean changeImages;
	private int imageTime;
	CountdownTimer imageChanger;	
	
	 /*Position and size of the background image
	 * */
	float backgroundX, backgroundY;
	private float imageWidth;
	private float imageHeight; 
	
	 private b.b.a.d.q blackTexture;
	 private boolean blackWhite;
	 private int effectStrength;
	 private boolean proximityEnabled;		

	 ShaderProgram logotypeShader; 
	 ShaderProgram effectShader;
	 
	 int logotypeNoiseLocation;
	 int logotypeTextureLocation;
	 int logotypeTimeLocation;
	 int logotypeResolutionLocation;
	 int logotypeStrengthLocation;
	 
	 int effectNoiseLocation;
	 int effectTextureLocation;
	 int effectTimeLocation;
	 int effectResolutionLocation;
	 int effectStrengthLocation;
		 
	 b.b.a.d.k screenQuad;
	 private b.b.a.d.q logotypeNoiseTexture;
	 private b.b.a.d.q effectNoiseTexture;
	 
	 public static float elapsedTime;
	 LogotypeShader renderer;
	 FrameBuffer sceneBuffer;
	 FrameBuffer effectBuffer;
	 FrameBuffer logotypeBuffer;
	 
	 private b.b.a.d.m camera;
	 private f_2 modelBatch;
	 
	 private g_2 logotypeInstance; 
	 private b.b.a.a.e assetManager;
	
	 Vector2 resolution;
	 private com.badlogic.gdx.graphics.g2d.q screenRegion;
	 
	 private int mode;
	 private int videoMode;
	 private boolean enableLogotype;
	 private boolean alphaLogotype;
	 private int rotationalSpeed;

	 private int logotypeMode;
	 private EffectOverlay effectFilter;
	 private EffectOverlay logotypeFilter;
			 
	 private boolean logotypeLoadPending;

	private int additionalEffects;
	private int effects;

	static int imageIndex;

	b.b.a.g.e videoPlayer;

	private float volume;

	private int additionalEffectStrength;

	private int preInstalledVideo;

	private static String currentVideoPath;
	
	/**
	 * Values 1 to 33 select a source. Any other value, including 0 and negatives, falls back to
	 * defaultEffect.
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
				 
	 private void loadLogotype(){
		 logotypeInstance = new g_2(assetManager.a("objects/logotype.g3db", e_2.class));

		 if(alphaLogotype){		
			 // GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA
			 logotypeInstance.b_4.get(0).a(new b.b.a.d.a.a.a_2(770, 771));
		 }
		  
		 logotypeInstance.b_4.get(0).a(new b.b.a.d.a.a.j(b.b.a.d.a.a.j.d, blackTexture));
		  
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
			scaleX = b.b.a.f_2.b.a() / 1080f;
			scaleY = b.b.a.f_2.b.b()  / 1920f;
			// Preference 0 gives 1.0, 1 gives 1.1, 2 gives 1.2, and anything else gives 1.0.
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

			// The old sensor is stopped before any replacement. When scrollMode is neither 1 nor 2
			// the field keeps the stopped sensor, and pause and resume skip it in those modes.
			if(scrollSensor != null){
				scrollSensor.stop();
			}

			// initialize sensors
			if (scrollMode == 1 || scrollMode == 2) {

				// Two entries: index 0 and 1 are read in updateScene.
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

			mode = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context)
					.getString("com_jalreno_android_livewallpapers_distortedimage_mode", "0"));
			// Video is used for mode 0, or mode 2 with logotypeMode 0. Images are used for mode 1,
			// or mode 2 with logotypeMode 1.
			logotypeMode = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context)
					.getString("com_jalreno_android_livewallpapers_distortedimage_logotypeMode", "1"));
			/*
			 * Changing video background    
			 * */
			if(mode == 0 || (mode == 2 && logotypeMode == 0)){

				videoMode = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context)
						.getString("com_jalreno_android_livewallpapers_distortedimage_videoMode", "0"));
				preInstalledVideo = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context)
						.getString("com_jalreno_android_livewallpapers_distortedimage_preInstalledVideo", "3"));
				// abstract_line.mp4 is used when preInstalledVideo is outside 0 to 5. A user video
				// that exists and is enabled overrides both.
				b.b.a.c.b_2 videoToLoad = b.b.a.f_2.e.a("abstract_line.mp4");

				switch(preInstalledVideo){
				case 0:
					videoToLoad = b.b.a.f_2.e.a("abstraction.mp4");
					break;
				case 1:
					videoToLoad = b.b.a.f_2.e.a("autumn.mp4");
					break;
				case 2: 
					videoToLoad = b.b.a.f_2.e.a("clouds.mp4");
					break;
				case 3:
					videoToLoad = b.b.a.f_2.e.a("midnight_beach.mp4");
					break;			
				case 4: 
					videoToLoad = b.b.a.f_2.e.a("small_waterfall.mp4");
					break;
				case 5:
					videoToLoad = b.b.a.f_2.e.a("waterfalls.mp4");
					break;
				}

				/** Load selected video
				 * */
				String userBackground = PreferenceManager.getDefaultSharedPreferences(context)
						.getString("com_jalreno_android_livewallpapers_distortedimage_userVideo","");
				boolean enableUserBackground = PreferenceManager.getDefaultSharedPreferences(context)
						.getBoolean("com_jalreno_android_livewallpapers_distortedimage_enableCustomVideo",false);

				b.b.a.f_2.a.b("userBackground", ("-- " + userBackground));

				//Check that the selected file exists
				boolean fileExists = new File(userBackground).exists();

				if(fileExists && enableUserBackground){
					videoToLoad = b.b.a.f_2.e.b(userBackground);
				}

				b.b.a.d.l screenResolution = new b.b.a.d.l(100,100);
				// Derived from zoomFactor: 1 gives 1.0, 1.1 gives 0.9, 1.2 gives 0.8.
				screenResolution.o = 1 - (zoomFactor - 1);
				
				if(videoPlayer == null){

					videoPlayer = new b.b.a.g.e(screenResolution, screenResolution.o, videoMode);    	        
					currentVideoPath = videoToLoad.h();
					setVideo(videoToLoad);

				}else{
					videoPlayer.a(screenResolution, videoMode);

					if(!videoPlayer.f()){
						videoPlayer.i();
					}
				}

				/**
				 * To make changing video possible without restarting app
				 * */
				if(currentVideoPath!=videoToLoad.h()){

					setVideo(videoToLoad);
				}

				/**Video volume, multiplied by 0.1f
				 * and updated at runtime*/
				volume = PreferenceManager.getDefaultSharedPreferences(context)
						.getInt("com_jalreno_android_livewallpapers_distortedimage_volume", 0);			
				// The stored integer is scaled by 0.1, so 7 becomes 0.7.
				volume*=0.1f; 

				if(videoPlayer != null){
					videoPlayer.a(volume);
				}

			}else{

				// Leaving the video modes stops playback before the player is released, then drops
				// the reference so a later video mode builds a new one.
				if(videoPlayer != null){
					if(videoPlayer.f()){
						videoPlayer.j();									
					}

					videoPlayer.a();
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

					backgroundIndex = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context)
							.getString("com_jalreno_android_livewallpapers_distortedimage_background", "5"));

					imageIndex = backgroundIndex; 
				}

				String backgroundImageName = "images/"+imageIndex+".jpg"; 
				String userBackground = PreferenceManager.getDefaultSharedPreferences(context)
						.getString("com_jalreno_android_livewallpapers_distortedimage_userBackground","");
				boolean enableUserBackground = PreferenceManager.getDefaultSharedPreferences(context)
						.getBoolean("com_jalreno_android_livewallpapers_distortedimage_enableCustomImage",false);

				b.b.a.f_2.a.b("userBackground", ("-- " + userBackground));

				//Check that the selected image exists
				boolean fileExists = new File(userBackground).exists();

				// The previous texture is released before a new one is loaded, so repeated calls
				// keep a single background texture.
				if(backgroundTexture!=null){
					backgroundTexture.a();
					backgroundTexture = null;
				}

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
					// The timer runs only when no user image was loaded, so a user image is never
					// replaced by the rotation.
					TextureLoader loader = new TextureLoader(new TextureLoadHolder(this));
					imageChanger = new CountdownTimer(new TextureLoadCallback(this, loader ), imageTime);
					imageChanger.setRepeating(true);
					imageChanger.start();
				}else{
					if(imageChanger != null){
						imageChanger.stop();
						imageChanger = null;
					}
				}

				boolean widerScreen;
				//Determine screen side from which to center image   	   	    
				if(backgroundTexture.o()*1.0f/b.b.a.f_2.b.b() > (backgroundTexture.n()*1.0f / b.b.a.f_2.b.a())){
					widerScreen = true;
				}else{
					widerScreen = false;
				}

				// Example: n()=2000, o()=1000, b.b.a.f_2.b.a()=1080, b.b.a.f_2.b.b()=1920, zoom
				// 1.1. Then ratio1=0.5, ratio2≈0.52 and ratio3≈1.85, so widerScreen is false.
				// imageHeight = 1920*1.1 = 2112 and imageWidth = 2112/0.5 = 4224.
				float ratio1 = backgroundTexture.o()*1.0f/backgroundTexture.n();	
				float ratio2 = backgroundTexture.o()*1.0f/b.b.a.f_2.b.b();	
				float ratio3 = backgroundTexture.n()*1.0f/b.b.a.f_2.b.a();	

				//Factor by which it is needed to scale image up or down
				if(widerScreen){

					// n()/ratio3 is b.b.a.f_2.b.a() again, so imageWidth is that value times
					// zoomFactor, and the n:o proportion is kept through ratio1.
					imageWidth = backgroundTexture.n() / (ratio3) * zoomFactor;			
					imageHeight = imageWidth * ratio1;

				}else{
					imageHeight = backgroundTexture.o() / (ratio2) * zoomFactor;
					imageWidth = imageHeight / ratio1;				
				}

				// This centres the image. With the numbers above, backgroundX = (1080-4224)/2 =
				// -1572.
				backgroundX = (-imageWidth + b.b.a.f_2.b.a()) / 2;
				backgroundY = (-imageHeight + b.b.a.f_2.b.b()) / 2;

			}else{
				if(backgroundTexture!=null){
					backgroundTexture.a();
				}
				backgroundTexture = null;

				if(imageChanger != null){
					imageChanger.stop();
					imageChanger = null;
				}
			}

			if(mode == 2){

				if(assetManager == null){
					assetManager = new b.b.a.a.e();				

					// Queue the 3D model of the logotype for loading
					assetManager.b("objects/logotype.g3db", e_2.class);     
				}

				// alphaLogotype is read further down, but loadLogotype only runs from e(), so it
				// always sees the value from this call.
				logotypeLoadPending = true;

				if(logotypeShader!=null){
					logotypeShader.a();
					logotypeShader = null;
				}			   

				additionalEffectStrength = PreferenceManager.getDefaultSharedPreferences(context)
						.getInt("com_jalreno_android_livewallpapers_distortedimage_additionalEffectStrength", 5);

				additionalEffects = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context)
						.getString("com_jalreno_android_livewallpapers_distortedimage_additionalEffects", "1"));

				String effectShader = getEffectShaderSource(additionalEffects);

				// The placeholder is always either turned into a real #define or removed, so it
				// never reaches the compiler.
				if(blackWhite){
					effectShader = effectShader.replace("#define_blackwhite_color", "#define black_white_color ");
				}else{
					effectShader = effectShader.replace("#define_blackwhite_color", "");
				}

				// Only effect 29 gets the invert define.
				if(additionalEffects==29){
					effectShader = effectShader.replace("#define_invert_color", "#define invert_color ");	
				}else{
					effectShader = effectShader.replace("#define_invert_color", "");
				}				

				logotypeShader = new ShaderProgram(ShaderSources.vertex, effectShader);

				if (!logotypeShader.l()) {		
					throw new com.badlogic.gdx.utils.j(logotypeShader.j());
				}else{
					b.b.a.f_2.a.b("shaderLogotypeBackground", "shader compiled successfully!");
				}

				logotypeNoiseLocation = logotypeShader.c("u_textureNoise");
				logotypeTextureLocation = logotypeShader.c("u_texture");	
				logotypeTimeLocation = logotypeShader.c("iGlobalTime");	
				logotypeResolutionLocation = logotypeShader.c("iResolution");	
				logotypeStrengthLocation = logotypeShader.c("u_strength");	

				if(renderer!=null){
					renderer.a();
					renderer = null;
				}

				renderer = new LogotypeShader();
				renderer.g();

				if(modelBatch!=null){
					modelBatch.a();
					modelBatch = null;
				}

				modelBatch = new f_2();

				if(logotypeNoiseTexture!=null){
					logotypeNoiseTexture.a();
					logotypeNoiseTexture = null;
				}

				// Effects 6, 17 and 18 use the high noise image and 9 the low one. All others use
				// the mid one. The same mapping is repeated for effectNoiseTexture below.
				switch (additionalEffects) {
					case 6:
					case 17:
					case 18:
						logotypeNoiseTexture = new b.b.a.d.q(b.b.a.f_2.e.a("noise/noise_high.jpg"));
						break;
					case 9:
						logotypeNoiseTexture = new b.b.a.d.q(b.b.a.f_2.e.a("noise/noise_low.png"));
						break;
					default:
						logotypeNoiseTexture = new b.b.a.d.q(b.b.a.f_2.e.a("noise/noise_mid.png"));
						break;
				}

				// Logotype noise wraps mirrored, while effect noise below uses plain Repeat.
				logotypeNoiseTexture.a(b.b.a.d.q.b_2.MirroredRepeat, b.b.a.d.q.b_2.MirroredRepeat);

				camera = new b.b.a.d.m(64, b.b.a.f_2.b.a(), b.b.a.f_2.b.b());			

				// z is 65 when b.b.a.f_2.b.a() is smaller than b.b.a.f_2.b.b(), otherwise 45.
				camera.a.d(0, 0, (b.b.a.f_2.b.a() < b.b.a.f_2.b.b()) ?  65f : 45f);
				camera.a(0, 0, 0);

				camera.h = 0.1f;
				camera.i = 1e2f;
				camera.b();

				if(effectBuffer!=null){
					effectBuffer.a();
					effectBuffer = null;
				}

				effectBuffer = new FrameBuffer(b.b.a.d.n.c.RGB888, b.b.a.f_2.b.a(), b.b.a.f_2.b.b(), false);

				if(logotypeBuffer!=null){
					logotypeBuffer.a();
					logotypeBuffer = null;
				}

				logotypeBuffer = new FrameBuffer(b.b.a.d.n.c.RGB888, b.b.a.f_2.b.a(), b.b.a.f_2.b.b(), false);


				if(logotypeFilter!=null){
					logotypeFilter.dispose();
					logotypeFilter = null;
				}

				if(additionalEffects == 24){
					logotypeFilter = new EffectOverlay();
				}

				enableLogotype = PreferenceManager.getDefaultSharedPreferences(context)
						.getBoolean("com_jalreno_android_livewallpapers_distortedimage_enableLogotype", true);

				alphaLogotype = PreferenceManager.getDefaultSharedPreferences(context)
						.getBoolean("com_jalreno_android_livewallpapers_distortedimage_enableAlphaLogotype", false);

				rotationalSpeed = PreferenceManager.getDefaultSharedPreferences(context)
						.getInt("com_jalreno_android_livewallpapers_distortedimage_rotationalSpeed", 2);
				// Preference 2 becomes 20. It is multiplied by the frame delta in e().
				rotationalSpeed *= 10;

			}else{

				if(logotypeShader!=null){
					logotypeShader.a();
					logotypeShader = null;
				}			   

				if(renderer!=null){
					renderer.a();
					renderer = null;
				}

				if(assetManager != null){
					assetManager.h();
					assetManager.a();
					assetManager = null;
				}

				if(logotypeNoiseTexture!=null){
					logotypeNoiseTexture.a();
					logotypeNoiseTexture = null;
				}
				if(effectBuffer!=null){
					effectBuffer.a();
					effectBuffer = null;
				}

				if(logotypeBuffer!=null){
					logotypeBuffer.a();
					logotypeBuffer = null;
				}

				if(logotypeFilter!=null){
					logotypeFilter.dispose();
					logotypeFilter = null;
				}
			} 

			if(sceneBuffer!=null){
				sceneBuffer.a();
				sceneBuffer = null;
			}

			// Unlike the other two buffers, this one is built with true as its last argument,
			// since the 3D logotype is drawn into it.
			sceneBuffer = new FrameBuffer(b.b.a.d.n.c.RGB888, b.b.a.f_2.b.a(), b.b.a.f_2.b.b(), true);

			blackWhite = PreferenceManager.getDefaultSharedPreferences(context)
					.getBoolean("com_jalreno_android_livewallpapers_distortedimage_blackWhiteMode", false);

			proximityEnabled = PreferenceManager.getDefaultSharedPreferences(context)
					.getBoolean("com_jalreno_android_livewallpapers_distortedimage_proximitySensor", false);

			// Any existing proximity sensor is stopped before being replaced or dropped.
			if(proximityEnabled == true){
				if(proximitySensor != null)
					proximitySensor.stop();

				proximitySensor = new ProximitySensor(context);

				proximitySensor.start();
			}else{

				if(proximitySensor != null)
					proximitySensor.stop();

				proximitySensor = null;
			}

			effectStrength = PreferenceManager.getDefaultSharedPreferences(context)
					.getInt("com_jalreno_android_livewallpapers_distortedimage_effectStrength", 7);

			if(effectShader!=null){
				effectShader.a();
				effectShader = null;
			}

			effects = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context)
					.getString("com_jalreno_android_livewallpapers_distortedimage_effects", "3"));

			b.b.a.f_2.a.b("Distorted Image", "Effect #"+effects);

			String vertexShader = ShaderSources.vertex;
			String fragmentShader = ShaderSources.defaultEffect;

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
				effectNoiseTexture.a();
				effectNoiseTexture = null;
			}

			switch (effects) {
			case 6:
			case 17:
			case 18:
				effectNoiseTexture = new b.b.a.d.q(b.b.a.f_2.e.a("noise/noise_high.jpg"));
				break;
			case 9:
				effectNoiseTexture = new b.b.a.d.q(b.b.a.f_2.e.a("noise/noise_low.png"));
				break;
			default:
				effectNoiseTexture = new b.b.a.d.q(b.b.a.f_2.e.a("noise/noise_mid.png"));

				break;
			}

			effectNoiseTexture.a(b.b.a.d.q.b_2.Repeat, b.b.a.d.q.b_2.Repeat);

			if(effectFilter != null){
				effectFilter.dispose();
				effectFilter = null;
			}

			if(effects==24){
				effectFilter = new EffectOverlay();
			}

			effectShader = new ShaderProgram(vertexShader, fragmentToUse);

			if (!effectShader.l()) {		
				throw new com.badlogic.gdx.utils.j(effectShader.j());
			}else{
				b.b.a.f_2.a.b("shader", "shader compiled successfully!");
			}

			effectNoiseLocation = effectShader.c("u_textureNoise");
			effectTextureLocation = effectShader.c("u_texture");	
			effectTimeLocation = effectShader.c("iGlobalTime");	
			effectResolutionLocation = effectShader.c("iResolution");	
			effectStrengthLocation = effectShader.c("u_strength");	

			resolution = new Vector2(b.b.a.f_2.b.a(), b.b.a.f_2.b.b());                                                  
			

			// The flag is cleared only after every step above has run, so if a shader fails to
			// compile and throws, the flag stays set and the next frame calls applySettings again.
			WallpaperSettings.finishRequested = false;
	}

	@Override
	public void c(int w, int h) {

		// In the image modes applySettings, called below, replaces these with the fitted image
		// size. Otherwise they keep w and h.
		this.imageWidth = w;
		this.imageHeight = h;
		viewport.j = imageWidth;
		viewport.k = imageHeight;
		viewport.a.d(viewport.j / 2, viewport.k / 2, 0);
		viewport.b();

		if(spriteBatch != null){
			spriteBatch.a();
			spriteBatch = null;
		}

		spriteBatch = new com.badlogic.gdx.graphics.g2d.n();

		applySettings();

		// Input is registered after the settings load, and again in setVisible.
		b.b.a.f_2.d.a(this);
	}

	@Override
	public void d() {
		super.d();
		viewport = new b.b.a.d.l(100,100);

		if(screenQuad!=null){
			screenQuad.a();
			screenQuad = null;
		}

		screenQuad = RandomHelper.createQuadMesh();

		if(blackTexture!=null){
			blackTexture.a();
			blackTexture = null;
		}

		blackTexture = new b.b.a.d.q(b.b.a.f_2.e.a("images/black.png"));
		screenRegion = new com.badlogic.gdx.graphics.g2d.q();
	}

	/**
	 * Updates time, scrolling, video panning, the image timer and effect strength every frame
	 * */
	public void updateScene() {
		/**
		 * Accumulate elapsed time for the shaders
		 */
		elapsedTime+= b.b.a.f_2.b.g();

		/**Update motion based on sensors values
		 * */
		if(scrollMode==1 || scrollMode == 2){
			if(scrollSensor!=null){

				// get sensor values
				sensorValues = scrollSensor.getValues();

				// Type 4 uses a factor of 7 and type 9 a factor of 12. The axis signs swap
				// depending on whether b.b.a.f_2.b.b() exceeds b.b.a.f_2.b.a().
				if(scrollSensor.getSensorType() == 4){
					if(b.b.a.f_2.b.b() > b.b.a.f_2.b.a()){
						offsetX = -sensorValues[1] * 7;
						offsetY = sensorValues[0] * 7;
					}else{
						offsetX = -sensorValues[0] * 7;
						offsetY = -sensorValues[1] * 7;
					}
				}else if(scrollSensor.getSensorType() == 9){
					if(b.b.a.f_2.b.b() > b.b.a.f_2.b.a()){
						offsetX = sensorValues[0] * 12;
						offsetY = sensorValues[1] * 12;
					}else{
						offsetX = -sensorValues[0] * 12;
						offsetY = sensorValues[1] * 12;
					}
				}
			}
		}

		if(videoPlayer != null){

			if(videoMode == 0){
				//Prevent panning out of the video

				float v0 = videoPlayer.c();
				float u0 = videoPlayer.d();

				// Each frame the sensor offset is scaled by 0.175 and added to the position, which
				// is then clamped to [-v0, v0] on f and [-u0, u0] on g. Example: offsetX=10 moves
				// f by -1.75 per frame.
				videoPlayer.b().a.f -= offsetX * 0.175f;

				//Pan X			
				if(-v0 >= videoPlayer.b().a.f ){
					videoPlayer.b().a.f = -v0;
				}

				if(v0 <= videoPlayer.b().a.f ){
					videoPlayer.b().a.f = v0;
				}

				videoPlayer.b().a.g -= offsetY * 0.175f;

				//Pan Y
				if(-u0 >= videoPlayer.b().a.g ){
					videoPlayer.b().a.g = -u0;
				}

				if(u0 <= videoPlayer.b().a.g ){
					videoPlayer.b().a.g = u0;
				}

			}else{
				// With any videoMode other than 0 the video is pinned at 0,0 and sensor offsets
				// are ignored.
				videoPlayer.b().a.f = 0;
				videoPlayer.b().a.g = 0;
			}

			videoPlayer.b().b();
		}
		
		/*
		 * Change background image after some time   	    	   
		 * */
		if(imageChanger != null){
			imageChanger.update(b.b.a.f_2.b.g());
		}

		if(proximitySensor != null){
			// Distance 0 gives ratio 1 and strength 10. Half the max range gives 5. At or beyond
			// max range the ratio is clamped to 0.1, so the strength never drops below 1.
			float ratio = 1f - proximitySensor.getDistance()/proximitySensor.getMaxRange();
			// Lower bound that keeps effectStrength at 1 or more.
			if(ratio < 0.1f)ratio=0.1f;
			// While the proximity sensor exists, this overwrites the effectStrength preference
			// every frame.
			effectStrength = (int) ((ratio) * 10);
		}

		/**Update the strength of the overlay effects
		 * */
		if(effectFilter != null){
			effectFilter.setStrength(effectStrength);
		}

		if(logotypeFilter != null){
			logotypeFilter.setStrength(additionalEffectStrength);
		}
	}

	@Override
	public void pause() {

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
			videoPlayer.g();
		}
	}

	public void setVideo(b.b.a.c.b_2 videoFile){
		// Does nothing until a player exists, so applySettings creates the player before calling
		// this.
		if(videoPlayer == null){
			return;
		}

		currentVideoPath = videoFile.h();

		if(videoPlayer.f()){
			videoPlayer.j();
		}

		try {
			videoPlayer.a(videoFile);

			videoPlayer.a(true);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	/** Draws the background image, clamped so that it always covers the screen
	 * 
	 * */
	public void drawBackground(com.badlogic.gdx.graphics.g2d.n spriteBatch, b.b.a.d.q backgroundImage, float offsetX, float offsetY){
		// backgroundX is kept between b.b.a.f_2.b.a()-imageWidth and 0, and backgroundY between
		// b.b.a.f_2.b.b()-imageHeight and 0. The position persists across frames, so offsets
		// accumulate until a bound is reached.
		backgroundX += offsetX;
		if (backgroundX - b.b.a.f_2.b.a() <= -imageWidth) {			
			backgroundX = -imageWidth + b.b.a.f_2.b.a();
		}			
		if (backgroundX > 0) {
			backgroundX = 0;
		}		
		backgroundY += offsetY;
		if (backgroundY - b.b.a.f_2.b.b() <= -imageHeight) {			
			backgroundY = -imageHeight + b.b.a.f_2.b.b();
		}			
		if (backgroundY > 0) {
			backgroundY = 0;
		}		
		spriteBatch.a(backgroundImage , backgroundX, backgroundY, imageWidth, imageHeight);		
	}

	/** Restarts the sensors and the video
	 * */
	@Override
	public void c() {

		/**=========================
                 * SCROLLING
                =========================*/
		if(scrollMode == 1 || scrollMode == 2){
			if(scrollSensor!=null){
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

			videoPlayer.i();
		}
	}

	public void setVisible(boolean visible) { 
		/** Re-registers input handling when the wallpaper becomes visible
		 */     
		if (visible) {
			b.b.a.f_2.d.a(this);
		}
	}

	@Override
	public boolean a(int x, int y, int pointer, int button) {

		touchDown = true;
		touchX = x;
		touchY = y;
		return true;
	}

	@Override
	public boolean a(int x, int y, int pointer) {

		touchX = x;
		touchY = y;

		return true;
	}

	@Override
	public void b(int arg0, int arg1) {

	}

	@Override
	public void e() {
		throttleFps(fps);

		b.b.a.d.g gl = b.b.a.f_2.b.c();

		if (gl == null) {
			b.b.a.f_2.a.b("GL","NULL");
			return;
		}

		// Settings are reloaded inside the frame callback rather than when the flag is set, so
		// every rebuild of shaders, buffers and textures happens during e().
		if(WallpaperSettings.finishRequested){
			applySettings();
		}

		updateScene();

		// 16640 is the sum of the color and depth clear bits named in the comment below. The same
		// value is used for each buffer.
		gl.glClearColor(0f, 0f, 0f, 1f);
		// clear color and depth buffers
		gl.glClear(16640);				

		if (mode == 2){

			// logotypeLoadPending is set again on every applySettings call, so loadLogotype
			// re-applies the material with the alphaLogotype value read after it. The model is
			// touched only once the asset manager reports k().
			if(logotypeLoadPending && assetManager.k()){
				loadLogotype();
			}

			// Until loading finishes, the frame ends here after the clear, without the effect pass
			// and without the FPS text.
			if(!assetManager.k()){
				return;
			}

			effectBuffer.h();
			gl.glClear(16640);		

			if(logotypeMode == 0){

				if(videoPlayer.e()){
					videoPlayer.h();
				}
			}else{
				//Draw background

				spriteBatch.b();
				drawBackground(spriteBatch, backgroundTexture, offsetX, offsetY);
				spriteBatch.d();
			}
			effectBuffer.end();

			b.b.a.d.i copyBackground = effectBuffer.j();

			// Effects 6 and 31 need mirrored wrapping on the scene texture as well. The same check
			// is made for effects below.
			if(additionalEffects == 6 || additionalEffects == 31){
				copyBackground.a(b.b.a.d.q.b_2.MirroredRepeat, b.b.a.d.q.b_2.MirroredRepeat);
			}

			logotypeBuffer.h();
			gl.glClear(16640);

			logotypeShader.h();				

			// The unit number given to each texture must match the value set on its sampler
			// location: noise uses 1, the scene uses 0.
			logotypeNoiseTexture.a(1);  
			logotypeShader.a(logotypeNoiseLocation, 1);

			copyBackground.a(0);
			logotypeShader.a(logotypeTextureLocation, 0);

			logotypeShader.a(logotypeTimeLocation, elapsedTime);
			logotypeShader.a(logotypeStrengthLocation, (float) additionalEffectStrength);
			logotypeShader.a(logotypeResolutionLocation, resolution);

			// GL_TRIANGLES
			screenQuad.a(logotypeShader, 4);

			logotypeShader.end();

			if(logotypeFilter != null){
				logotypeFilter.draw(spriteBatch); 
			}     

			logotypeBuffer.end();

			b.b.a.d.q sceneTexture = logotypeBuffer.j();
			sceneTexture.a(b.b.a.d.q.b_2.MirroredRepeat, b.b.a.d.q.b_2.MirroredRepeat);					

			screenRegion.a(sceneTexture);

			// Frame buffer textures are upside down, so flip vertically
			screenRegion.a(false, true);

			sceneBuffer.h();
			gl.glClear(16640);

			spriteBatch.b();
			spriteBatch.a(screenRegion, 0, 0, b.b.a.f_2.b.a(), b.b.a.f_2.b.b());   			

			spriteBatch.d();				

			// The scene texture from the logotype pass is also the texture of the model's
			// material, so the spinning model shows the distorted background.
			if(enableLogotype){
				((b.b.a.d.a.a.j) logotypeInstance.b_4.get(0).b(b.b.a.d.a.a.j.d)).a(screenRegion);				 
				// Rotation grows by rotationalSpeed times the frame delta, for example 20 * 0.033
				// ≈ 0.66 per frame.
				logotypeInstance.f.a(Vector3.b, rotationalSpeed * b.b.a.f_2.b.g());
				modelBatch.a(camera);
				modelBatch.a(logotypeInstance, renderer);
				modelBatch.end();
			}

			sceneBuffer.end();		
		}else{
			if(videoPlayer!=null){
				sceneBuffer.h();
				gl.glClear(16640);

				if(videoPlayer.e()){
					videoPlayer.h();
				}

				sceneBuffer.end();

			}else if(backgroundTexture != null){

				spriteBatch.a(viewport.f);

				sceneBuffer.h();
				gl.glClear(16640);

				spriteBatch.b();

				drawBackground(spriteBatch, backgroundTexture, offsetX, offsetY);

				spriteBatch.d();

				sceneBuffer.end();
			}

		}

		//Apply the selected effect to the scene
		{
				// Both mode 2 and the other modes leave their result in sceneBuffer, and this pass
				// always draws from it.
				b.b.a.d.i sceneTexture = sceneBuffer.j();

			if(effects == 6 || effects == 31){
				sceneTexture.a(b.b.a.d.q.b_2.MirroredRepeat, b.b.a.d.q.b_2.MirroredRepeat);
			}							

			effectShader.h();

			effectNoiseTexture.a(1);  
			effectShader.a(effectNoiseLocation, 1);

			sceneTexture.a(0);
			effectShader.a(effectTextureLocation, 0);

			effectShader.a(effectTimeLocation, elapsedTime);
			effectShader.a(effectResolutionLocation, resolution);
			effectShader.a(effectStrengthLocation, (float) effectStrength);

			// GL_TRIANGLES
			screenQuad.a(effectShader, 4);

			effectShader.end();

			if(effectFilter != null){
				effectFilter.draw(spriteBatch); 
			}
		}

		if (showFps) {
			//Display FPS at the top left
			spriteBatch.b();

			FontHelper.drawText(spriteBatch, "FPS: " + b.b.a.f_2.b.f(), 5, b.b.a.f_2.b.b() - fpsTextOffset - 5);

			spriteBatch.d();
		}		
	}

	@Override
	public void a(boolean un) {
		
	}

	@Override
	public boolean b(int arg0, int arg1, int arg2, int arg3) {
		touchDown = false;

		// Taps are counted on release. A gap longer than tapTimeout, in the units of
		// TimeUtils.a(), starts a new count.
		if(TimeUtils.a() - lastTapTime > tapTimeout){
			tapCount = 0;
		}

		tapCount ++;
		lastTapTime = TimeUtils.a(); 

		// tapCount is not reset here, so a third quick tap makes it 3 and does not open the
		// settings again.
		if(tapCount == 2 && doubleTap){
			if(!paused){
				Intent i = new Intent(context,  WallpaperSettings.class);                      
				i.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);

			}
		}

		return true;
	}

}
