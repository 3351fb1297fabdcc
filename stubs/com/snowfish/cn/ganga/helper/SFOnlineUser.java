/*
 * Stand-in for the Yijie (snowfish) online SDK's signed-in user (the SDK is not part of this
 * build). The channel id is the stand-in's own; the product code is the game's package.
 */
package com.snowfish.cn.ganga.helper;

public class SFOnlineUser {
    private final String channelUserId;
    private final String token;
    private final String productCode;

    public SFOnlineUser(String channelUserId, String token, String productCode) {
        this.channelUserId = channelUserId;
        this.token = token;
        this.productCode = productCode;
    }

    public String getId() {
        return channelUserId;
    }

    public String getUserName() {
        return channelUserId;
    }

    public String getChannelId() {
        return "standin";
    }

    public String getProductCode() {
        return productCode;
    }

    public String getChannelUserId() {
        return channelUserId;
    }

    public String getToken() {
        return token;
    }
}
