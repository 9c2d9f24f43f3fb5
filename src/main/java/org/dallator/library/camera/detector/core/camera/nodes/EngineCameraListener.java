/*
 * Listener node told when a camera engine manager is attached to it or detached from it, and given
 * that manager each time.
 */
package org.dallator.library.camera.detector.core.camera.nodes;

import org.dallator.library.camera.detector.core.camera.MTAiEngineManager;
import org.dallator.library.camera.tree.ListenerNode;

public interface EngineCameraListener extends ListenerNode {
    void attachCamera(MTAiEngineManager aiEngineCameraComponent);
    void detachCamera(MTAiEngineManager aiEngineCameraComponent);
}
