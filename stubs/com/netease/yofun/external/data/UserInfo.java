/*
 * Stand-in for the MuMu (NetEase yofun) SDK's signed-in user (the SDK is not part of this build).
 */
package com.netease.yofun.external.data;

public class UserInfo {
    private final String uid;
    private final String token;
    private final String extra;

    public UserInfo(String uid, String token, String extra) {
        this.uid = uid;
        this.token = token;
        this.extra = extra;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getExtra() {
        return extra;
    }

    @Override
    public String toString() {
        return "uid=" + uid + " token=" + token + " extra=" + extra;
    }
}
