/*
 * Stand-in for the Huo SDK's sign-in result (the SDK is not part of this build).
 */
package com.game.sdk.domain;

public class LogincallBack {
    public String mem_id;
    public String user_token;
}
