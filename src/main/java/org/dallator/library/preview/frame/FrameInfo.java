/*
 * Gives a frame's rotation and pixel size; CameraPresenter.setFrameSize reads only width and
 * height.
 */
package org.dallator.library.preview.frame;

public interface FrameInfo {
     int getRotation();

     int  getHeight();

     int  getWidth();

}
