/*
 * Gathers per-stage timing samples and sends them as a single event, and passes other diagnostic
 * events through to an injected EventReporter. recordTiming adds samples by name, and flushTimings
 * turns each name into total and count parameters, reports them and then clears them. The trace id
 * and size-error flag are plain fields set by their setters.
 */
package org.dallator.library.diagnostics;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.dallator.library.renderarch.arch.input.camerainput.FpsSampler;
import org.json.JSONObject;

public class CameraEventStats {
    private static final String ENGINE_SIZE_ERROR_EVENT = "event_name_engine_size_error";
    private static final String PAUSE_TIME_EVENT = "event_name_pause_time";
    private static final String EGL_ERROR_EVENT = "event_name_egl_error";
    private static final String EGL_ERROR_NAME = "egl_error";

    public static final String ALL_PAUSE = "all_pause";

    public static final String WAIT_RESUME = "wait_resume";

    public static final String WAIT_LAST_FRAME_RENDER = "wait_last_frame_render";

    public static final String WAIT_LAST_FRAME_DETECT = "wait_last_frame_detect";

    public static final String WAIT_OUT_GL_RELEASE = "wait_out_gl_release";

    public static final String RELEASE = "release";

    public static final String PREPARE = "prepare";

    public static final String GET_MASTER_ENGINE = "getMasterEngine";

    public static final String GET_PRE_ENGINE = "getPreEngine";

    public static final String GET_NEXT_ENGINE = "getNextEngine";

    public static final String GET_CURR_ENGINE = "getCurrEngine";

    /**
     * The reporter to report event. Should implement it.
     */
    public interface EventReporter {
        void report(String eventName, String eventParam, String detailMsg);
        void report(String event, Map<String, String> paramMap);
        void report(String event, JSONObject jsonObject, String eventParam);
        String getSessionId();
    }

    /**
     * Keyed by timing name, such as the stage constants above; cleared on every flush.
     */
    private Map<String, FpsSampler.AnalysisEntity> timings = new HashMap<>(4);
    private final EventReporter reporter;
    private boolean sizeErrorFlag = false;
    private String traceId;

    public CameraEventStats(EventReporter reporter){
        this.reporter = reporter;
    }

    protected EventReporter getReporter(){
        return this.reporter;
    }

    /**
     * The EGL error is sent as hex, for example 12299 becomes "300b".
     */
    public void reportEglError(int error){
        reporter.report(EGL_ERROR_EVENT, EGL_ERROR_NAME, Integer.toHexString(error));
    }

    /**
     * traceId is null until setTraceId is called.
     */
    public void reportEngineSizeError(String note){
        Map<String, String> param = new HashMap<>(4);
        param.put("position", note);
        param.put("traceId", traceId);
        param.put("sessionId", reporter.getSessionId());
        reportEvent(ENGINE_SIZE_ERROR_EVENT, param);
    }

    /**
     * Creates an entry on the first sample for a name and feeds each cost into it.
     */
    public void recordTiming(String timing, long timeCost){
        FpsSampler.AnalysisEntity timingTuple = timings.get(timing);
        if(null == timingTuple){
            timingTuple = new FpsSampler.AnalysisEntity();
            timings.put(timing, timingTuple);
        }
        timingTuple.refreshTime(timeCost);
    }

    public void reportEvent(String eventName, String eventParam, String detailMsg){
        reporter.report(eventName, eventParam, detailMsg);
    }

    public void reportEvent(String eventName, Map<String, String> params){
        reporter.report(eventName, params);
    }

    public void reportEvent(String eventName, JSONObject params, String eventParam){
        reporter.report(eventName, params, eventParam);
    }

    public void setSizeErrorFlag(boolean sizeErrorFlag) {
        this.sizeErrorFlag = sizeErrorFlag;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public boolean isSizeErrorFlag() {
        return sizeErrorFlag;
    }

    /**
     * Writes two parameters for each timing name, for example "release_total" and "release_count".
     * It reports only when at least one timing exists but always clears the map afterwards.
     */
    public void flushTimings(){
        Set<Map.Entry<String,FpsSampler.AnalysisEntity>> entries = timings.entrySet();
        if(entries.size() > 0){
            Map<String, String> analysisMap = new HashMap<>(4);
            for(Map.Entry<String, FpsSampler.AnalysisEntity> timing : entries){
                String timingName = timing.getKey();
                String key = timingName + "_" + "total";
                long totalTiming = timing.getValue().getSumTimeConsuming();
                analysisMap.put(key, totalTiming + "");

                key = timingName + "_" + "count";
                int count = timing.getValue().getCount();
                analysisMap.put(key, count + "");
            }
            reporter.report(PAUSE_TIME_EVENT, analysisMap);
        }
        timings.clear();
    }
}
