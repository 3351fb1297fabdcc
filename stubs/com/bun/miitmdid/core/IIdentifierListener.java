/*
 * Stand-in for the OAID SDK's result listener (the OAID SDK is not part of this build).
 */
package com.bun.miitmdid.core;

import com.bun.miitmdid.supplier.IdSupplier;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
