package org.dallator.library.gl;

import android.opengl.EGL14;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Build;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;

import org.dallator.library.camera.util.Logger;

public class GlUtil {
  public static final String TAG = "GlUtil";
  /** Identity matrix for general use.  Don't modify or life will get weird. */
  public static final float[] IDENTITY_MATRIX;
  static {
    // This array is shared and mutable. Writing into it changes the identity matrix for every
    // caller.
    IDENTITY_MATRIX = new float[16];
    Matrix.setIdentityM(IDENTITY_MATRIX, 0);
  }
  private GlUtil() { } // do not instantiate

  /**
   * Creates a new program from the supplied vertex and fragment shaders.
   *
   * @return A handle to the program, or 0 on failure.
   */
  public static int createProgram(String vertexSource, String fragmentSource) {
    // Both shader stages must compile before a program object is created; a 0 handle from either
    // stage ends the call with 0.
    int vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, vertexSource);
    if (vertexShader == 0) {
      return 0;
    }

    int pixelShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
    if (pixelShader == 0) {
      return 0;
    }

    int program = GLES20.glCreateProgram();
    checkGlError("glCreateProgram");
    if (program == 0) {
      if (Logger.isEnabled()) Logger.error(TAG, "Could not create program");
    }
    GLES20.glAttachShader(program, vertexShader);
    checkGlError("glAttachShader");
    GLES20.glAttachShader(program, pixelShader);
    checkGlError("glAttachShader");
    // Link status has to be read back, since glLinkProgram itself reports nothing.
    GLES20.glLinkProgram(program);
    int[] linkStatus = new int[1];
    GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
    if (linkStatus[0] != GLES20.GL_TRUE) {
      if (Logger.isEnabled()) {
        Logger.error(TAG, "Could not link program: ");
        Logger.error(TAG, GLES20.glGetProgramInfoLog(program));
      }
      // A program that failed to link is deleted, and the caller gets 0 instead of an unusable
      // handle.
      GLES20.glDeleteProgram(program);
      program = 0;
    }
    return program;
  }

  /**
   * Creates a texture from raw pixel data.
   *
   * @param byteBuffer {@link ByteBuffer}
   * @param width int
   * @param height int
   * @param format int
   * @return texture handle
   */
  public static int loadTexture(final ByteBuffer byteBuffer, final int width, final int height,
      final int format) {
    // The new texture stays bound to GL_TEXTURE_2D on return. The same format is used for internal
    // and upload format. The buffer must hold width*height*bytes-per-pixel; for example, GL_RGBA
    // at 4x2 needs 32 bytes.
    final int textures[] = new int[1];
    GLES20.glGenTextures(1, textures, 0);
    checkGlError("glGenTextures");
    final int texture = textures[0];
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
    // LINEAR minification needs no mipmaps, so the single level uploaded below is enough for
    // sampling.
    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
    checkGlError("loadImageTexture");
    GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, format, width, height, 0, format, GLES20.GL_UNSIGNED_BYTE, byteBuffer);
    checkGlError("loadImageTexture");
    return texture;
  }

  public static FloatBuffer createFloatBuffer(float[] coords) {
    // Allocate a direct ByteBuffer, using 4 bytes per float, and copy coords into it.
    ByteBuffer bb = ByteBuffer.allocateDirect(coords.length * 4);
    // GL reads the raw bytes, so they must be in native order and not ByteBuffer's default
    // big-endian order.
    bb.order(ByteOrder.nativeOrder());
    FloatBuffer fb = bb.asFloatBuffer();
    fb.put(coords);
    // The position is reset to 0 so GL reads from the first coordinate. For example, 8 floats give
    // 32 bytes, read from index 0.
    fb.position(0);
    return fb;
  }

  /**
   * Checks that a location returned for a program is valid.
   */
  public static void checkLocation(int location, String label) {
    // GL returns -1 for attribute and uniform names the program does not have.
    if (location < 0) {
      throw new RuntimeException("Unable to locate '" + label + "' in program");
    }
  }

  /**
   * Checks to see if a GLES error has been raised.
   */
  public static void checkGlError(String op) {
    // Each call reads and clears one error flag, so an error left by earlier calls is blamed on
    // this op.
    int error = GLES20.glGetError();
    if (error != GLES20.GL_NO_ERROR) {
      String msg = op + ": glError 0x" + Integer.toHexString(error);
      if (Logger.isEnabled()) Logger.error(TAG, msg);
      throw new RuntimeException(msg);
    }
  }

  /**
   * Check current context.
   *
   * @return boolean
   */
  public static boolean hasCurrentContext() {
    boolean result = false;
    // API 17 is where EGL14 becomes available; older devices are asked through EGL10.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      if (EGL14.eglGetCurrentContext() != EGL14.EGL_NO_CONTEXT) result = true;
    } else {
      EGL10 egl = (EGL10) EGLContext.getEGL();
      if (egl == null) return false;
      if (egl.eglGetCurrentContext() != EGL10.EGL_NO_CONTEXT) result = true;
    }
    return result;
  }

  /**
   * Compiles the provided shader source.
   *
   * @return A handle to the shader, or 0 on failure.
   */
  public static int compileShader(int shaderType, String source) {
    // A GL context must be current on this thread, otherwise creation fails and checkGlError
    // throws.
    int shader = GLES20.glCreateShader(shaderType);
    checkGlError("glCreateShader type=" + shaderType);
    GLES20.glShaderSource(shader, source);
    GLES20.glCompileShader(shader);
    int[] compiled = new int[1];
    GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
    if (compiled[0] == 0) {
      if (Logger.isEnabled()) {
        Logger.error(TAG, "Could not compile shader " + shaderType + ":");
        Logger.error(TAG, " " + GLES20.glGetShaderInfoLog(shader));
      }
      // A shader that fails to compile is deleted, and 0 is returned so createProgram can stop
      // early.
      GLES20.glDeleteShader(shader);
      shader = 0;
    }
    return shader;
  }

  public static void logVersionInfo() {
    if (Logger.isEnabled()) {
      Logger.debug(TAG, "vendor  : " + GLES20.glGetString(GLES20.GL_VENDOR));
      Logger.debug(TAG, "renderer: " + GLES20.glGetString(GLES20.GL_RENDERER));
      Logger.debug(TAG, "version : " + GLES20.glGetString(GLES20.GL_VERSION));
    }
  }
}
