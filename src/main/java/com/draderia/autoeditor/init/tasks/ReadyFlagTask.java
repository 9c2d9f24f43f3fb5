/*
 * Sets the static TaskDispatcher.delayed flag to true on the UI thread, as BaseInitTask fixes.
 * StartInitManager runs it both through Alpha and directly.
 */
package com.draderia.autoeditor.init.tasks;

import android.content.Context;

import com.draderia.autoeditor.common.task.TaskDispatcher;

public class ReadyFlagTask extends BaseInitTask {
    public ReadyFlagTask() {
        super(ReadyFlagTask.class.getName());
    }

    @Override
    protected void execute(Context context) {
        TaskDispatcher.delayed = true;
    }
}
