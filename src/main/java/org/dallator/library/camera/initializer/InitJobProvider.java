/*
 * Supplies one InitJob per call to createInitJob.
 */
package org.dallator.library.camera.initializer;

public interface InitJobProvider {

    InitJob createInitJob();

}
