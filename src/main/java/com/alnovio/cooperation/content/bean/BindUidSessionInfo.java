/*
 * Carries the four values LoginManager.bindUidSession sends, under the keys chnlId, chnlUserid,
 * chnlToken and exInfo.
 */
package com.alnovio.cooperation.content.bean;

/**
 * The channel user that an adapter binds at the back end.
 */
public class BindUidSessionInfo {
    /**
     * None of the fields is checked before sending; unset fields stay null when put into the
     * request map.
     */
    private String chnlId;
    private String chnlUserid;
    private String chnlToken;
    private String exInfo;

    public String getChnlId() {
        return chnlId;
    }

    public void setChnlId(String chnlId) {
        this.chnlId = chnlId;
    }

    public String getChnlUserid() {
        return chnlUserid;
    }

    public void setChnlUserid(String chnlUserid) {
        this.chnlUserid = chnlUserid;
    }

    public String getChnlToken() {
        return chnlToken;
    }

    public void setChnlToken(String chnlToken) {
        this.chnlToken = chnlToken;
    }

    public String getExInfo() {
        return exInfo;
    }

    public void setExInfo(String exInfo) {
        this.exInfo = exInfo;
    }
}
