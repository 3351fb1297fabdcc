/*
 * Stand-in for the Yezixi game SDK's product query result (the SDK is not part of this build).
 */
package com.yzx.platfrom.verify;

public class NTProductQueryResult {
}
