/*
 * Connects the game to GameServiceSDK through the SdkAdapter interface. init reads appId and cpId
 * from the activity and starts the SDK, and login, pay, role reporting and logout go through
 * a_2.a() or GameServiceSDK with callback objects that receive this adapter. The initialized and
 * loggedIn flags require init before login, and login before pay and role reporting. Lifecycle
 * hooks show and hide the SDK float window, and the game id, session and uid are read back from
 * a_2.a().
 */
package com.alnovio.cooperation.content.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.ArrayMap;

import com.huawei.gameservice.sdk.GameServiceSDK;
import com.alnovio.cooperation.container.SdkCallback;
import com.alnovio.cooperation.container.bean.GameInfo;
import com.alnovio.cooperation.container.bean.PayInfo;
import com.alnovio.cooperation.container.util.log.Logger;
import com.alnovio.cooperation.content.a.a_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class HuaWeiSdkAdapter implements SdkAdapter {
    int state = 0;
    /**
     * Gates work: login needs it, logout does nothing without it, and role reporting needs it
     * together with loggedIn.
     */
    boolean initialized = false;
    /**
     * Gates pay and role reporting, and is what isLogin returns.
     */
    boolean loggedIn = false;

    /**
     * Holds the latest listener given to setLogoutListener; each call replaces the previous one.
     */
    SdkCallback<String> logoutListener;

    /**
     * Kept as a field, unlike cpId, so the value read during init stays on the adapter.
     */
    String appId;

    @Override
    public void prepare(final Context context) {
    }

    @Override
    public void init(Activity activity, GameInfo gameInfo, final boolean debug,
                     final int orientation, final SdkCallback<String> initCallback) {
        Logger.d("TTSDK:HuaWeiSdkAdapter", "init...");
        // Both ids are looked up from the activity by key before the SDK starts, so they must be
        // available by init time.
        appId = com.alnovio.cooperation.content.b.c.a(activity, "appId");
        String cpId = com.alnovio.cooperation.content.b.c.a(activity, "cpId");
        // initCallback is not called here; it goes, with this adapter, orientation and activity,
        // into the object passed to GameServiceSDK.init.
        GameServiceSDK.init(activity, appId, cpId, "com.icarry.sanguo.huawei.installnewtype.provider",
                new cb(this, orientation, initCallback, activity));

    }

    @Override
    public void submitGameRoleInfo(Activity activity, String type, int serverId,
                                   String serverName, String roleId, String roleName, int roleLevel,
                                   int vipLevel, Long power, String exInfo) {
        Logger.i("TTSDK:HuaWeiSdkAdapter", "submitGameRoleInfo");
        // Returns silently, with no callback, when either flag is false.
        if (!initialized || !loggedIn) {
            return;
        }
        Map<String, String> role = new ArrayMap<>();
        // The map key "type" is always "CHARACTER"; the caller's type argument is sent under
        // "action" instead.
        role.put("type", "CHARACTER");
        role.put("serverId", String.valueOf(serverId));
        role.put("serverName", serverName);
        role.put("roleId", roleId);
        role.put("roleName", roleName);
        role.put("level", String.valueOf(roleLevel));
        role.put("vip", String.valueOf(vipLevel));
        // A null power becomes the text "null", since String.valueOf(Object) prints null that way.
        role.put("power", String.valueOf(power));
        role.put("action", type);

        a_2.a().a(role, new ck(this, roleLevel, roleName, serverName,
                activity));
    }

    @Override
    public void pay(final Activity activity, final PayInfo payInfo, final SdkCallback<String> payCallback) {
        Logger.i("TTSDK:HuaWeiSdkAdapter", "pay");
        // Without login the callback, if given, gets code 1 "need login" and no request is made.
        if (!loggedIn) {
            Logger.i("TTSDK:HuaWeiSdkAdapter", "need login");
            if (payCallback != null) {
                payCallback.onCallback(1, "need login");
            }
            return;
        }
        a_2.a().a(payInfo, "", new ci(this, activity, payInfo,
                payCallback));

    }


    @Override
    public void setLogoutListener(SdkCallback<String> logoutListener) {
        Logger.i("TTSDK:HuaWeiSdkAdapter", "setLogoutListener");
        this.logoutListener = logoutListener;
    }


    @Override
    public boolean isLogin() {
        return loggedIn;
    }

    @Override
    public void login(final Activity activity, String params, final SdkCallback<String> loginCallback) {
        // Before init the callback, if given, gets code 1 "need init" and GameServiceSDK.login is
        // not reached.
        if (!initialized) {
            if (loginCallback != null) {
                loginCallback.onCallback(1, "need init");
            }
            return;
        }
        Logger.i("TTSDK:HuaWeiSdkAdapter", "login");
        // a_2.a() receives the activity before the SDK login starts.
        a_2.a().a(activity);
        GameServiceSDK.login(activity, new cf(this, loginCallback, activity), 1);
    }


    @Override
    public void logout(final Activity activity) {
        Logger.i("TTSDK:HuaWeiSdkAdapter", "logout");
        if (initialized) {
            a_2.a().a(new ch(this));
        }
    }

    @Override
    public void uninit(Context context, final SdkCallback<String> uninitCallback) {
        Logger.d("TTSDK:HuaWeiSdkAdapter", "uninit ...");
        // Posting to the main looper runs the teardown on the UI thread whatever thread calls
        // uninit.
        new Handler(Looper.getMainLooper()).post(new cd(this, context, uninitCallback));
    }

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
        Logger.d("TTSDK:HuaWeiSdkAdapter", "onPause");
        // Mirrors hideFloatView so the float window is hidden while the activity is paused.
        GameServiceSDK.hideFloatWindow(activity);
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
        Logger.d("TTSDK:HuaWeiSdkAdapter", "onResume");
        // Shows the float window again whenever the activity resumes.
        GameServiceSDK.showFloatWindow(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        Logger.d("TTSDK:HuaWeiSdkAdapter", "onDestroy");
        GameServiceSDK.destroy(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public String getGameId() {
        return a_2.a()
                .h();
    }


    @Override
    public String getDevicesId() {
        return com.alnovio.cooperation.content.e.e.a().d();
    }


    @Override
    public String getChnlName() {
        return "HuaWei";
    }

    @Override
    public String getSession() {
        return a_2.a()
                .j();
    }

    @Override
    public String getUid() {
        return a_2.a().k();
    }


    /**
     * Builds the string to sign: keys in sorted order, the "sign" entry dropped, null values
     * omitted, and key=value pairs joined by "&". For {b=2, a=1, sign=x} the order is a, b, sign,
     * giving "a=1" then "&b=2", so the result is "a=1&b=2".
     */
    public static String getSignData(Map<String, String> params) {
        StringBuffer content = new StringBuffer();

        // 按照key做首字母升序排列
        List<String> keys = new ArrayList<String>(params.keySet());
        Collections.sort(keys);
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            if ("sign".equals(key)) {
                continue;
            }
            String value = params.get(key);
            if (value != null) {
                content.append((i == 0 ? "" : "&") + key + "=" + value);
            }
        }
        return content.toString();
    }

    /**
     * Returns the Base64-free output of RSAUtil.sha256WithRsa over the UTF-8 bytes of str, or null
     * if any exception is thrown, so callers must handle null.
     */
    final String sign(String str) {
        String sign = null;
        try {
            sign = RSAUtil.sha256WithRsa(str.getBytes("UTF-8"), "YOUR_RSA_PRIVATE_KEY");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sign;
    }


    @Override
    public void showFloatView(Activity activity) {
        Logger.d("TTSDK:HuaWeiSdkAdapter", "showFloatView");
        GameServiceSDK.showFloatWindow(activity);
    }

    @Override
    public void hideFloatView(Activity activity) {
        Logger.d("TTSDK:HuaWeiSdkAdapter", "hideFloatView");
        GameServiceSDK.hideFloatWindow(activity);
    }

    @Override
    public void submitExtendData(Activity activity, Map<String, String> params) {
    }

}
