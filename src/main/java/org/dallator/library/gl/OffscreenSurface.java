package org.dallator.library.gl;

import org.dallator.library.camera.util.Logger;

/**
 * Off-screen EGL surface (pbuffer).
 * <p>
 * It's good practice to explicitly release() the surface, preferably from a "finally" block.
 */
public class OffscreenSurface extends EglSurfaceBase {

  /**
   * The width and height set the pixel size of the pbuffer, which uses the config chosen by
   * eglCore.
   */
  public OffscreenSurface(EglCore eglCore, int width, int height) {
    super(eglCore);

    // Create a pbuffer surface.
    createOffscreenSurface(width, height);
  }

  /**
   * Releases the surface.
   */
  public void release() {
    if (Logger.isEnabled()) Logger.info("BaseEglSurface", "[EGLLifecycle] Surface OffscreenSurface release:" + this);
    // This releases only the EGL surface; the EglCore stays alive and must be released separately.
    releaseEglSurface();
  }
}
