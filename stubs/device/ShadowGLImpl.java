// Stand-in for the device's GPU (com.google.android.gles_jni.GLImpl, the GL10 GLSurfaceView hands to
// its renderer): it only describes itself as an OpenGL ES 2.0 GPU. Draws nothing.
package device;

import javax.microedition.khronos.opengles.GL10;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.google.android.gles_jni.GLImpl", isInAndroidSdk = false)
public class ShadowGLImpl {
  static final String VERSION = "OpenGL ES 2.0 (device stand-in)";
  static final String VENDOR = "device";
  static final String RENDERER = "stand-in GPU (draws nothing)";

  /** Answers for glGetString, shared with ShadowDeviceGLES20; extensions are an empty list. */
  static String string(int name) {
    switch (name) {
      case GL10.GL_VERSION: return VERSION;
      case GL10.GL_VENDOR: return VENDOR;
      case GL10.GL_RENDERER: return RENDERER;
      case GL10.GL_EXTENSIONS: return "";
      case 0x8B8C: return "OpenGL ES GLSL ES 1.00"; // GL_SHADING_LANGUAGE_VERSION
      default: return null;
    }
  }

  @Implementation
  protected String glGetString(int name) {
    return string(name);
  }
}
