/*
 * Stand-in for the Sogou game center SDK's signed-in user (the SDK is not part of this build).
 */
package com.sogou.gamecenter.sdk.bean;

public class UserInfo {
    private final String userId;
    private final String sessionKey;

    public UserInfo(String userId, String sessionKey) {
        this.userId = userId;
        this.sessionKey = sessionKey;
    }

    public String getUserId() {
        return userId;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    @Override
    public String toString() {
        return "UserInfo{userId=" + userId + "}";
    }
}
