/*
 * Stand-in for the FAN channel SDK's signed-in user (the SDK is not part of this build).
 */
package com.yaoyue.release.model;

public class UserInfoModel {
    public String id;
    public String sessionId;
    public String pid;
}
