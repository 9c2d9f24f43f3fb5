package com.bun.supplier;

/**
 * Stand-in for the MSA OAID SDK's IIdentifierListener (com.bun.supplier, not served here).
 */
public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier idSupplier);
}
