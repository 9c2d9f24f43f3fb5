package app.billing.client.core.order.listener;

/**
 * Stand-in for the acknowledge callback of the maker's purchase SDK (no public artifact); callers
 * implement none of its members.
 */
public interface AcknowledgeCallback {
}
