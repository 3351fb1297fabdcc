/*
 * Stand-in for the LeiDian (LD) game SDK (not part of this build): the signed-in LD user.
 */
package com.ld.sdk;

public class LdUserInfo {
    public String uid;
    public String username;
}
