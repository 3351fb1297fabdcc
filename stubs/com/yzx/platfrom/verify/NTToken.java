/*
 * Stand-in for the Yezixi game SDK's sign-in token (the SDK is not part of this build).
 */
package com.yzx.platfrom.verify;

public class NTToken {
    private final String openid;
    private final String sdkUserID;
    private final String sign;
    private final long timeStamp;

    public NTToken(String openid, String sdkUserID, String sign, long timeStamp) {
        this.openid = openid;
        this.sdkUserID = sdkUserID;
        this.sign = sign;
        this.timeStamp = timeStamp;
    }

    public String getOpenid() {
        return openid;
    }

    public String getSdkUserID() {
        return sdkUserID;
    }

    public String getSign() {
        return sign;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    @Override
    public String toString() {
        return "openid=" + openid + " sdkUserID=" + sdkUserID + " timeStamp=" + timeStamp;
    }
}
