// Stand-in for the device's GPU (android.opengl.GLES20): adds to Robolectric's ShadowGLES20 the
// answers libGDX's AndroidGL20 asks for. Every other GLES20 call stays a no-op. Draws nothing.
package device;

import android.opengl.GLES20;
import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicInteger;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

@Implements(GLES20.class)
public class ShadowDeviceGLES20 extends ShadowGLES20 {
  private static final AtomicInteger buffers = new AtomicInteger();
  private static final AtomicInteger renderbuffers = new AtomicInteger();
  private static final AtomicInteger uniformLocations = new AtomicInteger();

  private static void put(IntBuffer params, int value) {
    params.put(params.position(), value);
  }

  private static void gen(AtomicInteger counter, int n, int[] ids, int offset) {
    for (int i = 0; i < n; i++) ids[offset + i] = counter.incrementAndGet();
  }

  @Implementation
  protected static void glGenBuffers(int n, int[] ids, int offset) {
    gen(buffers, n, ids, offset);
  }

  @Implementation
  protected static void glGenRenderbuffers(int n, int[] ids, int offset) {
    gen(renderbuffers, n, ids, offset);
  }

  @Implementation
  protected static void glGetShaderiv(int shader, int pname, IntBuffer params) {
    put(params, pname == GLES20.GL_COMPILE_STATUS ? 1 : 0);
  }

  @Implementation
  protected static void glGetProgramiv(int program, int pname, IntBuffer params) {
    // LINK_STATUS / VALIDATE_STATUS succeed; ACTIVE_UNIFORMS / ACTIVE_ATTRIBUTES (and the rest) are 0.
    put(params, pname == GLES20.GL_LINK_STATUS || pname == GLES20.GL_VALIDATE_STATUS ? 1 : 0);
  }

  @Implementation
  protected static void glGetIntegerv(int pname, IntBuffer params) {
    switch (pname) {
      case GLES20.GL_MAX_TEXTURE_IMAGE_UNITS: put(params, 16); break;
      case GLES20.GL_MAX_TEXTURE_SIZE: put(params, 4096); break;
      case GLES20.GL_MAX_VERTEX_ATTRIBS: put(params, 16); break;
      default: put(params, 0);
    }
  }

  @Implementation
  protected static String glGetString(int name) {
    return ShadowGLImpl.string(name);
  }

  @Implementation
  protected static String glGetShaderInfoLog(int shader) {
    return "";
  }

  @Implementation
  protected static String glGetProgramInfoLog(int program) {
    return "";
  }

  /** Every uniform name gets a location (ShaderProgram.pedantic rejects -1). */
  @Implementation
  protected static int glGetUniformLocation(int program, String name) {
    return uniformLocations.getAndIncrement();
  }

  /** No attribute is active, so none has a location; libGDX then skips it. */
  @Implementation
  protected static int glGetAttribLocation(int program, String name) {
    return -1;
  }
}
