/*
 * Stand-in for the Yezixi game SDK's role report (the SDK is not part of this build).
 */
package com.yzx.platfrom.core.plugin.analytics;

public class YZXAnalyticsParams {
    private String type;
    private String openid;
    private String serverid;
    private String servername;
    private String roleid;
    private String rolename;
    private String rolelevel;

    public void setType(String type) {
        this.type = type;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setServerid(String serverid) {
        this.serverid = serverid;
    }

    public void setServername(String servername) {
        this.servername = servername;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public void setRolelevel(String rolelevel) {
        this.rolelevel = rolelevel;
    }

    @Override
    public String toString() {
        return "type=" + type + " openid=" + openid + " server=" + serverid + "/" + servername + " role=" + roleid
                + "/" + rolename + " level=" + rolelevel;
    }
}
