/*
 * Stand-in for the Sogou game center SDK's float menu (the SDK is not part of this build). It
 * records what the plug-in does with it.
 */
package com.sogou.gamecenter.sdk.views;

import com.sogou.gamecenter.sdk.listener.SwitchUserListener;

import standin.ChannelSdk;

public class FloatMenu {
    public void setParamsXY(int x, int y) {
        ChannelSdk.record("SOUGOU floatMenu at x=" + x + " y=" + y);
    }

    public void show() {
        ChannelSdk.record("SOUGOU floatMenu show");
    }

    public void hide() {
        ChannelSdk.record("SOUGOU floatMenu hide");
    }

    public void setSwitchUserListener(SwitchUserListener listener) {
        ChannelSdk.record("SOUGOU floatMenu switch listener set");
    }
}
