/*
 * Stand-in for the LeiDian (LD) game SDK (not part of this build): an order handed to the
 * charge view (amount in fen, as text).
 */
package com.ld.sdk;

public class LdPayInfo {
    public String orderId;
    public String amount;
    public String productId;
    public String productDesc;
    public String productName;
    public String roleId;
    public String roleName;
    public String serverId;
    public String serverName;
}
