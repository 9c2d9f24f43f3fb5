/*
 * Base for Alpha tasks whose run passes the context from BaseApplication.a() to an abstract
 * execute. Unlike DelayedInitTask, its run is not final and does not call InitTask.run.
 */
package com.draderia.autoeditor.init.tasks;

import android.content.Context;

import org.dallator.library.application.BaseApplication;

public abstract class AbstractInitTask extends InitTask {
    public AbstractInitTask(String name, boolean isUIThread) {
        super(name, isUIThread);
    }

    @Override
    public void run() {
        Context context = BaseApplication.a();
        execute(context);
    }

    protected abstract void execute(Context context);
}
