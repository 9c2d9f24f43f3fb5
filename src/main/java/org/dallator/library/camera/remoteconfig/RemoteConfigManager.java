/*
 * Ties a config namespace to its RemoteConfigClient and provides completion listeners that report
 * on initialization, fetch and activation tasks. getConfig looks the client up again by the stored
 * namespace on each call, and setDefaults and the private map accessor both go through it. The
 * three static listener classes each hold a back reference to their manager. They only write log
 * lines, mostly gated on StrategyLog.isDebugEnabled, and change no state of the manager or the
 * client.
 */
package org.dallator.library.camera.remoteconfig;

import java.util.Map;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import org.dallator.library.camera.util2.StrategyLog;
import org.dallator.remote.config.RemoteConfig;
import org.dallator.remote.config.RemoteConfigClient;
import org.dallator.remote.config.RemoteConfigInfo;
import org.dallator.remote.config.RemoteConfigServerException;

public class RemoteConfigManager {

    private static final String TAG = "MTRemoteConfigManager";

    /**
     * 模块
     */
    public static final String MODULE = "camera";
    /**
     * 渲染
     */
    public static final String RENDER_NAMESPACE = "camerarender";
    private static final long DEFAULT_TIMEOUT = 60;
    private static final boolean DEFAULT_ENABLED = false;
    public static final long DEFAULT_FETCH_INTERVAL = 1800;

    /**
     * Package-private so the nested listeners can read it. StrategyFetchListener puts it in its
     * success log line, and getConfig uses it as the lookup key.
     */
    String namespace;

    public RemoteConfigManager(String namespace) {
        this.namespace = namespace;
    }

    public void init() {

    }

    /**
     * Forwards to the client for this namespace; the manager keeps no copy of the map.
     */
    public void setDefaults(Map<String,Object> defaults){
        getConfig().setDefaults(defaults);
    }

    public void onStatusChanged(boolean connected, long delay) {

    }

    private Map<String, RemoteConfig> getConfigMap() {
        return getConfig().getAll();
    }


    /**
     * Logs how long initialization took, in milliseconds from the startTime its creator passes in,
     * then the fetch status, fetch time and settings of the result. A failed task and a successful
     * task with a null result are handled the same way: a short debug line and an early return.
     */
    static class EnsureInitializedListener implements OnCompleteListener<RemoteConfigInfo> {
        final RemoteConfigManager owner;
        final long startTime;

        EnsureInitializedListener(RemoteConfigManager owner, long startTime) {
            this.owner = owner;
            this.startTime = startTime;
        }

        @Override
        public void onComplete(Task<RemoteConfigInfo> infoTask) {
            if (StrategyLog.isDebugEnabled()) {
                StrategyLog.error(TAG, "ensureInitialized! cost time:" + (System.currentTimeMillis() - startTime) + " threadName:" + Thread.currentThread().getName());
            }
            RemoteConfigInfo info = infoTask.isSuccessful() ? infoTask.getResult() : null;
            if (info == null) {
                if (StrategyLog.isDebugEnabled()) {
                    StrategyLog.debug(TAG, "ensureInitialized configInfo == null");
                }
                return;
            }
            if (StrategyLog.isDebugEnabled()) {
                StrategyLog.debug(TAG, "ensureInitialized lastFetchStatus:" + info.getLastFetchStatus() + " getFetchTimeMillis:" + info.getFetchTimeMillis() + " getConfigSettings:" + info.getConfigSettings());
            }
        }
    }

    /**
     * On failure, a RemoteConfigServerException is logged by its HTTP status code and any other
     * error by its message, printed as "exception null" when the task carries no exception. The
     * full stack trace needs both the error-detail flag and the debug flag, because
     * StrategyLog.debugError checks debugEnabled as well.
     */
    static class StrategyFetchListener implements OnCompleteListener<Boolean> {

        final RemoteConfigManager owner;

        StrategyFetchListener(RemoteConfigManager owner) {
            this.owner = owner;
        }

        @Override
        public void onComplete(Task<Boolean> task) {
            if (!task.isSuccessful()) {
                Exception error = task.getException();

                if (error instanceof RemoteConfigServerException) {
                    RemoteConfigServerException serverException = (RemoteConfigServerException) error;
                    if (StrategyLog.isDebugEnabled()) {
                        StrategyLog.error(TAG, StrategyLog.KEY_PREFIX + "fetchAndActive error code:" + serverException.getHttpStatusCode());
                    }
                } else {
                    if (StrategyLog.isDebugEnabled()) {
                        StrategyLog.error(TAG, StrategyLog.KEY_PREFIX + "fetchAndActive error:" + (error == null ? "exception null" : error.getMessage()));
                    }
                }
                if (StrategyLog.isErrorDetailEnabled()) {
                    StrategyLog.debugError(TAG, StrategyLog.KEY_PREFIX + "fetchAndActive error!", error);
                }
            } else {
                if (StrategyLog.isDebugEnabled()) {
                    StrategyLog.debug(TAG, StrategyLog.KEY_PREFIX + " " + owner.namespace + " fetch result:" + (task == null ? " null " : task.getResult()));
                }
            }
        }
    }


    /**
     * Logs only the time elapsed since startTime and the thread the callback runs on; the Boolean
     * result is not read.
     */
    static class ActivateListener implements OnCompleteListener<Boolean> {
        final RemoteConfigManager owner;
        final long startTime;

        ActivateListener(RemoteConfigManager owner, long startTime) {
            this.startTime = startTime;
            this.owner = owner;
        }

        @Override
        public void onComplete(Task<Boolean> voidTask) {
            if (StrategyLog.isDebugEnabled()) {
                StrategyLog.error(TAG, "on activate complete! cost time:" + (System.currentTimeMillis() - startTime) + " threadName:" + Thread.currentThread().getName());
            }
        }
    }

    public void release() {

    }

    /**
     * Nothing is cached in the manager; each call asks RemoteConfigClient for the namespace's
     * instance.
     */
    public RemoteConfigClient getConfig() {
        return RemoteConfigClient.getInstance(namespace);
    }

}
