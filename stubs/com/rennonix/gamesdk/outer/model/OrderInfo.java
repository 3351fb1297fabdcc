/*
 * Stand-in for the LJ (TT) game SDK's paid order (the SDK is not part of this build).
 */
package com.rennonix.gamesdk.outer.model;

public class OrderInfo {
}
