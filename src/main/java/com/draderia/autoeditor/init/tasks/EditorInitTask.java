package com.draderia.autoeditor.init.tasks;

import android.content.Context;

import com.draderia.autoeditor.bmtune.BeautyMagicTools;

public class EditorInitTask extends SimpleInitTask {
    public EditorInitTask(int priority) {
        super(EditorInitTask.class.getName());
        this.setExecutePriority(priority);
    }

    /**
     * super.execute is empty in SimpleInitTask. Runs through ResourceLoadTask.run, off the UI
     * thread per the constructor flag.
     */
    @Override
    protected void execute(Context context) {
        super.execute(context);
        BeautyMagicTools.initialize(context);
    }
}
