/*
 * Declares what the plug-in needs from one channel SDK. That covers prepare, init and uninit,
 * login and logout with a logout listener, payment, account and session queries, and role and
 * extended-data reports. It also covers forwarding of the host Activity's lifecycle, result and
 * permission callbacks. Asynchronous outcomes come back through SdkCallback. The methods with
 * default bodies let adapters that lack them compile: the defaults do nothing or answer with an
 * empty string or false.
 */
package com.alnovio.cooperation.content.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alnovio.cooperation.container.SdkCallback;
import com.alnovio.cooperation.container.bean.GameInfo;
import com.alnovio.cooperation.container.bean.PayInfo;
import com.alnovio.cooperation.container.bean.RealName;

import java.util.Map;

/**
 * One channel's SDK behind DefaultSDKImpl. Adapters come from several versions, so the methods
 * some of them lack have default bodies.
 */
public interface SdkAdapter {
    void prepare(Context context);

    void init(Activity activity, GameInfo gameInfo, boolean debug, int orientation, SdkCallback<String> callback);

    void uninit(Context context, SdkCallback<String> callback);

    void login(Activity activity, String params, SdkCallback<String> callback);

    void setLogoutListener(SdkCallback<String> callback);

    void logout(Activity activity);

    /**
     * The default does nothing, so an adapter without a kick-off action ignores the call.
     */
    default void kickOff(Activity activity) {
    }

    void showFloatView(Activity activity);

    void hideFloatView(Activity activity);

    void pay(Activity activity, PayInfo payInfo, SdkCallback<String> callback);

    boolean isLogin();

    String getGameId();

    String getUid();

    String getSession();

    /**
     * The default of "" stands for "no value"; adapters that have a cp id override it.
     */
    default String getCpId() {
        return "";
    }

    default String getAccountName() {
        return "";
    }

    String getChnlName();

    String getDevicesId();

    /**
     * The default never invokes the callback, so a caller waiting on it gets no answer from
     * adapters that leave it out.
     */
    default void getRealNameInfo(SdkCallback<RealName> callback) {
    }

    /**
     * The default of false means a token is treated as still valid unless the adapter says
     * otherwise.
     */
    default boolean isAccessTokenTimeout() {
        return false;
    }

    /**
     * power is a boxed Long, so it can be passed as null, unlike the int levels.
     */
    void submitGameRoleInfo(Activity activity, String type, int serverId, String serverName, String roleId,
                            String roleName, int roleLevel, int vipLevel, Long power, String exInfo);

    void submitExtendData(Activity activity, Map<String, String> params);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void onCreate(Activity activity);

    void onRestart(Activity activity);

    /**
     * The default does nothing; adapters that need onStart override it.
     */
    default void onStart(Activity activity) {
    }

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Intent intent);
}
