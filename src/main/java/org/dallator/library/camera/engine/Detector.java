/*
 * Contract that DetectorEngine uses for each detector. It sets model locations, wires in the
 * engine, requests registration and unregistration with an option, updates options, and runs
 * detection against a shared enable option. A detector also reports whether it needs the GPU, its
 * name, the model files it requires and its default option.
 */
package org.dallator.library.camera.engine;

import java.util.Map;

import org.dallator.mtlab.MTAiInterface.MeituAiEngine;
import org.dallator.mtlab.MTAiInterface.common.MTAiEngineEnableOption;
import org.dallator.mtlab.MTAiInterface.common.MTAiEngineOption;

public interface Detector {

    //设置模型路径
    void setModelDir(String model_path_dir);

    //多模型的时候可以各自指定模型路径(不通过setModelDir的路径)
    void setModelPath(String modelPath, String modelType);

    void setAiEngine(DetectorEngine engine);

    void unregister(MeituAiEngine meituAiEngine);

    void updateOption(MTAiEngineOption option);//更新mtAiEngineOption

    boolean detect(MTAiEngineEnableOption enableOption);//进行检测

    boolean requestRegister(MTAiEngineOption option);//注册算法模块

    boolean needsGpu();//是否需要GPU

    String getName();

    //获得MTAiEngine算法库需要的模型文件名称,map的key表示需要的模型type
    Map<String, String> getModelFiles();

    MTAiEngineOption getDefaultOption();


}
