/*
 * Stand-in for the LeiDian (LD) game SDK (not part of this build): the game's LD settings
 * handed to init.
 */
package com.ld.sdk;

public class LdInfo {
    public String gameId;
    public String channel;
    public String sunChannel;
    public String appSecret;
}
