/*
 * Component behaviour that exposes a single integer status through getStatus.
 */
package com.draderia.autoeditor.purchase.view.contract;

import com.android.component.mvp.fragment.IComponentBehavior;

public interface PurchaseStatusView extends IComponentBehavior {

    int getStatus();

}
