package com.alibaba.android.alpha;

/**
 * Stand-in for Alibaba Alpha (com.alibaba.android:alpha, not served here), the startup task framework.
 */
public interface OnProjectExecuteListener {
    void onProjectStart();

    void onTaskFinish(String taskName);

    void onProjectFinish();
}
