package org.dallator.mtlab.MTAiInterface;

import android.content.Context;
import android.content.res.AssetManager;

import java.util.HashMap;

import org.dallator.mtlab.MTAiInterface.common.MTAiEngineEnableOption;
import org.dallator.mtlab.MTAiInterface.common.MTAiEngineFrame;
import org.dallator.mtlab.MTAiInterface.common.MTAiEngineOption;

/**
 * Stand-in for the maker's native AI engine (face, segmentation, teeth, 3D face, portrait inpainting).
 * There are no models: modules register (return code 0) and are kept, and a run detects nothing, so
 * it gives no result (null). The engine asks for no GPU.
 */
public class MeituAiEngine {

    private final int mode;
    private final HashMap<Integer, MTAiEngineOption> modules = new HashMap<>();
    private String modelDirectory;
    private final HashMap<String, String> modelPaths = new HashMap<>();

    public MeituAiEngine(Context context, int mode) {
        this.mode = mode;
    }

    /** Whether the device can run the engine's GPU paths; with no GPU here, it cannot. */
    public static boolean isSupport() {
        return false;
    }

    public int GetAiEngineMode() {
        return mode;
    }

    public void setModelDirectory(String directory) {
        modelDirectory = directory;
    }

    public void setSingleModelPath(String modelType, String path) {
        modelPaths.put(modelType, path);
    }

    public int registerModule(int module, MTAiEngineOption option) {
        modules.put(module, option);
        return 0;
    }

    public int registerModule(int module, MTAiEngineOption option, AssetManager assets) {
        return registerModule(module, option);
    }

    public int unregisterModule(int module) {
        modules.remove(module);
        return 0;
    }

    /** With no GPU, no environment is made; the non-zero code tells so. */
    public int registerGpuEnvironment() {
        return -1;
    }

    public int unregisterGpuEnvironment() {
        return 0;
    }

    /** Detects nothing: there is no result. */
    public MTAiEngineResult run(MTAiEngineFrame frame, MTAiEngineEnableOption option) {
        return null;
    }
}
