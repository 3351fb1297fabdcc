/*
 * Stand-in for the AoneGame (channel LD) SDK's client (the SDK is not part of this build).
 * Sign-in answers 0 with the run's user (a number: the user itself when numeric, else a number
 * computed from it) and a new token; pay answers 1 (unpaid) unless a test sets it paid
 * (standin.ChannelSdk); logout answers 4, the code the channel gives for a signed-out user.
 * Results come back on the main looper.
 */
package com.aonesoft.lib;

import android.os.Handler;
import android.os.Looper;

import java.util.Hashtable;

import standin.ChannelSdk;

public class AoneClient {
    private static int userId;
    private static String token;

    public static void InitSDK(AoneResultListener listener) {
        userId = 0;
        token = null;
        ChannelSdk.record("LD init");
        answer(listener, 0);
    }

    public static void Login(AoneResultListener listener) {
        String user = ChannelSdk.userId(AoneSdkProxy.activity);
        try {
            userId = Integer.parseInt(user);
        } catch (NumberFormatException e) {
            userId = user.hashCode() & 0x7fffffff;
        }
        token = ChannelSdk.token(String.valueOf(userId));
        ChannelSdk.record("LD login userId=" + userId);
        answer(listener, 0);
    }

    public static int UserID() {
        return userId;
    }

    public static String GetToken() {
        return token;
    }

    public static void Logout(AoneResultListener listener) {
        ChannelSdk.record("LD logout userId=" + userId);
        userId = 0;
        token = null;
        answer(listener, 4);
    }

    public static void Pay(String productId, int chargeType, String cpOrderNo, AoneResultListener listener) {
        // The channel prices the product itself: the product id stands for the amount.
        ChannelSdk.record("LD pay order=" + cpOrderNo + " productId=" + productId + " chargeType=" + chargeType);
        answer(listener, ChannelSdk.isPaid() ? 0 : 1);
    }

    public static void CreateRole(String roleId, String roleName, int level, String arg, String serverId,
                                  String serverName, int vip) {
        ChannelSdk.record("LD createRole role=" + roleId + " " + roleName + " level=" + level + " server="
                + serverId + " " + serverName + " vip=" + vip);
    }

    public static void SubmitRoleData(String roleId, String roleName, int level, String serverId, String serverName,
                                      int vip, boolean isFirst, String customType, long timeMillis) {
        ChannelSdk.record("LD roleData " + customType + " first=" + isFirst + " role=" + roleId + " " + roleName
                + " level=" + level + " server=" + serverId + " " + serverName + " vip=" + vip);
    }

    private static void answer(final AoneResultListener listener, final int code) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onResult(code, new Hashtable<String, String>()));
    }
}
