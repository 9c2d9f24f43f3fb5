/*
 * An empty AppCompatActivity subclass with no members of its own.
 */
package com.draderia.autoeditor.purchase.view;

public class PurchaseBaseDialog extends androidx.appcompat.app.AppCompatActivity {

}
