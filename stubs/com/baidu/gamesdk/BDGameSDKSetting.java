/*
 * Stand-in for the Baidu game SDK's init settings (the SDK is not part of this build).
 */
package com.baidu.gamesdk;

public class BDGameSDKSetting {
    public enum SDKMode { WEAK_LINE }

    public enum Domain { RELEASE }

    public enum Orientation { LANDSCAPE }

    private long appId;
    private String appKey;
    private SDKMode mode;
    private Domain domain;
    private Orientation orientation;

    public void setAppID(long appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setMode(SDKMode mode) {
        this.mode = mode;
    }

    public void setDomain(Domain domain) {
        this.domain = domain;
    }

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }

    @Override
    public String toString() {
        return "appId=" + appId + " appKey=" + appKey + " mode=" + mode + " domain=" + domain + " orientation=" + orientation;
    }
}
