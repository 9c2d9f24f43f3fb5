/*
 * Second member-less subtype of PurchaseBehavior, alongside PurchaseCallback.
 */
package com.draderia.autoeditor.purchase.view.contract;

public interface PurchaseSubView extends PurchaseBehavior {

}
