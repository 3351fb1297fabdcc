/*
 * Stand-in for the Efun SDK's sign-in result (the SDK is not part of this build); the SDK makes
 * it, the plug-in only reads it.
 */
package com.efun.platform.login.comm.bean;

public class LoginParameters {
    private final String userId;
    private final String sign;
    private final String code;
    private final String message;
    private final long timestamp;

    public LoginParameters(String userId, String sign, String code, String message, long timestamp) {
        this.userId = userId;
        this.sign = sign;
        this.code = code;
        this.message = message;
        this.timestamp = timestamp;
    }

    public String getUserId() {
        return userId;
    }

    public String getSign() {
        return sign;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
