/*
 * Declares an empty public class with no fields or methods of its own.
 */
package com.draderia.autoeditor.purchase.data;

public class PlaceholderPurchase {
}
