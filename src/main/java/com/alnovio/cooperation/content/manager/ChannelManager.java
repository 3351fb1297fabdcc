/*
 * Reports the packaged channel as the install's channel, mapping null to the empty string so
 * callers never get null.
 */
package com.alnovio.cooperation.content.manager;

import android.content.Context;

/**
 * Decides the channel an install reports itself under.
 */
public class ChannelManager {

    /**
     * The channel the game was packaged for, "" when it names none.
     */
    public static String judgeChannel(Context context, String packageChannel) {
        return packageChannel == null ? "" : packageChannel;
    }
}
