/*
 * Startup task, run off the UI thread with a caller-set priority, that passes purchase-related
 * objects to b_2 and g_2: a TencentLogger, a PurchaseNetConfig with the context, the
 * MembershipManager instance and the ProxyManager gate.
 */
package com.draderia.autoeditor.init.tasks;

import android.content.Context;

import c.f.b.a.b_2;
import c.f.b.a.b.g_2;

import com.draderia.autoeditor.purchase.ProxyManager;
import com.draderia.autoeditor.purchase.TencentLogger;
import com.draderia.autoeditor.purchase.data.PurchaseNetConfig;
import com.draderia.autoeditor.purchase.membership.MembershipManager;

public class PurchaseInitTask extends AbstractInitTask {
    public PurchaseInitTask(int priority) {
        super(PurchaseInitTask.class.getName(), false);
        this.setExecutePriority(priority);
    }

    @Override
    protected void execute(Context context) {
        b_2.a(new TencentLogger());
        b_2.a(context, new PurchaseNetConfig());
        g_2.e().a(MembershipManager.getInstance());
        g_2.e().a(ProxyManager.getGate());
        // Called for its effect; the return value is discarded.
        ProxyManager.getSeller();
    }
}
