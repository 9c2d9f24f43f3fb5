package com.bun.supplier;

/**
 * Stand-in for the MSA OAID SDK's IdSupplier (com.bun.supplier, not served here).
 */
public interface IdSupplier {
    boolean isSupported();

    String getOAID();

    String getVAID();

    String getAAID();
}
