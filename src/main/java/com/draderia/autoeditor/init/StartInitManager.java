/*
 * Drives app startup through the Alpha task framework and lets other code block until a given
 * startup task has finished. In the main process, startInit queues a main project of six InitTask
 * subclasses and a one-task project with ReadyFlagTask, starts both, and also runs a ReadyFlagTask
 * directly; other processes get only the one-task project. While the main project is built, each
 * task is stored in taskMap under its class name. Every task-finish event wakes threads parked on
 * waitLock in waitForTask. The remaining public methods act on deferred-work flags kept in
 * AppConfig.
 */
package com.draderia.autoeditor.init;

import android.content.Context;
import android.util.Log;

import com.alibaba.android.alpha.AlphaConfig;
import com.alibaba.android.alpha.AlphaManager;
import com.alibaba.android.alpha.AlphaUtils;
import com.alibaba.android.alpha.OnProjectExecuteListener;
import com.alibaba.android.alpha.Project;
import com.alibaba.android.alpha.Task;

import com.draderia.autoeditor.common.config.AppConfig;
import com.draderia.autoeditor.edit.tools.background.resource.BackgroundResourceUtils;
import com.draderia.autoeditor.init.tasks.AppConfigAsyncTask;
import com.draderia.autoeditor.init.tasks.DelayedInitTask;
import com.draderia.autoeditor.init.tasks.EditorInitTask;
import com.draderia.autoeditor.init.tasks.InitTask;
import com.draderia.autoeditor.init.tasks.MTSDKInitTask;
import com.draderia.autoeditor.init.tasks.MyKitInitTask;
import com.draderia.autoeditor.init.tasks.PurchaseConfigInitTask;
import com.draderia.autoeditor.init.tasks.PurchaseInitTask;
import com.draderia.autoeditor.init.tasks.ReadyFlagTask;
import com.draderia.library.common.util.Logger;
import com.draderia.library.common.util.ThreadPoolManager;
import com.elrovan.core.StringRes;

import java.util.HashMap;
import java.util.Map;

public class StartInitManager {

    private Context context;
    private static StartInitManager instance;
    /**
     * Filled only by addTasks, that is, only when the main chain is built; otherwise it stays
     * empty and getTask returns null.
     */
    private Map<String, InitTask> taskMap = new HashMap<>(16);
    private String keyOne;
    private String keyTwo;
    /**
     * Passed as the name argument of AppConfigAsyncTask.
     */
    private String keyThree;

    private StartInitManager(Context context) {
        this.context = context;
        this.keyOne = context.getString(StringRes.key_one);
        this.keyTwo = context.getString(StringRes.key_two);
        this.keyThree = context.getString(StringRes.key_three);
    }

    /**
     * Creates the single instance lazily, rechecking inside the class lock. Only the first
     * caller's context is kept; later arguments are ignored.
     */
    public static StartInitManager getInstance(Context context) {
        if (instance == null) {
            synchronized (StartInitManager.class) {
                if (instance == null) {
                    instance = new StartInitManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Each task is keyed by its class name, which is also the Alpha task name it passes to its
     * superclass. AppConfigAsyncTask, PurchaseInitTask and MTSDKInitTask get priority 10000; the
     * other three get 10.
     */
    private void addTasks(Project.Builder builder) {
        AppConfigAsyncTask appConfigAsyncTask = new AppConfigAsyncTask(10000, keyThree);
        builder.add(appConfigAsyncTask);
        taskMap.put(AppConfigAsyncTask.class.getName(), appConfigAsyncTask);
        PurchaseInitTask purchaseInitTask = new PurchaseInitTask(10000);
        builder.add(purchaseInitTask);
        taskMap.put(PurchaseInitTask.class.getName(), purchaseInitTask);
        EditorInitTask editorInitTask = new EditorInitTask(10);
        builder.add(editorInitTask);
        taskMap.put(EditorInitTask.class.getName(), editorInitTask);
        MyKitInitTask kitInitTask = new MyKitInitTask(10);
        builder.add(kitInitTask);
        taskMap.put(MyKitInitTask.class.getName(), kitInitTask);
        PurchaseConfigInitTask purchaseConfigInitTask = new PurchaseConfigInitTask(10);
        builder.add(purchaseConfigInitTask);
        taskMap.put(PurchaseConfigInitTask.class.getName(), purchaseConfigInitTask);
        MTSDKInitTask mtsdkInitTask = new MTSDKInitTask(10000);
        builder.add(mtsdkInitTask);
        taskMap.put(MTSDKInitTask.class.getName(), mtsdkInitTask);
    }

    /**
     * Holds only a ReadyFlagTask, so this project sets TaskDispatcher.delayed.
     */
    private Project buildSimpleChain() {
        Project.Builder builder = new Project.Builder();
        DelayedInitTask delayedInitTask = new ReadyFlagTask();
        builder.add(delayedInitTask);
        return builder.create();
    }

    private Project buildMainChain() {
        Project.Builder builder = new Project.Builder();
        builder.setOnProjectExecuteListener(new OnProjectExecuteListener() {
            @Override
            public void onProjectStart() {

            }

            @Override
            public void onTaskFinish(String finishInitTaskName) {
                Log.e("StartInitManager", "onTaskFinish :" + finishInitTaskName);
                notifyWaiters();
            }

            @Override
            public void onProjectFinish() {

            }
        });
        addTasks(builder);
        return builder.create();
    }

    /**
     * A static zero-length array used only as the monitor shared by notifyWaiters and waitForTask.
     */
    private final static byte[] waitLock = new byte[0];

    private void notifyWaiters() {
        synchronized (waitLock) {
            waitLock.notifyAll();
        }
    }

    private void runExtraInit() {
        // Runs on the calling thread rather than through Alpha, so in the main process the flag is
        // already set when startInit returns.
        new ReadyFlagTask().run();
    }

    /**
     * Returns null for a null class or an unregistered name. The cast to T is unchecked, so
     * requesting a type that differs from the stored object fails with ClassCastException where
     * the result is assigned.
     */
    public <T extends InitTask> T getTask(Class<? extends InitTask> initTaskClass) {
        if (initTaskClass == null) {
            return null;
        }
        if (taskMap.containsKey(initTaskClass.getName())) {
            return (T) taskMap.get(initTaskClass.getName());
        }
        return null;
    }

    public void runPendingSetup() {
        // AppConfigAsyncTask sets this flag to true. Clearing it after loading makes a second call
        // do nothing.
        if (AppConfig.isNeedDelayInitBackgroundResource(context)) {
            BackgroundResourceUtils.loadBackgrounds(context);
            AppConfig.setNeedDelayInitBackgroundResource(context, false);
        }
    }

    public void runPendingSetupAsync() {
        // Does the same work as runPendingSetup, but on the CPU executor instead of the calling
        // thread.
        ThreadPoolManager.getCpuExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (AppConfig.isNeedDelayInitBackgroundResource(context)) {
                    BackgroundResourceUtils.loadBackgrounds(context);
                    AppConfig.setNeedDelayInitBackgroundResource(context, false);
                }
            }
        });
    }

    /**
     * Blocks the caller until the named task reports finished. It returns at once for an unknown
     * task, for example in a non-main process or before the main chain is built.
     */
    public void waitForTask(Class<? extends InitTask> initTaskClass) {
        Task task = getTask(initTaskClass);
        if (task == null) {
            return;
        }
        boolean interrupted = false;
        synchronized (waitLock) {
            // The loop rechecks after each wakeup because notifyAll fires for every finished task,
            // not only this one.
            while (!task.isFinished()) {
                try {
                    Logger.logInfo("StartInitManager", "wait initTaskClass :" + initTaskClass.getName());
                    waitLock.wait();
                } catch (InterruptedException e) {
                    com.alibaba.android.alpha.AlphaLog.w(e);
                    interrupted = true;
                }
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Clears the segment-model flag that AppConfigAsyncTask set, without doing any loading here.
     */
    public void resetPendingFlag() {
        if (AppConfig.isNeedDelayInitSegmentModel(context)) {
            AppConfig.setNeedDelayInitSegmentModel(context, false);
        }
    }

    public void startInit() {
        try {
            AlphaConfig.setLoggable(false);
            boolean isMainProcess = AlphaUtils.isInMainProcess(context);
            if (isMainProcess) {
                // The second argument is an Alpha mode value: 1 for the main chain and 2 for the
                // simple chain.
                AlphaManager.getInstance(context).addProject(buildMainChain(), 1);
                AlphaManager.getInstance(context).addProject(buildSimpleChain(), 2);
                AlphaManager.getInstance(context).start();
                // Runs after start, on this thread, while Alpha executes the queued projects.
                runExtraInit();
            } else {
                AlphaManager.getInstance(context).addProject(buildSimpleChain(), 2);
                AlphaManager.getInstance(context).start();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
