package com.draderia.autoeditor.init.tasks;

import com.alibaba.android.alpha.Task;

/**
 * Base task whose aq_ does nothing. Subclasses route aq_ into their own execute.
 */
public class InitTask extends Task {
    public InitTask(String taskName, boolean isUIThread) {
        super(taskName, isUIThread);
    }

    @Override
    public void aq_() {

    }
}
