/*
 * Read-only fields of the bind answer; LoginManager keeps accessToken from it when that field is
 * non-null.
 */
package com.alnovio.cooperation.content.bean;

/**
 * Data of the back end's bind answer.
 */
public class BindUidSessionResponse {
    private String sid;
    private String uid;
    private String accessToken;
    private String cid;

    public String getSid() {
        return sid;
    }

    public String getUid() {
        return uid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getCid() {
        return cid;
    }
}
