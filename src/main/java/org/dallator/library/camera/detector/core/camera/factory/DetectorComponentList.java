/*
 * Abstract source of the detector components a subclass supplies as a list.
 */
package org.dallator.library.camera.detector.core.camera.factory;

import java.util.ArrayList;

public abstract class DetectorComponentList {
    public abstract ArrayList<DetectorComponent> getComponents();
}
