/*
 * Stand-in for the host container's plug-in interface (the container is not part of this
 * build): the methods DefaultSDKImpl implements, as the container calls them.
 */
package com.alnovio.cooperation.container;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alnovio.cooperation.container.bean.GameInfo;
import com.alnovio.cooperation.container.bean.PayInfo;

import java.util.Map;

public interface ITTSDKV2 {
    void prepare(Context context);

    void init(Activity context, GameInfo info, boolean debug, int orientation, SdkCallback<String> callback);

    void uninit(Context context, SdkCallback<String> callback);

    void login(Activity context, String variableString, SdkCallback<String> callback);

    void setLogoutListener(SdkCallback<String> callback);

    void logout(Activity context);

    void kickOff(Activity context);

    void showFloatView(Activity context);

    void hideFloatView(Activity context);

    void pay(Activity context, PayInfo info, SdkCallback<String> callback);

    boolean isLogin();

    String getGameId();

    String getUid();

    String getSession();

    String getCpId();

    String getAccountName();

    void submitGameRoleInfo(Activity context, String type, int serverId, String serverName, String roleId,
                            String roleName, int roleLevel, int vipLevel, Long power, String exInfo);

    void submitExtendData(Activity context, Map<String, String> map);

    void onActivityResult(Activity context, int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void onCreate(Activity context);

    void onRestart(Activity context);

    void onStart(Activity context);

    void onResume(Activity context);

    void onPause(Activity context);

    void onStop(Activity context);

    void onDestroy(Activity context);

    void onNewIntent(Intent intent);

    String getChnlName();

    String getDevicesId();
}
