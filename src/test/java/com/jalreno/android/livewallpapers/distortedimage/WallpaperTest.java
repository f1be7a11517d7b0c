/*
 * Runs DistortedImageService under a test host at 1080 by 1920 and checks the wallpaper's modes,
 * images, video, logotype, shader effects, sensor scrolling, proximity strength and double-tap
 * handling. start writes settings, starts the engine and waits for frames. apply writes settings
 * and raises WallpaperSettings.finishRequested, and the wallpaper clears the flag once it has
 * applied them. Polling goes through await, which runs the host in 20 ms steps and fails after ten
 * seconds.
 */
package com.jalreno.android.livewallpapers.distortedimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute;
import com.badlogic.gdx.graphics.glutils.FileTextureData;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.video.VideoPlayer;

import device.DeviceTestRunner;
import device.Host;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

@RunWith(DeviceTestRunner.class)
public class WallpaperTest {

	static final String P = "com_jalreno_android_livewallpapers_distortedimage_";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	DistortedImageService service;
	WallpaperService.Engine engine;
	DistortedImageWallpaper wp;

	@Before
	public void setUp() {
		// Every media source reports a 1500 ms duration with no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1500, 0));
		// imageIndex is static and survives between tests, so it is reset before and after each
		// one.
		DistortedImageWallpaper.imageIndex = 0;
		service = Robolectric.buildService(DistortedImageService.class).create().get();
	}

	@After
	public void tearDown() {
		WallpaperSettings.finishRequested = false;
		DistortedImageWallpaper.imageIndex = 0;
		ShadowMediaPlayer.resetStaticState();
	}

	/** Writes settings given as key (without the prefix), value pairs. */
	static void prefs(Object... kv) {
		SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
		// Arguments come in key, value pairs; a value that is neither Boolean nor Integer is cast
		// to String.
		for (int i = 0; i < kv.length; i += 2) {
			String key = P + kv[i];
			if (kv[i + 1] instanceof Boolean) e.putBoolean(key, (Boolean) kv[i + 1]);
			else if (kv[i + 1] instanceof Integer) e.putInt(key, (Integer) kv[i + 1]);
			else e.putString(key, (String) kv[i + 1]);
		}
		e.commit();
	}

	/** Starts the wallpaper with these settings and waits for its first frames. */
	void start(Object... kv) throws Exception {
		prefs(kv);
		engine = Host.wallpaper(service, 1080, 1920);
		wp = service.listener;
		// Waits past the second frame, so creation and the first renders are done.
		await(() -> frames() > 2);
	}

	/** Changes settings and applies them as the closing settings screen does. */
	void apply(Object... kv) throws Exception {
		prefs(kv);
		WallpaperSettings.finishRequested = true;
		// The wallpaper clears the flag after reloading its settings, which is what this waits
		// for.
		await(() -> !WallpaperSettings.finishRequested);
	}

	long frames() {
		return service.getLiveWallpaper().getGraphics().getFrameId();
	}

	static void await(BooleanSupplier done) throws Exception {
		for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Host.run(20)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
		}
	}

	static <T> T get(Object o, String field) {
		// Reads private fields of the wallpaper and the video player by name.
		return ReflectionHelpers.getField(o, field);
	}

	static void assertSize(int width, int height, Texture texture) {
		assertEquals(width + "x" + height, texture.getWidth() + "x" + texture.getHeight());
	}

	SensorManager sensors() {
		return (SensorManager) service.getSystemService(Context.SENSOR_SERVICE);
	}

	Sensor addSensor(int type) {
		Sensor sensor = ShadowSensor.newInstance(type);
		shadowOf(sensors()).addSensor(sensor);
		return sensor;
	}

	void send(Sensor sensor, float... values) {
		shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, values).build());
	}

	void tap() {
		long t = SystemClock.uptimeMillis();
		// Down and up at the same moment make one tap.
		engine.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		engine.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
	}

	@Test
	public void serviceRunsTheWallpaperAndPassesVisibility() throws Exception {
		start();
		assertSame(service, wp.context);
		long drawn = frames();
		await(() -> frames() > drawn + 3);

		Host.visible(engine, false);
		// The processor is cleared while the wallpaper is hidden, so finding wp again proves that
		// becoming visible sets it.
		Gdx.input.setInputProcessor(null);
		Host.visible(engine, true);
		assertSame(wp, Gdx.input.getInputProcessor());
	}

	@Test
	public void imageModeFitsAndCentresTheImage() throws Exception {
		// 5.jpg (360x800) is narrower than the screen: its width fills it; zoom 1.0
		start("mode", "1", "background", "5", "zoomImage", 0);
		assertSize(360, 800, wp.backgroundTexture);
		// Scale 1080/360 = 3 gives 1080 by 2400, with x = 0 and y = (1920 - 2400) / 2 = -240. At
		// zoom 1.1 below: 1188 by 2640, x = (1080 - 1188) / 2 = -54, y = -360.
		assertFit(1080, 2400, 0, -240);
		// zoom 1.1
		apply("zoomImage", 1);
		assertFit(1188, 2640, -54, -360);
		// 1.jpg (800x500) is wider: its height fills it; zoom 1.2
		apply("background", "1", "zoomImage", 2);
		assertSize(800, 500, wp.backgroundTexture);
		// Scale 1920/500 = 3.84 gives 3072 by 1920, and times 1.2 that is 3686.4 by 2304; x =
		// (1080 - 3686.4) / 2 = -1303.2, y = (1920 - 2304) / 2 = -192.
		assertFit(3686.4f, 2304, -1303.2f, -192);
	}

	void assertFit(float width, float height, float x, float y) {
		assertEquals(width, (float) get(wp, "imageWidth"), 0.5f);
		assertEquals(height, (float) get(wp, "imageHeight"), 0.5f);
		assertEquals(x, wp.backgroundX, 0.5f);
		assertEquals(y, wp.backgroundY, 0.5f);
	}

	@Test
	public void imageRotationLoadsAnotherBundledImage() throws Exception {
		start("mode", "1", "background", "5", "changeImages", true, "imageTime", 1);
		Texture first = wp.backgroundTexture;
		// The background setting picks the bundled image, so the index starts at 5.
		assertEquals(5, DistortedImageWallpaper.imageIndex);

		await(() -> wp.backgroundTexture != first && wp.backgroundTexture != null);
		int index = DistortedImageWallpaper.imageIndex;
		assertNotEquals(5, index);
		// The new texture must have the size of the bundled image now indexed.
		Pixmap image = new Pixmap(Gdx.files.internal("images/" + index + ".jpg"));
		assertSize(image.getWidth(), image.getHeight(), wp.backgroundTexture);
		image.dispose();
	}

	@Test
	public void customImageLoadsTheUsersFile() throws Exception {
		File file = tmp.newFile("user.jpg");
		// Copies bundled image 3, which is 640 by 640, to a file outside the assets.
		Files.copy(new File("src/main/assets/images/3.jpg").toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		start("mode", "1", "enableCustomImage", true, "userBackground", file.getPath());
		assertSize(640, 640, wp.backgroundTexture);
	}

	@Test
	public void videoModePlaysTheClipAndPansWithinIt() throws Exception {
		Sensor gyroscope = addSensor(Sensor.TYPE_GYROSCOPE);
		start("mode", "0", "preInstalledVideo", "1", "volume", 7);
		VideoPlayer video = wp.videoPlayer;
		assertEquals("autumn.mp4", ReflectionHelpers.getStaticField(DistortedImageWallpaper.class, "currentVideoPath"));
		await(video::isPlaying);
		MediaPlayer player = get(video, "player");
		// A volume setting of 7 gives 0.7 on the player.
		assertEquals(0.7f, shadowOf(player).getLeftVolume(), 1e-5f);
		assertTrue(player.isLooping());

		// turning pushes the camera until it stops at the edges of the zoomed-in video
		send(gyroscope, 100, 100, 0);
		assertTrue(video.getPanLimitX() > 0 && video.getPanLimitY() > 0);
		// The camera is pushed until it rests at +limitX and -limitY.
		await(() -> video.getCamera().position.x == video.getPanLimitX() && video.getCamera().position.y == -video.getPanLimitY());

		File file = tmp.newFile("user.mp4");
		// The new file is empty, yet its path becomes the current video.
		apply("enableCustomVideo", true, "userVideo", file.getPath());
		assertEquals(file.getPath(), ReflectionHelpers.getStaticField(DistortedImageWallpaper.class, "currentVideoPath"));
	}

	@Test
	public void logotypeModeSpinsTheModelOverImageOrVideo() throws Exception {
		start("mode", "2", "logotypeMode", "1", "enableAlphaLogotype", true, "blackWhiteMode", true);
		// blackWhiteMode adds its define to the logotype shader.
		assertTrue(wp.logotypeShader.getFragmentShaderSource().contains("#define black_white_color"));
		await(() -> get(wp, "logotypeInstance") != null);
		ModelInstance logotype = get(wp, "logotypeInstance");
		// enableAlphaLogotype gives the model's first material a blending attribute.
		assertTrue(logotype.materials.get(0).has(BlendingAttribute.Type));
		assertNotNull(wp.backgroundTexture);
		// With logotypeMode 1 the model spins over the image, with no video player.
		assertNull(wp.videoPlayer);
		await(() -> logotype.transform.getRotation(new Quaternion()).getAngle() > 0);

		apply("logotypeMode", "0", "enableAlphaLogotype", false);
		assertNull(wp.backgroundTexture);
		assertNotNull(wp.videoPlayer);
		// Switching to video rebuilds the logotype, now without blending.
		await(() -> get(wp, "logotypeInstance") != logotype);
		assertFalse(((ModelInstance) get(wp, "logotypeInstance")).materials.get(0).has(BlendingAttribute.Type));
		apply("mode", "1");
		// In image mode there is no model batch.
		assertNull(get(wp, "modelBatch"));
	}

	@Test
	public void effectsCompileTheirSourceWithDefinesAndNoise() throws Exception {
		start("effects", "29", "blackWhiteMode", true);
		// With effect 29 and black and white on, both placeholders in the source become defines;
		// effect 30 with black and white off compiles the same source with both stripped.
		assertEffect(ShaderSources.effect29.replace("#define_blackwhite_color", "#define black_white_color ")
				.replace("#define_invert_color", "#define invert_color "), "noise_mid.png");
		apply("effects", "30", "blackWhiteMode", false);
		assertEffect(plain(ShaderSources.effect29), "noise_mid.png");
		// Effects 6 and 9 use their own sources with high and low noise. Effect 0 uses the default
		// source with mid noise and no effect filter, while effect 24 has one.
		apply("effects", "6");
		assertEffect(plain(ShaderSources.effect6), "noise_high.jpg");
		apply("effects", "9");
		assertEffect(plain(ShaderSources.effect9), "noise_low.png");
		apply("effects", "0");
		assertEffect(plain(ShaderSources.defaultEffect), "noise_mid.png");
		assertNull(get(wp, "effectFilter"));
		apply("effects", "24");
		assertNotNull(get(wp, "effectFilter"));
	}

	static String plain(String source) {
		return source.replace("#define_blackwhite_color", "").replace("#define_invert_color", "");
	}

	void assertEffect(String source, String noise) {
		assertEquals(source, wp.effectShader.getFragmentShaderSource());
		Texture texture = get(wp, "effectNoiseTexture");
		// The noise texture is identified by the file it was loaded from.
		assertEquals("noise/" + noise, ((FileTextureData) texture.getTextureData()).getFileHandle().path());
	}

	@Test
	public void sensorsScrollTheImageWithinItsBounds() throws Exception {
		Sensor gyroscope = addSensor(Sensor.TYPE_GYROSCOPE);
		Sensor gravity = addSensor(Sensor.TYPE_GRAVITY);
		// A scrolling value of 1 follows the gyroscope; 2, set below, follows gravity.
		start("mode", "1", "background", "1", "scrolling", "1");
		float width = get(wp, "imageWidth"), height = get(wp, "imageHeight");
		// Image 1, scaled to fill, is larger than the screen both ways, leaving room to scroll.
		assertTrue(width > 1080 && height > 1920);

		// the background stops at each edge: x within [1080 - width, 0], y within [1920 - height, 0]
		send(gyroscope, 100, -100, 0);
		// The offset stops at 700 each way. Turning one way pins the background at x = 0 and y =
		// 0; turning the other way pins it at 1080 - width and 1920 - height.
		await(() -> wp.offsetX == 700 && wp.offsetY == 700 && wp.backgroundX == 0 && wp.backgroundY == 0);
		send(gyroscope, -100, 100, 0);
		await(() -> wp.offsetX == -700 && wp.backgroundX == 1080 - width && wp.backgroundY == 1920 - height);

		apply("scrolling", "2");
		assertTrue(wp.backgroundX < 0);
		// tilted 45 degrees sideways
		send(gravity, 10, 0, 10);
		// (10, 0, 10) is a 45-degree tilt. The offset is 12 per degree, so 540, within the 700
		// limit, while the background already meets its left edge.
		await(() -> Math.abs(wp.offsetX - 45 * 12) < 1 && wp.backgroundX == 0);
	}

	@Test
	public void proximitySetsTheEffectStrength() throws Exception {
		Sensor proximity = addSensor(Sensor.TYPE_PROXIMITY);
		shadowOf(proximity).setMaximumRange(5);
		start("proximitySensor", true);
		send(proximity, 1);
		// With a maximum range of 5, a reading of 1 gives strength 8 and the full range gives 1.
		await(() -> (int) get(wp, "effectStrength") == 8);
		send(proximity, 5);
		await(() -> (int) get(wp, "effectStrength") == 1);
	}

	@Test
	public void doubleTapOpensSettingsFpsShowsAndClosedSettingsApply() throws Exception {
		// The font is cached statically, so it is cleared to see showFPS create it.
		ReflectionHelpers.setStaticField(FontHelper.class, "font", null);
		start("doubleTap", true, "showFPS", true);
		await(() -> ReflectionHelpers.getStaticField(FontHelper.class, "font") != null);

		tap();
		Host.run(100);
		// A single tap opens nothing.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		tap();
		Intent[] started = new Intent[1];
		// The second tap starts the settings screen.
		await(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertEquals(WallpaperSettings.class.getName(), started[0].getComponent().getClassName());

		prefs("effects", "9");
		Host.run(200);
		// Stored changes are not picked up on their own; effects still holds 3 until
		// finishRequested is raised.
		assertEquals(3, (int) get(wp, "effects"));
		WallpaperSettings.finishRequested = true;
		await(() -> (int) get(wp, "effects") == 9 && !WallpaperSettings.finishRequested);
		long drawn = frames();
		// Rendering continues after the reload.
		await(() -> frames() > drawn + 3);
	}
}
