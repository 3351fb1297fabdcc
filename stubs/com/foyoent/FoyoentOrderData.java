/*
 * Stand-in for the Foyoent SDK's order, whose fields the plug-in fills (the SDK is not part of this build).
 */
package com.foyoent;

public class FoyoentOrderData {
    public double price;
    public String cpOrderId;
    public String productName;
    public String productDesc;
    public String productId;
    public String extra;
    public String roleId;
    public String roleName;
    public String serverId;
    public String serverName;
    public int ratio;
    public String roleVipLevel;
    public int roleLevel;
    public String roleBanlance;
    public String roleCreateTime;
    public String partyName;
}
