/*
 * Base class for one detector: it registers a module with the native AI engine on the model
 * handler thread, then runs detection while that module is registered. requestRegister stores the
 * caller's option and asks the subclass whether it differs from a lazily built default enough to
 * need registration; if it does, it posts a RegisterTask, and only one task may be in flight at a
 * time. The task pushes model file paths once, registers the module and records the result under
 * lock. detect reaches the subclass only while registered. unregister cancels any pending task,
 * unregisters the module and restores the default option.
 */
package org.dallator.library.camera.engine;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.dallator.library.camera.initializer.context.ContextHolder;
import org.dallator.library.camera.detector.core.util.MTAiEngineModelHandlerThread;
import org.dallator.library.camera.util.FileUtils;
import org.dallator.library.camera.util.Logger;
import org.dallator.library.camera.util.thread.NamedRunnable;
import org.dallator.library.common.time.Stopwatch;
import org.dallator.mtlab.MTAiInterface.MeituAiEngine;
import org.dallator.mtlab.MTAiInterface.common.MTAiEngineEnableOption;
import org.dallator.mtlab.MTAiInterface.common.MTAiEngineOption;

public abstract class AbstractDetector<DetailOptionType extends MTAiEngineOption> implements Detector{
    /**
     * Last option given to requestRegister, kept even when no registration follows; runDetect
     * receives it beside the option that was actually registered.
     */
    private DetailOptionType currentOption;
    /**
     * Built lazily from createOption(0) on the first requestRegister; needsRegister compares
     * against it, and unregister restores it.
     */
    private volatile DetailOptionType defaultOption;
    private DetectorEngine aiEngine;

    private volatile DetailOptionType pendingOption;
    private volatile DetailOptionType registeredOption;

    private String modelDir;
    /**
     * Set only after at least one model path was pushed to the engine, so path setup happens once
     * per detector; with an empty model map it is retried on every registration.
     */
    private volatile boolean modelFilesSet;
    /**
     * True from scheduling until the task's finally block; while it is set, requestRegister posts
     * nothing and returns false.
     */
    private volatile boolean registering;
    /**
     * Gates detect; written from the register task and from unregister.
     */
    private volatile boolean registered;

    private long registerTime;

    /**
     * 多模型的时候可以指定各自的模型路径，而不是全局的modelPathDir
     */
    private final HashMap<String, String> modelPaths = new HashMap<>();

    /**
     * Guards the end of a registration against unregister, so the registered flag and the cancel
     * check are seen in one order.
     */
    private final Object lock = new Object();

    protected abstract DetailOptionType createOption(long registerTime);

    protected abstract int getEngineMode();

    protected abstract boolean needsRegister(DetailOptionType optionBeforeChanged, DetailOptionType option);

    protected final String getLogTag() {
        return getName();
    }

    @Override
    public void setModelDir(String modelPath) {
        if (Logger.isEnabled()) {
            Logger.d(getLogTag(), "setSingleModelPathDir:" + modelPath);
        }
        this.modelDir = modelPath;
    }

    @Override
    public void setModelPath(String modelPath, String modelType) {
        if (Logger.isEnabled()) {
            Logger.d(getLogTag(), modelType+" setSingleModelPathDir:" + modelPath);
        }
        modelPaths.put(modelType, modelPath);
    }

    @Override
    public void setAiEngine(DetectorEngine aiEngine) {
        this.aiEngine = aiEngine;
    }

    @Override
    public final void unregister(MeituAiEngine meituAiEngine) {
        // The whole unregister runs under lock so it cannot interleave with the result step of
        // registerWithOption; the cost is logged only when it reaches 1 ms or more.
        synchronized (lock) {
            long startTime = Stopwatch.now();
            unregisterModule(meituAiEngine);
            long cost = Stopwatch.toMillis(Stopwatch.now() - startTime);
            if (Logger.isEnabled()) {
                if (cost>0) {
                    Logger.d(getLogTag(), "unregisterModule costTime:" + cost);
                }
            }
        }
    }

    protected abstract void runDetect(MTAiEngineEnableOption enableOption, DetailOptionType registeredOption, DetailOptionType currentOption);

    protected abstract void onOptionChanged(DetailOptionType prevOption, DetailOptionType option);

    protected final void setRegistered(boolean registered) {
        this.registered = registered;
    }

    protected final boolean isRegistered() {
        return registered;
    }

    @Override
    public final boolean detect(MTAiEngineEnableOption detectOption) {
        // Until a registration succeeds this returns false without calling the subclass, which
        // tells DetectorEngine's detectAll that this detector takes no part.
        if (!registered) {
            return false;
        }
        runDetect(detectOption, registeredOption, currentOption);
        return true;
    }

    @Override
    public boolean requestRegister(MTAiEngineOption option) {
        currentOption = (DetailOptionType)option;
        if (defaultOption == null) {
            defaultOption = createOption(0);
        }
        DetailOptionType prevOption = defaultOption;
        if (prevOption == null) {
            throw new NullPointerException();
        }
        // The comparison is against defaultOption, not the previous currentOption; a false answer,
        // or a task already in flight, ends in false with nothing registered.
        if (needsRegister(prevOption, (DetailOptionType)option)) {
            if(scheduleRegister((DetailOptionType)option)){
                DetailOptionType changedFrom = defaultOption;
                if (changedFrom == null) {
                    throw new NullPointerException();
                }
                // onOptionChanged runs right after posting, before the task has registered
                // anything.
                onOptionChanged(changedFrom, (DetailOptionType)option);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean needsGpu() {
        return false;
    }

    @Override
    public MTAiEngineOption getDefaultOption() {
        // Builds a fresh option on each call instead of returning the cached defaultOption.
        return createOption(0);
    }

    private void unregisterModule(MeituAiEngine meituAiEngine) {
        RegisterTask task = registerTask;
        if (task!=null) {
            // Cancelling first makes a task that has not started skip registration, and makes one
            // that is mid-registration unregister again when it finishes.
            task.cancel();
        }
        registerTask = null;
        meituAiEngine.unregisterModule(getEngineMode());
        registered = false;
        DetailOptionType option = defaultOption;
        if (option!=null) {
            // Passes the default option back through updateOption, so the detector's settings
            // return to their baseline.
            updateOption(option);
        }
    }

    private boolean scheduleRegister(DetailOptionType option) {
        if (registering) {
            return false;
        }
        // Set before posting so a second request cannot queue a duplicate task; the task clears it
        // in its finally block.
        registering = true;
        pendingOption = option;
        registerTask = new RegisterTask(option);
        MTAiEngineModelHandlerThread.Companion.getInstance().post(registerTask);
        return true;
    }

    /**
     * The task that is queued or running; unregister clears it, and registerWithOption clears it
     * once registration ends.
     */
    private volatile RegisterTask registerTask;

    public final class RegisterTask extends NamedRunnable {
        private final DetailOptionType option;
        private volatile boolean cancelled;

        public RegisterTask(DetailOptionType pendingOption) {
            super(AbstractDetector.this.getName());
            option = pendingOption;
        }

        @Override
        public void runTask() {
            try {
                // A task cancelled before it starts only logs and skips registration.
                if (cancelled) {
                    if (Logger.isEnabled()) {
                        Logger.d(mTaskName, "cancel register module");
                    }
                } else {
                    DetectorEngine engine = aiEngine;
                    if (engine==null && Logger.isEnabled()) {
                        Logger.d(getLogTag(), "engine is null, cancel register");
                    }
                    if (Logger.isEnabled()) {
                        Logger.d(getLogTag(), "doRegisterModule");
                    }
                    if (engine == null) {
                        throw new NullPointerException();
                    }
                    // Registration runs outside lock, so unregister may cancel the task meanwhile;
                    // the check below catches that case.
                    applyRegister(engine);
                    synchronized (lock){
                        if (cancelled) {
                            //在这里做解除注册动作以防有些模块在注册的时候已经取消了
                            unregister(engine.getEngine());
                        }
                    }
                }
            } finally {
                // Cleared in finally so that a failed registration, including the throw for a null
                // engine, still lets a later request schedule again.
                registering = false;
            }
        }

        private void applyRegister(DetectorEngine engine) {
            registerWithOption(engine.getEngine(), option);
        }

        public final void cancel() {
            cancelled = true;
        }
    }

    private boolean registerModule(MeituAiEngine meituAiEngine, DetailOptionType detailOption) {//初始化并配置检测模块
        int engineMode = getEngineMode();

        MTAiEngineOption option = detailOption;

        Context context = ContextHolder.Companion.getInstance().getContext();
        AssetManager assets = context.getAssets();
        // The native call reports success as a return of 0; it receives the option and the
        // application's assets.
        boolean isRegisterSuccess = meituAiEngine.registerModule(engineMode, option, assets) == 0;
        return isRegisterSuccess;//是否配置成功
    }

    private void registerWithOption(MeituAiEngine meituAiEngine, DetailOptionType detailOption){
        String modelPathDir = this.modelDir;
        // Paths are pushed only when modelDir is non-empty and they have not been pushed yet; a
        // per-type path from setModelPath is not used on its own.
        if (!modelFilesSet && modelPathDir!=null && modelPathDir.length()!=0) {
            //指定了modelDir时，逐个设置模型文件路径
            long setModelFileStart = Stopwatch.now();
            Map<String, String> modelFiles = this.getModelFiles();

            if (modelFiles != null && !modelFiles.isEmpty()) {
                for (Map.Entry<String, String> entry : modelFiles.entrySet()) {
                    String modelType = entry.getKey();
                    String fileName = entry.getValue();
                    String typeDir = modelPaths.get(modelType);
                    String filePath;
                    // A per-type directory wins over modelDir: with modelDir "/m", file "a.bin"
                    // and no entry for its type, the path is "/m/a.bin".
                    if (typeDir!=null && typeDir.length()!=0) {
                        filePath = typeDir + File.separator + fileName;
                    } else {
                        filePath = modelPathDir + File.separator + fileName;
                    }

                    // A missing file is only logged; its path is still handed to the engine.
                    if (!FileUtils.INSTANCE.exists(filePath) && Logger.isEnabled()) {
                        Logger.e(getLogTag(), "register module not find file: " + filePath);
                    }

                    meituAiEngine.setSingleModelPath(modelType, filePath);
                }
                modelFilesSet = true;
            }

            long setModelFileEnd = Stopwatch.now();
            long setModelFileCost = Stopwatch.toMillis(setModelFileEnd - setModelFileStart);
            if (Logger.isEnabled()) {
                Logger.d(getLogTag(), "register setModelFile:" + modelFilesSet + " costTime:" +setModelFileCost);
            }

        }
        long registerStart = Stopwatch.now();
        boolean configSucc = registerModule(meituAiEngine, detailOption);
        long registerCost = Stopwatch.toMillis(Stopwatch.now() - registerStart);

        // registeredOption is replaced only on success, while registerTask is cleared either way.
        synchronized (lock) {
            this.registered = configSucc;//是否配置成功
            if (registered) {
                this.registeredOption = detailOption;
            }
            this.registerTask = null;
        }
        if (Logger.isEnabled()) {
            Logger.d(getLogTag(), "isRegisterSuccess:" + configSucc + " costTime:" + registerCost + " this:" + hashCode()+" ");//是否配置成功
        }
    }

}
