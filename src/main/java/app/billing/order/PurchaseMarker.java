/*
 * Empty marker interface that declares no methods.
 */
package app.billing.order;

public interface PurchaseMarker {
}
