/*
 * Stand-in for the Jinwan (Sjyx) SDK's sign-in request (the SDK is not part of this build).
 */
package com.jinwan.user;

public class LoginInfo {
    private int appid;
    private String appkey;
    private String agent;
    private String serverId;
    private String oritation;

    public void setAppid(int appid) {
        this.appid = appid;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public void setAgent(String agent) {
        this.agent = agent;
    }

    public void setServer_id(String serverId) {
        this.serverId = serverId;
    }

    public void setOritation(String oritation) {
        this.oritation = oritation;
    }

    public int appid() {
        return appid;
    }

    public String appkey() {
        return appkey;
    }

    @Override
    public String toString() {
        return "appid=" + appid + " agent=" + agent + " server=" + serverId + " orientation=" + oritation;
    }
}
