/*
 * Mutable holder for one MTAiEngineResult; the manager pools these objects and clears the result
 * before returning one to the pool.
 */
package org.dallator.library.camera.detector.core.camera;

import org.dallator.mtlab.MTAiInterface.MTAiEngineResult;

public final class DetectResult {

    private MTAiEngineResult result;

    public final MTAiEngineResult getResult() {
        return this.result;
    }

    public final void setResult(MTAiEngineResult result) {
        this.result = result;
    }
}
