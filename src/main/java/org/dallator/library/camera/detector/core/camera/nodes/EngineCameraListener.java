package org.dallator.library.camera.detector.core.camera.nodes;

import org.dallator.library.camera.detector.core.camera.MTAiEngineManager;
import org.dallator.library.camera.tree.Element2;

/**
 * Called when an engine camera manager is attached to or detached from a component.
 */
public interface EngineCameraListener extends Element2 {
    void attachCamera(MTAiEngineManager aiEngineCameraComponent);
    void detachCamera(MTAiEngineManager aiEngineCameraComponent);
}
