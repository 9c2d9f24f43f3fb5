/*
 * Fixes isUIThread to true for DelayedInitTask subclasses, so they pass only a task name.
 */
package com.draderia.autoeditor.init.tasks;

public abstract class BaseInitTask extends DelayedInitTask {
    public BaseInitTask(String taskName) {
        super(taskName, true);
    }
}
