/*
 * Declares no members beyond those that PurchaseBehavior already inherits.
 */
package com.draderia.autoeditor.purchase.view.contract;

public interface PurchaseCallback extends PurchaseBehavior {

}
