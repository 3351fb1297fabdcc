/*
 * Stand-in for the Huo SDK's sign-in error (the SDK is not part of this build).
 */
package com.game.sdk.domain;

public class LoginErrorMsg {
}
