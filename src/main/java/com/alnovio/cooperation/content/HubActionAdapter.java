/*
 * Gives every callback of the SDK's HubAction interface an empty body, so a listener subclasses it
 * and overrides only what it needs. Init, login, pay, logout and quit events that are not
 * overridden are dropped with no effect.
 */
package com.alnovio.cooperation.content;

import com.netease.yofun.external.HubAction;
import com.netease.yofun.external.data.PayInfo;
import com.netease.yofun.external.data.UserInfo;

/**
 * The MuMu SDK's event callback with empty bodies, so a caller overrides only the events it
 * handles.
 */
public class HubActionAdapter implements HubAction {
    @Override
    public void onInit(int code, String msg) {
    }

    @Override
    public void onLogin(int code, String msg, UserInfo userInfo) {
    }

    @Override
    public void onPay(int code, String msg, PayInfo payInfo) {
    }

    @Override
    public void onLogout() {
    }

    @Override
    public void onQuit(boolean hasCloseBtn) {
    }
}
