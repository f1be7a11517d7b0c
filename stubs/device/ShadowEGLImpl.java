// Stand-in for the device's EGL (com.google.android.gles_jni.EGLImpl): one display and one
// RGB888 / depth-16 / OpenGL ES 2 window config; contexts and surfaces are bare handles. Draws nothing.
package device;

import com.google.android.gles_jni.EGLContextImpl;
import com.google.android.gles_jni.EGLDisplayImpl;
import com.google.android.gles_jni.EGLSurfaceImpl;
import java.util.concurrent.atomic.AtomicLong;
import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(className = "com.google.android.gles_jni.EGLImpl", isInAndroidSdk = false)
public class ShadowEGLImpl {
  static final int EGL_OPENGL_ES2_BIT = 4;
  static final int EGL_WINDOW_BIT = 4;
  static final int EGL_PBUFFER_BIT = 1;

  private static final AtomicLong handles = new AtomicLong(1);
  private static final EGLDisplay DISPLAY = new EGLDisplayImpl(1);
  private static final EGLConfig CONFIG = newConfig(1L);

  private final ThreadLocal<EGLContext> current = new ThreadLocal<>();

  @SuppressWarnings("unchecked")
  private static EGLConfig newConfig(long handle) { // EGLConfigImpl(long) is package-private
    Class<EGLConfig> impl = (Class<EGLConfig>) ReflectionHelpers.loadClass(
        ShadowEGLImpl.class.getClassLoader(), "com.google.android.gles_jni.EGLConfigImpl");
    return ReflectionHelpers.callConstructor(impl, ClassParameter.from(long.class, handle));
  }

  /** The one config's attributes; null for an attribute it does not describe. */
  static Integer configAttrib(int attribute) {
    switch (attribute) {
      case EGL10.EGL_RED_SIZE: case EGL10.EGL_GREEN_SIZE: case EGL10.EGL_BLUE_SIZE: return 8;
      case EGL10.EGL_BUFFER_SIZE: return 24;
      case EGL10.EGL_DEPTH_SIZE: return 16;
      case EGL10.EGL_ALPHA_SIZE: case EGL10.EGL_STENCIL_SIZE: case EGL10.EGL_SAMPLES:
      case EGL10.EGL_SAMPLE_BUFFERS: case EGL10.EGL_LUMINANCE_SIZE: case EGL10.EGL_ALPHA_MASK_SIZE:
      case EGL10.EGL_LEVEL: return 0;
      case EGL10.EGL_CONFIG_ID: return 1;
      case EGL10.EGL_CONFIG_CAVEAT: case EGL10.EGL_TRANSPARENT_TYPE: return EGL10.EGL_NONE;
      case EGL10.EGL_COLOR_BUFFER_TYPE: return EGL10.EGL_RGB_BUFFER;
      case EGL10.EGL_RENDERABLE_TYPE: return EGL_OPENGL_ES2_BIT;
      case EGL10.EGL_SURFACE_TYPE: return EGL_WINDOW_BIT | EGL_PBUFFER_BIT;
      case EGL10.EGL_NATIVE_RENDERABLE: return 0;
      default: return null;
    }
  }

  /** Whether the config meets an eglChooseConfig attribute list (sizes are minimums, types are masks). */
  static boolean matches(int[] attribs) {
    for (int i = 0; attribs != null && i + 1 < attribs.length && attribs[i] != EGL10.EGL_NONE; i += 2) {
      int want = attribs[i + 1];
      Integer have = configAttrib(attribs[i]);
      if (want == EGL10.EGL_DONT_CARE || have == null) continue;
      switch (attribs[i]) {
        case EGL10.EGL_RENDERABLE_TYPE: case EGL10.EGL_SURFACE_TYPE:
          if ((have & want) != want) return false;
          break;
        case EGL10.EGL_CONFIG_ID: case EGL10.EGL_COLOR_BUFFER_TYPE: case EGL10.EGL_CONFIG_CAVEAT:
        case EGL10.EGL_TRANSPARENT_TYPE: case EGL10.EGL_LEVEL: case EGL10.EGL_NATIVE_RENDERABLE:
          if (have != want) return false;
          break;
        default:
          if (have < want) return false;
      }
    }
    return true;
  }

  @Implementation
  protected EGLDisplay eglGetDisplay(Object nativeDisplay) {
    return DISPLAY;
  }

  @Implementation
  protected boolean eglInitialize(EGLDisplay display, int[] majorMinor) {
    if (majorMinor != null && majorMinor.length >= 2) {
      majorMinor[0] = 1;
      // Always reports EGL 1.4, unlike the real EGLImpl, which fills in the version of the
      // device's driver.
      majorMinor[1] = 4;
    }
    return DISPLAY.equals(display);
  }

  @Implementation
  protected boolean eglTerminate(EGLDisplay display) {
    return DISPLAY.equals(display);
  }

  @Implementation
  protected boolean eglChooseConfig(
      EGLDisplay display, int[] attribs, EGLConfig[] configs, int configSize, int[] numConfig) {
    // At most one config ever matches, whereas the real EGL returns every matching config of the
    // device.
    int n = matches(attribs) ? 1 : 0;
    if (configs != null) {
      n = Math.min(n, Math.min(configSize, configs.length));
      if (n > 0) configs[0] = CONFIG;
    }
    if (numConfig != null && numConfig.length > 0) numConfig[0] = n;
    return DISPLAY.equals(display);
  }

  @Implementation
  protected boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value) {
    Integer v = configAttrib(attribute);
    if (v == null || config != CONFIG || value == null || value.length == 0) return false;
    value[0] = v;
    return true;
  }

  @Implementation
  protected EGLContext eglCreateContext(
      EGLDisplay display, EGLConfig config, EGLContext shareContext, int[] attribs) {
    return config == CONFIG ? new EGLContextImpl(handles.incrementAndGet()) : EGL10.EGL_NO_CONTEXT;
  }

  @Implementation
  protected EGLSurface eglCreateWindowSurface(
      EGLDisplay display, EGLConfig config, Object nativeWindow, int[] attribs) {
    if (config != CONFIG || nativeWindow == null) return EGL10.EGL_NO_SURFACE;
    return new EGLSurfaceImpl(handles.incrementAndGet());
  }

  @Implementation
  protected boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context) {
    // Only the context is recorded, per thread; display and surfaces are ignored and the call
    // always succeeds, unlike the real EGL.
    current.set(context);
    return true;
  }

  @Implementation
  protected EGLContext eglGetCurrentContext() {
    EGLContext c = current.get();
    return c == null ? EGL10.EGL_NO_CONTEXT : c;
  }

  @Implementation
  protected boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
    // Presents nothing, where the real call posts the drawn frame to the window surface.
    return true;
  }

  @Implementation
  protected boolean eglDestroyContext(EGLDisplay display, EGLContext context) {
    if (context.equals(current.get())) current.remove();
    return true;
  }

  @Implementation
  protected boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) {
    return true;
  }

  @Implementation
  protected int eglGetError() {
    // Always success, unlike the real EGL, which returns the error of the last failed call.
    return EGL10.EGL_SUCCESS;
  }
}
