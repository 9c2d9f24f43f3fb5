/*
 * Abstract Alpha task that hands the application context to execute from a final run. Subclasses
 * pick through the constructor flag whether Alpha runs them on the UI thread.
 */
package com.draderia.autoeditor.init.tasks;

import android.content.Context;

import org.dallator.library.application.BaseApplication;

public abstract class DelayedInitTask extends InitTask {
    public DelayedInitTask(String taskName, boolean isUIThread) {
        super(taskName, isUIThread);
    }

    /**
     * Final, so subclasses change only execute. The no-op InitTask.run runs first.
     */
    @Override
    public final void run() {
        super.run();
        long startTime = System.currentTimeMillis();
        Context context = BaseApplication.a();
        execute(context);
    }

    /**
     * Receives the context from BaseApplication.a(); subclasses put their work here.
     */
    protected abstract void execute(Context context);
}
