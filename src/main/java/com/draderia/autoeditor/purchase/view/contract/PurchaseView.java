/*
 * Component behaviour that adds one no-argument method, refresh, to IComponentBehavior.
 */
package com.draderia.autoeditor.purchase.view.contract;

import com.android.component.mvp.fragment.IComponentBehavior;

public interface PurchaseView extends IComponentBehavior {

    void refresh();

}
