package org.dallator.library.camera.node.listener;

import org.dallator.library.camera.MTCamera;
import org.dallator.library.camera.tree.ListenerNode;

/**
 * Steps of a capture: shutter, JPEG data, failure, and the end of the capture.
 */
public interface PictureResultListener extends ListenerNode {
    void onPictureTaken(MTCamera camera);

    void onJpegPictureTaken(MTCamera camera, MTCamera.PictureInfo pictureInfo);

    void onTakePictureFailed(MTCamera camera);

    void onAfterTakePicture(MTCamera camera);
}
