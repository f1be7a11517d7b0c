/*
 * Runs its single test method through JUnitCore, so it can be launched as a plain program. The
 * test drives three entry points in turn: the menu activity, then the settings activity, then the
 * wallpaper service. Each is built through Robolectric and given a 1080x1920 surface by Host, and
 * the menu and wallpaper are then run for a while. A summary line is printed for each one.
 */
package start;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.video.VideoPlayer;
import com.jalreno.android.livewallpapers.distortedimage.DistortedImageService;
import com.jalreno.android.livewallpapers.distortedimage.WallpaperSettings;
import com.jalreno.android.livewallpapers.libgdx.menu.LibGDXMenu;

import device.DeviceTestRunner;
import device.Host;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the app as Android would, under Robolectric with the device stand-in, and prints what
 * ran. It does the host's part only: surfaces, visibility and the media info MediaPlayer needs.
 */
@RunWith(DeviceTestRunner.class)
public class Start {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Start.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		// Exit status is 0 only when the test passed and 1 otherwise, after printing each
		// failure's stack trace.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		// Every data source reports a 1500 ms clip with no preparation delay, so prepareAsync in
		// VideoPlayer can complete and onPrepared can start playback.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1500, 0));

		LibGDXMenu menu = Robolectric.buildActivity(LibGDXMenu.class).setup().get();
		Host.surface(menu, 1080, 1920);
		Host.run(500);
		// The graphics frame id counts frames drawn so far, so 0 here means the render loop never
		// ran.
		System.out.println("menu: " + menu.getApplicationListener().getClass().getSimpleName() + ", frames drawn: "
				+ menu.getGraphics().getFrameId());

		WallpaperSettings settings = Robolectric.buildActivity(WallpaperSettings.class).setup().get();
		// getPreferenceCount counts only the screen's direct children, not the rows nested inside
		// categories.
		System.out.println("settings: " + settings.getPreferenceScreen().getPreferenceCount() + " rows on the screen");

		DistortedImageService service = Robolectric.buildService(DistortedImageService.class).create().get();
		Host.wallpaper(service, 1080, 1920);
		Host.run(1000);

		Object wallpaper = service.getLiveWallpaper().getApplicationListener();
		// The wallpaper's private fields are read by name through reflection, so renaming one
		// breaks this at run time, not at compile time.
		Texture background = ReflectionHelpers.getField(wallpaper, "backgroundTexture");
		Object video = ReflectionHelpers.getField(wallpaper, "videoPlayer");
		// currentVideoPath is read as a static field of the wallpaper class, and only when a
		// player exists.
		System.out.println("wallpaper: mode " + ReflectionHelpers.getField(wallpaper, "mode")
				+ ", effect " + ReflectionHelpers.getField(wallpaper, "effects")
				+ ", background " + (background == null ? "none" : background.getWidth() + "x" + background.getHeight())
				+ ", video " + (video == null ? "none" : ReflectionHelpers.getStaticField(wallpaper.getClass(), "currentVideoPath")
						+ (((VideoPlayer) video).isPlaying() ? " playing" : " stopped"))
				+ ", frames drawn: " + service.getLiveWallpaper().getGraphics().getFrameId());
	}

}
