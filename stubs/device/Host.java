// The host's part of the device stand-in: what Android itself would do for the app under
// Robolectric (surfaces, the wallpaper engine's attachment and visibility), and nothing else.
package device;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import java.lang.reflect.Field;
import org.robolectric.util.ReflectionHelpers;
import sun.misc.Unsafe;

public final class Host {
  private Host() {}

  /** Gives the application's GL view a surface of the given size; its GL thread then draws. */
  public static void surface(AndroidApplication app, int width, int height) {
    GLSurfaceView view = (GLSurfaceView) ((AndroidGraphics) app.getGraphics()).getView();
    view.surfaceCreated(view.getHolder());
    view.surfaceChanged(view.getHolder(), PixelFormat.RGB_888, width, height);
  }

  /** Creates an engine of the service, attaches it, gives it a surface and makes it visible. */
  public static WallpaperService.Engine wallpaper(WallpaperService service, int width, int height)
      throws Exception {
    WallpaperService.Engine engine = service.onCreateEngine();
    // The system attaches a connection wrapper to each engine (isPreview reads it); here it is
    // an empty one: not a preview.
    Field unsafe = Unsafe.class.getDeclaredField("theUnsafe");
    unsafe.setAccessible(true);
    Class<?> wrapper =
        Class.forName("android.service.wallpaper.WallpaperService$IWallpaperEngineWrapper");
    ReflectionHelpers.setField(
        engine, "mIWallpaperEngine", ((Unsafe) unsafe.get(null)).allocateInstance(wrapper));
    SurfaceHolder holder = engine.getSurfaceHolder();
    engine.onCreate(holder);
    engine.onSurfaceCreated(holder);
    engine.onSurfaceChanged(holder, PixelFormat.RGB_888, width, height);
    visible(engine, true);
    return engine;
  }

  /** Reports a visibility change, as WallpaperService does. */
  public static void visible(WallpaperService.Engine engine, boolean visible) {
    ReflectionHelpers.setField(engine, "mReportedVisible", visible);
    engine.onVisibilityChanged(visible);
  }

  /** Lets the GL thread draw for the given time while the main looper runs what it posts. */
  public static void run(long millis) throws InterruptedException {
    for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(20);
    }
  }
}
