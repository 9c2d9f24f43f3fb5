/*
 * Startup task, run off the UI thread with a caller-set priority, that loads
 * WeeklyTasterPremiumManager info; super.execute is the empty SimpleInitTask body.
 */
package com.draderia.autoeditor.init.tasks;

import android.content.Context;

import com.draderia.autoeditor.purchase.WeeklyTasterPremiumManager;

public class PurchaseConfigInitTask extends SimpleInitTask {
    public PurchaseConfigInitTask(int priority) {
        super(PurchaseConfigInitTask.class.getName());
        this.setExecutePriority(priority);
    }

    @Override
    protected void execute(Context context) {
        super.execute(context);
        WeeklyTasterPremiumManager.getInstance().loadInfo();
    }
}
