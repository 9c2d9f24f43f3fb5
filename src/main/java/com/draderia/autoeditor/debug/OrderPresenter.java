/*
 * Debug presenter in which queryOrders consumes every order the purchase notifier currently holds
 * through the billing manager, and updateFunction forwards a switch change to FunctionSwitches.
 */
package com.draderia.autoeditor.debug;

import app.billing.client.core.BillingManager;

import app.billing.order.PurchaseUpdateNotifier;

import com.android.component.mvp.e.b.MvpPresenter;

import kotlin.jvm.internal.Intrinsics;

import org.dallator.global.billing.purchase.data.MTGPurchase;

public final class OrderPresenter extends MvpPresenter<OrderView> {


    public final void queryOrders() {
        PurchaseUpdateNotifier inst = PurchaseUpdateNotifier.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(inst, "PurchaseUpdateNotifier.getInstance()");
        Iterable<MTGPurchase> orders = inst.getOrders();
        Intrinsics.checkExpressionValueIsNotNull(orders, "orders");
        for (MTGPurchase it : orders) {
            MTGPurchase order = it;
            // The shared no-op callback is passed here, so consume results never reach the view.
            BillingManager.getInstance().consume(order, NoopPurchaseCallback.INSTANCE);
        }
    }


    public final void updateFunction(String functionName, boolean b) {
        Intrinsics.checkParameterIsNotNull(functionName, "functionName");
        // An unknown switch name is ignored, and the result of the write is dropped.
        FunctionSwitches.setFunctionEnabled(functionName, b);
    }
}
