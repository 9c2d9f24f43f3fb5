package org.dallator.library.gl;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import org.dallator.library.camera.util.Logger;

/**
 * EGL window surface.
 * <p>
 * It's good practice to explicitly release() the surface, preferably from a "finally" block.
 */
public class WindowSurface extends EglSurfaceBase {
  /**
   * This is set only when the Object constructor receives a Surface. setEglCore depends on it
   * being set.
   */
  private Surface surface;
  private boolean releaseOnDestroy;

  /**
   * create WindowSurface
   *
   * @param eglCore EglCore
   * @param surface SurfaceTexture
   */
  public WindowSurface(EglCore eglCore, SurfaceTexture surface) {
    super(eglCore);
    createWindowSurface(surface);
  }

  /**
   * If releaseOnDestroy is true, release() also releases the Surface passed in here, so the caller
   * must not use that Surface afterwards.
   */
  public WindowSurface(EglCore mEglCore, Object surface, boolean releaseOnDestroy) {
    super(mEglCore);
    createWindowSurface(surface);
    if(surface instanceof Surface){
      this.surface = (Surface)surface;
    }
    this.releaseOnDestroy = releaseOnDestroy;
  }

  /**
   * Rebuilds the EGL surface on another core from the stored Surface. SurfaceTexture-backed
   * instances have no stored Surface and throw.
   */
  public void setEglCore(EglCore eglCore) {
    if (surface == null) {
      throw new RuntimeException("not yet implemented for SurfaceTexture");
    }
    mEglCore = eglCore;
    createWindowSurface(surface);
  }


  /**
   * Releases any resources associated with the surface.
   */
  public void release() {
    if (Logger.isEnabled()) Logger.info("BaseEglSurface", "[EGLLifecycle] Surface WindowSurface release:" + this);
    // The EGL surface is torn down before the Surface it was created on.
    releaseEglSurface();
    if(surface != null) {
      if(releaseOnDestroy){
        surface.release();
      }
      surface = null;
    }
  }
}
