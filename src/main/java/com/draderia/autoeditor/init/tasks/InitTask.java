package com.draderia.autoeditor.init.tasks;

import com.alibaba.android.alpha.Task;

/**
 * Base task whose run does nothing. Subclasses route run into their own execute.
 */
public class InitTask extends Task {
    public InitTask(String taskName, boolean isUIThread) {
        super(taskName, isUIThread);
    }

    @Override
    public void run() {

    }
}
