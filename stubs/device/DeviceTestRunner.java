// Stand-in for the device's GPU/EGL: a Robolectric runner whose sandbox also loads
// javax.microedition.khronos.*, so EGL/GL calls reach the shadows in this package. It draws nothing.
package device;

import java.util.ArrayList;
import java.util.TreeSet;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Use as {@code @RunWith(DeviceTestRunner.class)} on every Robolectric test class: all of them get
 * the same configuration and therefore share one sandbox (libGDX's native library can only be bound
 * to one class loader). Keep class-level @Config (sdk, shadows, modes) the same everywhere, or a
 * second sandbox is made.
 *
 * <p>Giving libGDX's GLSurfaceView a surface under Robolectric (GLSurfaceView's own GLThread then
 * calls the listener's create, resize and render):
 * <pre>
 *   GLSurfaceView view = (GLSurfaceView) ((AndroidGraphics) app.getGraphics()).getView();
 *   SurfaceHolder holder = view.getHolder();
 *   view.surfaceCreated(holder);                                  // after buildActivity(..).setup()
 *   view.surfaceChanged(holder, PixelFormat.RGB_888, 1080, 1920);
 * </pre>
 * For an AndroidLiveWallpaperService subclass:
 * <pre>
 *   MyService service = Robolectric.buildService(MyService.class).create().get();
 *   WallpaperService.Engine engine = service.onCreateEngine();
 *   SurfaceHolder holder = engine.getSurfaceHolder();
 *   engine.onCreate(holder);
 *   engine.onSurfaceCreated(holder);           // calls onCreateApplication() -> initialize(..)
 *   engine.onSurfaceChanged(holder, PixelFormat.RGB_888, 1080, 1920);
 *   ReflectionHelpers.setField(engine, "mReportedVisible", true); // as WallpaperService would
 *   engine.onVisibilityChanged(true);          // libGDX ignores it while isVisible() is false
 * </pre>
 * The calls return before the GL thread has drawn: wait for it with a latch counted down in
 * create/resize/render (with a timeout), and catch a Throwable in render to rethrow in the test (an
 * exception kills the GL thread). The test thread is the main looper: never block it on work the GL
 * thread posts to a main Handler. Do not pause an AndroidApplication whose GL thread has no surface:
 * AndroidGraphics.pause() waits for a frame that never comes. Robolectric ends the GL threads after
 * each test (ShadowGLSurfaceView.reset).
 */
public class DeviceTestRunner extends RobolectricTestRunner {
  static final String KHRONOS = "javax.microedition.khronos.";

  public DeviceTestRunner(Class<?> testClass) throws InitializationError {
    super(testClass);
  }

  @Override
  protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
    InstrumentationConfiguration.Builder b =
        new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method));
    b.addInstrumentedPackage(KHRONOS);
    b.addInstrumentedPackage("com.google.android.gles_jni.");
    // Marks the configuration, so a plain RobolectricTestRunner never shares (or hands us) its sandbox.
    b.doNotAcquireClass(DeviceTestRunner.class.getName());
    return new KhronosConfiguration(b);
  }

  /** Acquires javax.microedition.khronos.* too (Robolectric never acquires javax.* itself). */
  static final class KhronosConfiguration extends InstrumentationConfiguration {
    KhronosConfiguration(Builder b) {
      super(b.classNameTranslations, b.interceptedMethods,
          new ArrayList<>(new TreeSet<>(b.instrumentedPackages)), b.instrumentedClasses,
          b.classesToNotAcquire, b.packagesToNotAcquire, b.classesToNotInstrument,
          b.packagesToNotInstrument, b.classesToNotInstrumentRegex);
    }

    @Override
    public boolean shouldAcquire(String name) {
      return name.startsWith(KHRONOS) || super.shouldAcquire(name);
    }
  }
}
