package com.alibaba.android.alpha;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Alibaba Alpha (com.alibaba.android:alpha, not served here), the startup task framework.
 * Holds one startup project per process mode and starts the one that fits the current process.
 */
public class AlphaManager {
    public static final int MAIN_PROCESS_MODE = 1;
    public static final int SECONDARY_PROCESS_MODE = 2;
    public static final int ALL_PROCESS_MODE = 3;

    private static volatile AlphaManager sInstance;
    private final Context mContext;
    private final Map<Integer, Task> mProjects = new HashMap<>();

    private AlphaManager(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static AlphaManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (AlphaManager.class) {
                if (sInstance == null) {
                    sInstance = new AlphaManager(context);
                }
            }
        }
        return sInstance;
    }

    public void addProject(Task project, int mode) {
        if (project == null) {
            throw new IllegalArgumentException("project is null");
        }
        if (mode < MAIN_PROCESS_MODE || mode > ALL_PROCESS_MODE) {
            throw new IllegalArgumentException("No such mode: " + mode);
        }
        synchronized (mProjects) {
            mProjects.put(mode, project);
        }
    }

    public void start() {
        Task project;
        synchronized (mProjects) {
            int mode = AlphaUtils.isInMainProcess(mContext) ? MAIN_PROCESS_MODE : SECONDARY_PROCESS_MODE;
            project = mProjects.containsKey(mode) ? mProjects.get(mode) : mProjects.get(ALL_PROCESS_MODE);
        }
        if (project != null) {
            project.start();
        } else {
            AlphaLog.e("No startup project for current process.");
        }
    }
}
