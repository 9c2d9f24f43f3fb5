/*
 * Member-less extension of IComponentBehavior that PurchaseCallback and PurchaseSubView both build
 * on.
 */
package com.draderia.autoeditor.purchase.view.contract;

import com.android.component.mvp.fragment.IComponentBehavior;

public interface PurchaseBehavior extends IComponentBehavior {

}
