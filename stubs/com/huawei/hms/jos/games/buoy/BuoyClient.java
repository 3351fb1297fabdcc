/*
 * Stand-in for the HMS float button client (HMS is not part of this build); the adapter only
 * declares a field of this type.
 */
package com.huawei.hms.jos.games.buoy;

/**
 * Empty here; the real client shows and hides the float button.
 */
public class BuoyClient {
}
