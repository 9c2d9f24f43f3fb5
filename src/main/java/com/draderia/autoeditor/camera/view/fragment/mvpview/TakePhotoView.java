/*
 * Empty CameraView subtype that declares no methods of its own.
 */
package com.draderia.autoeditor.camera.view.fragment.mvpview;

public interface TakePhotoView extends CameraView {
}
