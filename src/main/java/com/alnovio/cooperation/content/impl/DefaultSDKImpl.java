/*
 * Implements the ITTSDKV2 entry point by forwarding nearly every call to a channel-specific
 * SdkAdapter that is chosen and created at runtime. prepare reads asset properties and starts
 * TeaAgent. init then stores the game id, starts an asynchronous server-list fetch, and either
 * calls initInternal directly or first requests runtime permissions, parking its arguments until
 * the result arrives. initInternal resolves the channel from stored config or a one-time ACTIVATE
 * report, and loadAdapter4Config creates and initializes the adapter by reflection. Until then,
 * delegating methods do nothing or return false or empty strings, and a main-looper Handler drives
 * the repeating heartbeat.
 */
package com.alnovio.cooperation.content.impl;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfigBuilder;
import com.alnovio.cooperation.container.ITTSDKV2;
import com.alnovio.cooperation.container.InvokeLazyPluginApi;
import com.alnovio.cooperation.container.InvokeLazyPluginApiImpl;
import com.alnovio.cooperation.container.SdkCallback;
import com.alnovio.cooperation.container.bean.GameInfo;
import com.alnovio.cooperation.container.bean.PayInfo;
import com.alnovio.cooperation.container.exception.SDKException;
import com.alnovio.cooperation.container.util.PropertiesUtil;
import com.alnovio.cooperation.container.util.log.Logger;
import com.alnovio.cooperation.content.adapter.SdkAdapter;
import com.alnovio.cooperation.content.api.ApiFacade;
import com.alnovio.cooperation.content.bean.ActivateBean;
import com.alnovio.cooperation.content.config.ConfigMaps;
import com.alnovio.cooperation.content.config.StorageConfig;
import com.alnovio.cooperation.content.http.JsonRequest;
import com.alnovio.cooperation.content.http.RequestCallback;
import com.alnovio.cooperation.content.http.RequestHelper;
import com.alnovio.cooperation.content.http.RequestManager;
import com.alnovio.cooperation.content.http.SdkRequest;
import com.alnovio.cooperation.content.http.Urlpath;
import com.alnovio.cooperation.content.interceptor.Interceptor;
import com.alnovio.cooperation.content.interceptor.InvokeChannelLogin;
import com.alnovio.cooperation.content.interceptor.LoginInterceptor;
import com.alnovio.cooperation.content.interceptor.chain.LoginChain;
import com.alnovio.cooperation.content.manager.ChannelManager;
import com.alnovio.cooperation.content.manager.PropertiesManager;
import com.alnovio.cooperation.content.util.Base64;
import com.alnovio.cooperation.content.util.ByteUtils;
import com.alnovio.cooperation.content.util.PackageInfoUtil;
import com.alnovio.cooperation.content.util.PermissionUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * Static fields (appContext, mDebug, mIsYYB) are shared with other code through the static
 * getters, so their values outlive any single instance of this class.
 */
public class DefaultSDKImpl implements ITTSDKV2 {
    /**
     * Used only from the background thread started by loadOtherPluginIfNeed.
     */
    private InvokeLazyPluginApi lazyPluginApi;
    private static final String REPLACE_ENTER = "com.alnovio.cooperation.content.replace.DefaultReplaceApi";
    private static final String TAG = "DefaultSDKImpl";
    /**
     * Action code sent with every heartbeat; startHeartBeats sets it before posting the runnable.
     */
    private int actionType;
    /**
     * Stays null until loadAdapter4Config succeeds; every delegating method checks it and
     * otherwise does nothing.
     */
    private SdkAdapter adapter;
    /**
     * Created on the main looper in init and cleared in onDestroy; while it is null,
     * startHeartBeats and stopHeartBeats have no effect.
     */
    private Handler handler;
    /**
     * Set only in prepare, and read later by loadAdapter4Config and the heartbeat foreground
     * check, so prepare must run before init finishes.
     */
    private static Context appContext;
    private static boolean mDebug;
    /**
     * Matched in onRequestPermissionsResult to know that the result belongs to the request made in
     * init.
     */
    private static final int PERMISSION_REQ_CODE = 126;
    /**
     * Checked in init. In the denial message, only the read-storage and phone-state entries add
     * text; a denied write-storage entry still counts as a failure.
     */
    @SuppressLint("InlinedApi")
    private static final String[] PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE};
    /**
     * Plugin name passed to both lazyLoad and execute, so the load must come before the execute on
     * that thread.
     */
    private static final String CONTENT = "content";

    /**
     * Returns null until prepare has run.
     */
    public static Context getContext() {
        return appContext;
    }

    public DefaultSDKImpl() {
        lazyPluginApi = new InvokeLazyPluginApiImpl();
    }

    /**
     * Reads AppName, Channel and Aid from the same asset properties file and passes them to the
     * TeaAgent config. Aid is parsed with Integer.parseInt both for the log line and the config,
     * so it must hold an integer string.
     */
    @Override
    public void prepare(Context context) {
        Logger.d(TAG, "prepare : " + context);
        DefaultSDKImpl.appContext = context;

        String aid = "";
        String appName = "";
        String channel = "";
        try {
            // The asset stream is opened again for each key, so the file is read three times.
            appName = PropertiesUtil.getProperties4File(context.getAssets().open("subchnl_tt/subchnl_tt.properties"))
                    .getProperty("AppName");
            channel = PropertiesUtil.getProperties4File(context.getAssets().open("subchnl_tt/subchnl_tt.properties"))
                    .getProperty("Channel");
            aid = PropertiesUtil.getProperties4File(context.getAssets().open("subchnl_tt/subchnl_tt.properties"))
                    .getProperty("Aid");
        } catch (IOException e) {
            e.printStackTrace();
        }
        Logger.d(TAG, "AppName : " + appName +"   Channel : " + channel+"   Aid : " + Integer.parseInt(aid));
        TeaAgent.init(TeaConfigBuilder.create(context)
                .setAppName(appName)
                .setChannel(channel)
                .setAid(Integer.parseInt(aid)).createTeaConfig());
        Logger.d(TAG, "toutiao init success");
    }

    /**
     * Sets the debug flag and creates the handler, stores the game id, and starts the server-list
     * fetch, all before the permission check. If any permission is missing, initInternal is
     * deferred until the permission callback and the init callback waits with it.
     */
    @Override
    public void init(final Activity context, GameInfo info, boolean debug,
                     int orientation, SdkCallback<String> callback) {
        mDebug = debug;
        Logger.d(TAG, "init: " + context);
        handler = new Handler(Looper.getMainLooper());
        StorageConfig.setGameId(info.getGameId());
        /* 从服务器获取动态ip列表 */
        getIpFromServer();
        // A null result is treated as "all granted" and leads straight to initInternal.
        String[] needPermissions = PermissionUtil.checkPermission(context, PERMISSIONS);
        if (needPermissions != null) {
            // Keeps the arguments so onRequestPermissionsResult or onActivityResult can resume
            // init with them exactly once.
            initInfoHolder = new InitInfoHolder(context, callback, info, orientation);
            ActivityCompat.requestPermissions(context, needPermissions, PERMISSION_REQ_CODE);
        } else {
            initInternal(context, info, orientation, callback);

        }
    }

    /**
     * Runs the CONTENT plugin load and the REPLACE_ENTER entry off the main thread on a thread
     * named "replace_thread". A new thread starts each time an adapter is loaded.
     */
    private void loadOtherPluginIfNeed() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                lazyPluginApi.lazyLoad(CONTENT);
                lazyPluginApi.execute(CONTENT, REPLACE_ENTER);
            }
        }, "replace_thread");

        thread.start();
    }

    public static final String GET_URL = "https://sdk-check-health.example/usdk";
    public static final String PACKAGEID = "com.alnovio.cooperation.content";


    /**
     * Base64-decodes the payload, decrypts it with a key derived from the token, and reads the
     * bytes as UTF-8. Any failure is thrown to the caller, which catches it.
     */
    private String decode(String tokenGet, String dataGet) throws Exception {
        byte[] plainText = Base64.decode(dataGet);
        byte[] result = encrypt(tokenGet, plainText, Cipher.DECRYPT_MODE);
        return new String(result, "UTF-8");
    }

    private static final String TRANSFORM = "AES/CBC/PKCS5Padding";

    /**
     * Runs either direction, depending on cipherMode. The 16 derived key bytes serve both as the
     * AES-128 key and as the CBC IV, which also has to be 16 bytes long.
     */
    private byte[] encrypt(String token, byte[] plainText, int cipherMode) throws Exception {
        byte[] keyDigest = getFinalKey(token);
        IvParameterSpec ivParameterSpec = new IvParameterSpec(keyDigest);
        SecretKeySpec spec = new SecretKeySpec(keyDigest, "AES");
        Cipher cipher = Cipher.getInstance(TRANSFORM);
        cipher.init(cipherMode, spec, ivParameterSpec);
        return cipher.doFinal(plainText);
    }

    /**
     * Takes the first 16 characters of the string generateMD5V2 returns for the secret plus the
     * token, in the platform default charset. The digest string must be at least 16 characters, or
     * substring throws.
     */
    private byte[] getFinalKey(String token) throws Exception {
        return ByteUtils.generateMD5V2(RequestManager.getInstance().getSecret() + token)
                .substring(0, 16).getBytes();
    }

    /**
     * When onActivityResult sees this code, it resumes a parked init the same way the permission
     * callback does.
     */
    private static final int OVERLAY_PERMISSION_REQ_CODE = 142;

    /**
     * The stored game id takes priority over the one in info, and an empty result from both throws
     * SDKException. The chosen id is written back into info, so the adapter receives it too.
     */
    private void initInternal(final Activity context, final GameInfo info,
                              final int orientation, final SdkCallback<String> callback) {
        String gameId = StorageConfig.getGameId(context);
        if (TextUtils.isEmpty(gameId)) {
            gameId = info.getGameId();
        }
        Logger.d(TAG, "gameId= " + gameId);
        if (TextUtils.isEmpty(gameId)) {
            throw new SDKException("game id is null");
        }
        info.setGameId(gameId);

        // An empty game key is only logged; it is still handed to RequestManager.
        String gameKey = StorageConfig.getGameKey(context);
        if (TextUtils.isEmpty(gameKey)) {
            Logger.d(TAG, "game key is null ");
        }
        RequestManager.getInstance().setGameKey(gameKey);
        GameInfoHolder.getInstance().setGameId(gameId);
        ApiFacade.getInstance().setGameId(gameId);

        String packageChannel = StorageConfig.getChannelId4Assets(context);
        Logger.d(TAG, "package channelId id = " + packageChannel);

        // The judged channel names the local config file, so different channels keep separate
        // stored channel values.
        String judgeChannel = ChannelManager.judgeChannel(context, packageChannel);
        Logger.d(TAG, "judgeChannel= " + judgeChannel);

        final File configFile = StorageConfig.getLocalChannelConfig(gameId, judgeChannel);
        final String localChannel = StorageConfig.getChannel(configFile);
        Logger.d(TAG, "local channel= " + localChannel);

        // This path only ever sets the flag to true; the ACTIVATE callback sets it either way.
        if (YYB.equals(localChannel)) {
            mIsYYB = true;
        }

        // The stored value has the form "<millis>$<index>". For example, "<t>$2" selects index 2
        // if t is under a day old and the IP list has more than two entries; otherwise, or when
        // the value is empty, the index is 0.
        String idx = PropertiesManager.getInstance().getValue(StorageConfig.getURLIndex(), "url_index");
        if (idx.equals("")) {
            Urlpath.setUrlIndex(0);
        } else {
            String[] split = idx.split("\\$");
            Long time = Long.parseLong(split[0]);
            // One day is 1*24*3600*1000 = 86,400,000 ms, which fits in an int.
            if (System.currentTimeMillis() - time > 1 * 24 * 3600 * 1000) {
                Urlpath.setUrlIndex(0);
            } else {
                if (Integer.parseInt(split[1]) < Urlpath.getIPList().size()) {
                    Urlpath.setUrlIndex(Integer.parseInt(split[1]));
                } else {
                    Urlpath.setUrlIndex(0);
                }
            }
        }
        // Must follow the index choice. It runs again after ACTIVATE, because the server channel
        // can change mIsYYB.
        Urlpath.initHead();
        /* 本地没有渠道配置 */
        if (TextUtils.isEmpty(localChannel)) {
            /**
             * 通知一次心跳
             */
            ApiFacade.getInstance().heartBeatEvent(1);
            // A TreeMap keeps the parameters in sorted key order before the phone info is added.
            Map<String, String> params = new TreeMap<>();
            params.put("chnlId", judgeChannel);
            params.put("gameId", gameId);
            params.put("type", "ACTIVATE");
            params.put("platform", "2");
            RequestHelper.buildParamsWithPhoneInfo(params);
            String url = Urlpath.reportEvent();
            // All three outcomes end in loadAdapter4Config. Failures pass "", which falls back to
            // the packaged channel; only success stores the server channel.
            RequestCallback<ActivateBean> activateCallback = new RequestCallback<ActivateBean>() {
                @Override
                public void onNetSucc(String url, Map<String, String> params, ActivateBean bean) {
                    Logger.d(TAG, "" + bean);
                    String serverChannel = bean.getChannel();
                    if (YYB.equals(serverChannel)) {
                        mIsYYB = true;
                    } else {
                        mIsYYB = false;
                    }
                    Urlpath.initHead();
                    // Once stored, later launches take the else branch and skip the ACTIVATE
                    // request.
                    StorageConfig.setChannel(configFile, serverChannel);
                    loadAdapter4Config(context, info, orientation, callback, serverChannel);
                }

                @Override
                public void onNetError(String url, Map<String, String> params, String code, String error) {
                    loadAdapter4Config(context, info, orientation, callback, "");
                }

                @Override
                public void onFail(int errCode, String error) {
                    loadAdapter4Config(context, info, orientation, callback, "");
                }
            };
            SdkRequest<ActivateBean> request = new SdkRequest<>(url, params, ActivateBean.class, activateCallback);
            // Asynchronous, so the adapter and the init callback are only reached after the
            // request completes.
            RequestManager.getInstance().addRequest(request, null);
        } else {
            loadAdapter4Config(context, info, orientation, callback, localChannel);
        }
    }

    /**
     * Read through isYYB, so any caller sees the most recent value, whether from the stored
     * channel or from the server.
     */
    private static boolean mIsYYB = false;

    private static final String YYB = "YYB";

    /**
     * An empty id falls back to the packaged channel id, and the log path is then set per channel
     * and game. The adapter class comes from ConfigMaps.adapterMap, or ConfigMaps.getDefault when
     * no class is mapped. The class needs a public no-argument constructor, or SDKException wraps
     * the failure. The adapter is then prepared with appContext, initialized with mDebug, and
     * finally the plugin load starts.
     */
    private void loadAdapter4Config(final Activity context, GameInfo info, int orientation,
                                    SdkCallback<String> callback, String id) {
        RequestManager.getInstance().updateTimeOut();
        String packageChannel = StorageConfig.getChannelId4Assets(context);
        Logger.d(TAG, "packageChannel= " + packageChannel);
        String channelId = TextUtils.isEmpty(id) ? packageChannel : id;
        Logger.init(StorageConfig.getLogPath(channelId, info.getGameId()));
        GameInfoHolder.getInstance().setChannelId(channelId);
        String adapterName = ConfigMaps.adapterMap.get(channelId);
        Logger.d(TAG, "adpater class " + adapterName);
        adapterName = TextUtils.isEmpty(adapterName) ? ConfigMaps.getDefault(appContext) : adapterName;
        try {
            Class<?> adapterCls = Class.forName(adapterName);
            adapter = (SdkAdapter) adapterCls.newInstance();
            Logger.d(TAG, "adapter in prepare: " + adapter);
        } catch (Exception e) {
            e.printStackTrace();
            throw new SDKException("can not instance sdk adapter ", e);
        }
        adapter.prepare(appContext);
        adapter.init(context, info, mDebug, orientation, callback);
        ApiFacade.getInstance().setupChannelInfo();
        loadOtherPluginIfNeed();
    }

    /**
     * Leaves the adapter reference in place, so later calls still reach it.
     */
    @Override
    public void uninit(Context context, SdkCallback<String> callback) {
        Logger.d(TAG, "uninit: " + context);
        if (adapter != null) {
            adapter.uninit(context, callback);
        }
    }

    /**
     * With no adapter, the call is dropped and the callback is never invoked.
     */
    @Override
    public void login(final Activity context, final String variableString, final SdkCallback<String> callback) {
        Logger.d(TAG, "login: " + context);
        if (adapter != null) {
            loginInternal(context, variableString, callback);
        }
    }

    /**
     * Builds a chain starting at position 0 whose only interceptor is InvokeChannelLogin, which
     * wraps the current adapter; the login parameters travel through proceed.
     */
    private void loginInternal(Activity context, String variableString, SdkCallback<String> callback) {
        List<Interceptor> interceptors = new ArrayList<>();
        interceptors.add(new InvokeChannelLogin(adapter));
        LoginInterceptor.LoginParams loginParams = new LoginInterceptor.LoginParams(context, variableString, callback);
        LoginChain loginChain = new LoginChain(0, loginParams, interceptors);
        loginChain.proceed(loginParams);
    }

    @Override
    public void setLogoutListener(final SdkCallback<String> callback) {
        Logger.d(TAG, "setLogoutListener");
        if (adapter != null) {
            adapter.setLogoutListener(callback);
        }
    }

    @Override
    public void logout(Activity context) {
        Logger.d(TAG, "logout: " + context);
        if (adapter != null) {
            adapter.logout(context);
        }
    }

    @Override
    public void kickOff(Activity context) {
        Logger.d(TAG, "kickOff: " + context);
        if (adapter != null) {
            adapter.kickOff(context);
        }
    }

    @Override
    public void showFloatView(Activity context) {
        Logger.d(TAG, "showFloatView");
        if (adapter != null) {
            adapter.showFloatView(context);
        }
    }

    @Override
    public void hideFloatView(Activity context) {
        Logger.d(TAG, "hideFloatView");
        if (adapter != null) {
            adapter.hideFloatView(context);
        }
    }

    @Override
    public void pay(Activity context, PayInfo info, SdkCallback<String> callback) {
        Logger.d(TAG, "pay: " + context);
        if (adapter != null) {
            adapter.pay(context, info, callback);
        }
    }

    /**
     * Returns false until an adapter exists.
     */
    @Override
    public boolean isLogin() {
        Logger.d(TAG, "isLogin");
        if (adapter != null) {
            return adapter.isLogin();
        }
        return false;
    }

    /**
     * Returns the adapter's game id, not the one resolved in initInternal, and "" before the
     * adapter exists.
     */
    @Override
    public String getGameId() {
        Logger.d(TAG, "getGameId");
        if (adapter != null) {
            return adapter.getGameId();
        }
        return "";
    }

    @Override
    public String getUid() {
        Logger.d(TAG, "getUid");
        if (adapter != null) {
            return adapter.getUid();
        }
        return "";
    }


    @Override
    public String getSession() {
        Logger.d(TAG, "getSession");
        if (adapter != null) {
            return adapter.getSession();
        }
        return "";
    }

    @Override
    public String getCpId() {
        if (adapter != null) {
            return adapter.getCpId();
        }
        return "";
    }

    @Override
    public String getAccountName() {
        if (adapter != null) {
            return adapter.getAccountName();
        }
        return "";
    }

    /**
     * Logs on every call, so frequent polling fills the log.
     */
    public static boolean isDebug() {
        Logger.d(TAG, "isDebug = " + mDebug);
        return mDebug;
    }

    public static boolean isYYB() {
        return mIsYYB;
    }

    /**
     * The type "enter" restarts the heartbeat with action type 2 before forwarding. Without an
     * adapter, neither happens.
     */
    @Override
    public void submitGameRoleInfo(Activity context, String type, int serverId, String serverName,
                                   String roleId, String roleName, int roleLevel, int vipLevel,
                                   Long power, String exInfo) {
        Logger.d(TAG, "submitGameRoleInfo type = " + type);
        if (adapter != null) {
            if (type.equals("enter")) {
                startHeartBeats(2);
            }
            adapter.submitGameRoleInfo(context, type, serverId, serverName, roleId, roleName, roleLevel, vipLevel, power, exInfo);
        }
    }

    @Override
    public void submitExtendData(Activity context, Map<String, String> map) {
        Logger.d(TAG, "submitExtendData");
        if (adapter != null) {
            adapter.submitExtendData(context, map);
        }
    }

    /**
     * A parked init resumes once, and the holder is then cleared. If that init finds a stored
     * channel, the adapter is created synchronously and also receives this same result below.
     */
    @Override
    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
        Logger.d(TAG, "onActivityResult: " + resultCode);
        if (requestCode == OVERLAY_PERMISSION_REQ_CODE) {
            if (initInfoHolder != null) {
                initInternal(initInfoHolder.activity, initInfoHolder.info,
                        initInfoHolder.orientation, initInfoHolder.callback);
                initInfoHolder = null;
            }
        }
        if (adapter != null) {
            adapter.onActivityResult(context, requestCode, resultCode, data);
        }
    }

    /**
     * Non-null only between a permission request in init and the callback that resumes it.
     */
    private InitInfoHolder initInfoHolder;

    /**
     * Any denial shows a non-cancelable dialog whose single button ends the app. Full approval
     * resumes the parked init. An empty grantResults array, as when the request is interrupted,
     * leaves hasAllPassed true, so init resumes.
     */
    @Override
    public void onRequestPermissionsResult(final Activity activity, int requestCode,
                                           String[] permissions, int[] grantResults) {
        Logger.d(TAG, "onRequestPermissionsResult: " + requestCode);
        // The message tells the user to enable the listed permissions in the system settings' app
        // permission page.
        StringBuilder sb = new StringBuilder("请前往“设置”页面-应用管理-权限管理，打开该游戏的");
        if (requestCode == PERMISSION_REQ_CODE) {
            boolean hasAllPassed = true;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    Logger.d(TAG, "permissions denied: " + permissions[i]);
                    switch (permissions[i]) {
                        case Manifest.permission.READ_EXTERNAL_STORAGE:
                            sb.append("读写存储权限").append(",");
                            break;
                        case Manifest.permission.READ_PHONE_STATE:
                            sb.append("设备信息权限(位于电话权限下)").append(",");
                            break;
                    }
                    hasAllPassed = false;
                }
            }
            if (!hasAllPassed) {
                // Appends a closing sentence saying the game cannot run otherwise, after the
                // comma-separated permission names.
                sb.append("否则无法运行游戏");
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("权限设置");
                builder.setCancelable(false);
                builder.setMessage(sb.toString());
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Finishes and removes the app's tasks first, then kills the process, then
                        // calls System.exit as a final step.
                        exitApp(activity);
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                    }
                });
                builder.show();
            } else {
                if (initInfoHolder != null) {
                    initInternal(initInfoHolder.activity, initInfoHolder.info,
                            initInfoHolder.orientation, initInfoHolder.callback);
                    initInfoHolder = null;
                }
            }
        }
        // Forwarded after the resume, so an adapter created just now also receives the result.
        if (adapter != null) {
            adapter.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }

    /**
     * getAppTasks needs API 21, hence the TargetApi annotation; every task belonging to this app
     * is finished and removed.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void exitApp(Context context) {
        List<ActivityManager.AppTask> tasks = ((ActivityManager) context.getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE)).getAppTasks();
        for (ActivityManager.AppTask task : tasks) {
            task.finishAndRemoveTask();
        }
    }

    @Override
    public void onCreate(Activity context) {
        Logger.d(TAG, "onCreate: " + context);
        if (adapter != null) {
            adapter.onCreate(context);
        }
    }

    @Override
    public void onRestart(Activity context) {
        Logger.d(TAG, "onRestart: " + context);
        if (adapter != null) {
            adapter.onRestart(context);
        }
    }

    @Override
    public void onStart(Activity context) {
        Logger.d(TAG, "onStart: " + context);
        if (adapter != null) {
            adapter.onStart(context);
        }
    }

    /**
     * TeaAgent is notified whether or not an adapter exists, and before the adapter.
     */
    @Override
    public void onResume(Activity context) {
        Logger.d(TAG, "onResume: " + context);
        TeaAgent.onResume(context);
        Logger.d(TAG,"TOUTIAO onResume");
        if (adapter != null) {
            adapter.onResume(context);
        }
    }

    /**
     * Mirrors onResume: TeaAgent first, then the adapter if one is present.
     */
    @Override
    public void onPause(Activity context) {
        Logger.d(TAG, "onPause: " + context);
        TeaAgent.onPause(context);
        Logger.d(TAG,"TOUTIAO onPause");
        if (adapter != null) {
            adapter.onPause(context);
        }
    }

    @Override
    public void onStop(Activity context) {
        Logger.d(TAG, "onStop: " + context);
        if (adapter != null) {
            adapter.onStop(context);
        }
    }

    /**
     * Removes all pending callbacks, including the heartbeat, and drops the handler; heartbeats
     * cannot restart until init creates a new one.
     */
    @Override
    public void onDestroy(Activity context) {
        Logger.d(TAG, "onDestroy: " + context);
        if (adapter != null) {
            adapter.onDestroy(context);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        Logger.d(TAG, "onNewIntent: " + intent);
        if (adapter != null) {
            adapter.onNewIntent(intent);
        }
    }

    /**
     * The first repeat comes 30 s after the immediate beat, and each later one comes every 60 s.
     */
    public static final int DELAY_HEARTBEATS_MS = 30 * 1000;
    public static final int DELAY_UPDATE_MS = 60 * 1000;
    /**
     * Sends a beat only while the app is in the foreground, but always reschedules itself. The
     * delay field lives in this single instance, so after its first run it stays at 60,000 ms,
     * even across later startHeartBeats calls.
     */
    Runnable heartBeatsRunnable = new Runnable() {
        private int delayHeartbeatsMs = DELAY_HEARTBEATS_MS;

        @Override
        public void run() {
            if (PackageInfoUtil.isAppForeground(appContext)) {//判断前后台
                ApiFacade.getInstance().heartBeatEvent(actionType);
            }
            handler.postDelayed(heartBeatsRunnable, delayHeartbeatsMs);
            delayHeartbeatsMs = DELAY_UPDATE_MS;
        }
    };

    public static boolean isSplash = false;

    /**
     * Removing the pending copy first keeps exactly one chain running; the first beat runs
     * immediately on the main thread.
     */
    public void startHeartBeats(int type) {
        if (handler != null) {
            actionType = type;
            handler.removeCallbacks(heartBeatsRunnable);
            handler.post(heartBeatsRunnable);
        }
    }

    /**
     * Removes only the queued next beat; the chain resumes only through startHeartBeats.
     */
    public void stopHeartBeats() {
        if (handler != null) {
            handler.removeCallbacks(heartBeatsRunnable);
        }
    }

    @Override
    public String getChnlName() {
        Logger.d(TAG, "getChnlName: ");
        if (adapter != null) {
            return adapter.getChnlName();
        }
        return "";
    }

    /**
     * Returns GameInfoHolder's unique id, but only once an adapter exists; before that it returns
     * "".
     */
    @Override
    public String getDevicesId() {
        Logger.d(TAG, "getDevicesId: ");
        if (adapter != null) {
            return GameInfoHolder.getInstance().getUniqueId();
        }
        return "";
    }

    private void getIpFromServer()

    {
        JsonRequest request = new JsonRequest(GET_URL, new RequestCallback<JSONObject>() {
            @Override
            public void onNetSucc(String url, Map<String, String> params, JSONObject jsonObject) {
                super.onNetSucc(url, params, jsonObject);
                String token = jsonObject.optString("token");
                String dataGet = jsonObject.optString("data");
                String jsonBack = "";
                try {
                    jsonBack = decode(token, dataGet);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String[] ips = jsonBack.split(",");
                List<String> urls = Urlpath.getIPList();
                if (ips.length > 0) {
                    for (String ip : ips) {
                        if (!TextUtils.isEmpty(ip)) {
                            urls.add("http://" + ip);
                        }
                    }
                }

                Urlpath.setIPList(urls);
            }

            @Override
            public void onNetError(String url, Map<String, String> params, String errno, String
                    errMsg) {
                Logger.d(TAG, "GET_URL: onNetError");
            }

            @Override
            public void onFail(int errCode, String error) {
                Logger.d(TAG, "GET_URL: onFail");
            }

        });
        RequestManager.getInstance().addRequest(request, null);

    }

    /**
     * Snapshot of init's arguments, held while permission or overlay results are pending.
     */
    private static final class InitInfoHolder {
        Activity activity;
        SdkCallback<String> callback;
        GameInfo info;
        int orientation;

        public InitInfoHolder(Activity activity, SdkCallback<String> callback, GameInfo info, int orientation) {
            this.activity = activity;
            this.callback = callback;
            this.info = info;
            this.orientation = orientation;
        }
    }
}
