/*
 * Stand-in for the HMS signed-in HUAWEI ID (HMS is not part of this build); the adapter reads
 * none of its members.
 */
package com.huawei.hms.support.hwid.result;

/**
 * Empty here; the real one holds the account's ids and name.
 */
public class AuthHuaweiId {
}
