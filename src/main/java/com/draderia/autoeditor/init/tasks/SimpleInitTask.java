/*
 * Concrete ResourceLoadTask with an empty execute, so subclasses that call super.execute get no
 * extra work.
 */
package com.draderia.autoeditor.init.tasks;

import android.content.Context;

public class SimpleInitTask extends ResourceLoadTask {
    public SimpleInitTask(String taskName) {
        super(taskName);
    }

    @Override
    protected void execute(Context context) {
    }
}
