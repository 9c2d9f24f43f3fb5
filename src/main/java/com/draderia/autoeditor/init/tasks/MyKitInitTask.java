/*
 * Startup task, run off the UI thread through ResourceLoadTask.run, that loads MyKitManager's
 * models and then its feature usage.
 */
package com.draderia.autoeditor.init.tasks;

import android.content.Context;

import com.draderia.autoeditor.edit.mykit.MyKitManager;
import com.draderia.autoeditor.edit.mykit.model.BaseFunctionModel;

public class MyKitInitTask extends SimpleInitTask {
    public MyKitInitTask(int priority) {
        super(MyKitInitTask.class.getName());
        this.setExecutePriority(priority);
    }

    @Override
    protected void execute(Context context) {
        super.execute(context);
        MyKitManager.getInstance().loadModels();
        // The cast gives the null argument the BaseFunctionModel type for overload selection.
        MyKitManager.getInstance().loadFeatureUsage((BaseFunctionModel) null);
    }
}
