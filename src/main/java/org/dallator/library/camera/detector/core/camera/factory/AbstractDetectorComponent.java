/*
 * Base for detector components that keeps a nodes server, the camera engine manager handed to
 * attachCamera, and a detector fetched lazily from that manager by getDetectorType(). Subclasses
 * supply the name, the type and the receiver check. attachCamera must run before the first
 * getDetector call, and a server must be stored before getNodesServer is called. detachCamera and
 * prepareFrame only check their arguments for null.
 */
package org.dallator.library.camera.detector.core.camera.factory;

import kotlin.jvm.internal.Intrinsics;

import org.dallator.library.camera.detector.core.camera.FrameState;
import org.dallator.library.camera.detector.core.camera.MTAiEngineManager;
import org.dallator.library.camera.detector.core.camera.nodes.NodesReceiver;
import org.dallator.library.camera.engine.Detector;
import org.dallator.library.camera.engine.DetectorEngine;
import org.dallator.library.camera.node.NodesServer;
import org.dallator.mtlab.MTAiInterface.common.MTAiEngineOption;

public abstract class AbstractDetectorComponent implements DetectorComponent {
    /**
     * Set by setNodesServer or storeNodesServer; stays null until one of them runs.
     */
    private NodesServer nodesServer;
    private MTAiEngineManager engineCameraComponent;
    /**
     * Cached after the first non-null lookup in getDetector, so later calls skip the manager
     * entirely.
     */
    private Detector detector;

    //for subclass use
    protected final NodesServer peekNodesServer() {
        return nodesServer;
    }

    @Override
    public void attachCamera(MTAiEngineManager aiEngineCameraComponent) {
        Intrinsics.checkParameterIsNotNull(aiEngineCameraComponent, "aiEngineCameraComponent");
        this.engineCameraComponent = aiEngineCameraComponent;
    }

    /**
     * Asks the engine for the detector of this component's type and drops the returned value;
     * nothing is stored, so getDetector still resolves through the attached camera manager.
     */
    @Override
    public void registerWithManager(DetectorEngine aiEngineManager) {
        Intrinsics.checkParameterIsNotNull(aiEngineManager, "aiEngineManager");
        aiEngineManager.getDetector(getDetectorType());
    }

    @Override
    public void setNodesServer(NodesServer server) {
        this.nodesServer = server;
    }

    /**
     * Only validates the argument; the stored manager and the cached detector are kept after
     * detaching.
     */
    @Override
    public void detachCamera(MTAiEngineManager aiEngineCameraComponent) {
        Intrinsics.checkParameterIsNotNull(aiEngineCameraComponent, "aiEngineCameraComponent");
    }

    @Override
    public void prepareFrame(MTAiEngineOption option,
                             FrameState detectorFrameData) {
        Intrinsics.checkParameterIsNotNull(option, "option");
        Intrinsics.checkParameterIsNotNull(detectorFrameData, "detectorFrameData");
    }

    @Override
    public final boolean acceptNodesReceiver(NodesReceiver nodesReceiver) {
        Intrinsics.checkParameterIsNotNull(nodesReceiver, "nodesReceiver");
        // Final, so after the null check the answer is always exactly canAcceptNodesReceiver's;
        // subclasses change the decision only there.
        if (canAcceptNodesReceiver(nodesReceiver)) {
            return true;
        }
        return false;
    }

    /**
     * Throws a NullPointerException through throwNpe when no server has been stored, rather than
     * returning null.
     */
    @Override
    public NodesServer getNodesServer() {
        NodesServer server = nodesServer;
        if (server == null) {
            Intrinsics.throwNpe();
        }
        return server;
    }

    /**
     * name() comes from the subclass.
     */
    protected final String getDetectorName() {
        return name();
    }

    /**
     * Same effect as setNodesServer, but final, so subclasses can store the server without going
     * through an overridable method.
     */
    protected final void storeNodesServer(NodesServer server) {
        nodesServer = server;
    }

    @Override
    public boolean isAsync() {
        return false;
    }

    /**
     * The first call throws unless attachCamera has run. If the manager returns null for the type,
     * this also throws and leaves the cache empty, so the next call asks the manager again.
     */
    @Override
    public Detector getDetector() {
        if (detector == null) {
            if (engineCameraComponent == null) {
                Intrinsics.throwNpe();
            }
            detector = engineCameraComponent.getDetector(getDetectorType());
        }
        if (detector == null) {
            Intrinsics.throwNpe();
        }
        return detector;
    }

}
