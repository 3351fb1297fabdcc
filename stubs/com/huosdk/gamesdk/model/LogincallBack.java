/*
 * Stand-in for the YiXing (Huo) game SDK's sign-in result (the SDK is not part of this build).
 */
package com.huosdk.gamesdk.model;

public class LogincallBack {
    public String mem_id;
    public String user_token;

    public LogincallBack(String memId, String userToken) {
        mem_id = memId;
        user_token = userToken;
    }
}
