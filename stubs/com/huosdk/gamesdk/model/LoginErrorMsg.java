/*
 * Stand-in for the YiXing (Huo) game SDK's sign-in error (the SDK is not part of this build).
 */
package com.huosdk.gamesdk.model;

public class LoginErrorMsg {
}
