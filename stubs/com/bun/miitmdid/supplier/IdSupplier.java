/*
 * Stand-in for the OAID SDK's id supplier (the OAID SDK is not part of this build).
 */
package com.bun.miitmdid.supplier;

public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();

    void shutDown();
}
