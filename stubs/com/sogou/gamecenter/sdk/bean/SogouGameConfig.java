/*
 * Stand-in for the Sogou game center SDK's settings (the SDK is not part of this build).
 */
package com.sogou.gamecenter.sdk.bean;

public class SogouGameConfig {
    public boolean devMode;
    public int gid;
    public String appKey;
    public String gameName;
}
