/*
 * Stand-in for the Jinwan (Sjyx) SDK's sign-in answer (the SDK is not part of this build).
 */
package com.jinwan.common;

public class LoginMessageInfo {
    private final String result;
    private final String message;
    private final String userName;
    private final String uid;
    private final String timestamp;
    private final String token;
    private final String sign;

    LoginMessageInfo(String result, String message, String userName, String uid, String timestamp, String token,
                     String sign) {
        this.result = result;
        this.message = message;
        this.userName = userName;
        this.uid = uid;
        this.timestamp = timestamp;
        this.token = token;
        this.sign = sign;
    }

    public String getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public String getUserName() {
        return userName;
    }

    public String getUid() {
        return uid;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getToken() {
        return token;
    }

    public String getSign() {
        return sign;
    }

    @Override
    public String toString() {
        return "result=" + result + " uid=" + uid;
    }
}
