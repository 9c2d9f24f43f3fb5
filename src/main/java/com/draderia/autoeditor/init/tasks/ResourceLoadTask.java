/*
 * Abstract Alpha task, never on the UI thread, whose final run logs a warning and then passes the
 * application context to execute.
 */
package com.draderia.autoeditor.init.tasks;

import android.content.Context;

import com.draderia.library.common.util.Logger;

import org.dallator.library.application.BaseApplication;

public abstract class ResourceLoadTask extends InitTask {
    public ResourceLoadTask(String taskName) {
        super(taskName, false);
    }

    @Override
    public final void run() {
        Logger.logWarning("ResourceLoadTask", "load resource...");
        Context context = BaseApplication.a();
        execute(context);
    }

    protected abstract void execute(Context context);
}
