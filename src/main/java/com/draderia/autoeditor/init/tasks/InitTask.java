package com.draderia.autoeditor.init.tasks;

import c.a.a.a.j_2;

/**
 * Base task whose aq_ does nothing. Subclasses route aq_ into their own execute.
 */
public class InitTask extends j_2 {
    public InitTask(String taskName, boolean isUIThread) {
        super(taskName, isUIThread);
    }

    @Override
    public void aq_() {

    }
}
