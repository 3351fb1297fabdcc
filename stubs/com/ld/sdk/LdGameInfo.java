/*
 * Stand-in for the LeiDian (LD) game SDK (not part of this build): the role handed to enterGame.
 */
package com.ld.sdk;

public class LdGameInfo {
    public String uid;
    public String serverId;
    public String serverName;
    public String roleId;
    public String roleName;
    public String roleType;
    public String level;
    public String money;
    public String partyName;
}
