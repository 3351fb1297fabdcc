/*
 * Bridges the host container's SDK calls (init, login, logout, pay, exit and role reporting) to
 * the UC game SDK and to a backend reached through ApiFacade. Calls such as init, login, uninit
 * and pay store the caller's SdkCallback in a field and then call the UC SDK. Results come back
 * later through the receiver's @Subscribe handlers, which read those fields, update isInit and
 * isLogin, and answer the stored callback. Login has two stages: the SDK hands over a session id,
 * the backend binds it, and the bind response supplies the account, uid and session that pay, role
 * reporting and the getters use later. init must run first because it registers the receiver; pay
 * and role reporting return early until login has finished.
 */
package com.alnovio.cooperation.content.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.alnovio.cooperation.container.SdkCallback;
import com.alnovio.cooperation.container.bean.GameInfo;
import com.alnovio.cooperation.container.bean.PayInfo;
import com.alnovio.cooperation.container.bean.PayResponse;
import com.alnovio.cooperation.container.bean.RealName;
import com.alnovio.cooperation.container.util.log.Logger;
import com.alnovio.cooperation.content.api.ApiFacade;
import com.alnovio.cooperation.content.bean.BindUidSessionInfo;
import com.alnovio.cooperation.content.bean.BindUidSessionResponse;
import com.alnovio.cooperation.content.config.StorageConfig;
import com.alnovio.cooperation.content.http.RequestCallback;
import com.alnovio.cooperation.content.http.RequestManager;
import com.alnovio.cooperation.content.http.SdkRequest;
import com.alnovio.cooperation.content.impl.DefaultSDKImpl;
import com.alnovio.cooperation.content.impl.GameInfoHolder;
import com.alnovio.cooperation.content.util.HttpUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class JiuYouSdkAdapter implements SdkAdapter{
    
    private static final String TAG = "TTSDK:JiuYouSdkAdapter";
    
    /**
     * Each callback field holds the callback from the latest matching call; the receiver's
     * handlers answer through it, and the exit handler clears the init, login, logout and pay
     * ones.
     */
    SdkCallback<String> initSdkCallback;
    
    SdkCallback<String> uninitSdkCallback;
    
    SdkCallback<String> loginSdkCallback;
    
    SdkCallback<String> logoutSdkCallback;
    
    SdkCallback<String> paySdkCallback;
    
    int orientation;
    
    
    /**
     * Set to true by init when the launching intent carries FLAG_ACTIVITY_BROUGHT_TO_FRONT; the
     * lifecycle hooks then only log and return. No shown code resets it to false.
     */
    public boolean mRepeatCreate = false;
    /**
     * Returned by isAccessTokenTimeout; it starts false.
     */
    boolean mAccessTokenTimeout = false;
    
    /**
     * Set to true by the init-success handler and back to false by the exit handler; logout and
     * submitGameRoleInfo do nothing unless it is true.
     */
    private boolean isInit;
    
    /**
     * Set to true only after the backend bind succeeds, and cleared by the logout-success and exit
     * handlers; logout, pay and role reporting check it.
     */
    private boolean isLogin;
    
    /**
     * Holds the cid from the bind response. It is sent as accountId in pay parameters and as
     * chnlUserId in role reports, and stays null until the first successful bind.
     */
    String accountId;
    
    @Override
    public void prepare(Context context) {

    }
    
    @Override
    public boolean isAccessTokenTimeout() {
        return mAccessTokenTimeout;
    }

    @Override
    public void showFloatView(Activity activity) {

    }

    @Override
    public void hideFloatView(Activity activity) {

    }

    // 注册广播接收器
    SDKEventReceiver receiver = new SDKEventReceiver() {
        // The UC SDK calls these private methods through @Subscribe dispatch, and only after init
        // has passed this receiver to registerSDKEventReceiver.
        @Subscribe(event = 1)
        private void onInitSucc() { 
            
            Logger.d(TAG,"init success123.");
            isInit = true;
            // init assigns initSdkCallback before it calls initSdk, so the field is set by the
            // time this handler runs after init.
            initSdkCallback.onCallback(0, "init succ");
        }
        
        @Subscribe(event = 2)
        private void onInitFailed(String s) { 

            Logger.d(TAG,"init fail");
            initSdkCallback.onCallback(1, "init fail");
        }
        
        
        
        @Subscribe(event = 4)
        private void onLoginSucc(String sid) {
            Logger.d(TAG,"sid received");
            
            Logger.d(TAG, "sid received");
          //本地登陆 绑定信息
           ApiFacade.getInstance().setChnlId("JY");
           ApiFacade.getInstance().setChnlUid("100");
           ApiFacade.getInstance().setChnlSession(sid);
           BindUidSessionInfo bindUidSessionInfo = new BindUidSessionInfo();  //绑定信息
           bindUidSessionInfo.setChnlId("JY"); // 指定渠道
           bindUidSessionInfo.setChnlToken(sid);  //渠道token
           bindUidSessionInfo.setChnlUserid("100"); //渠道用户ID
           Logger.d(TAG,"token received");
           // Exchanges the SDK session id for the backend identity; only this success path sets
           // isLogin and answers the login callback with code 0.
           ApiFacade.getInstance().bindUidSession(bindUidSessionInfo, new RequestCallback<BindUidSessionResponse>(){
               @Override  
               public void onNetSucc(String url, Map<String, String> params,BindUidSessionResponse rsp) {
                   super.onNetSucc(url, params, rsp);
                   Logger.i(TAG, "login success");
                   // isLogin is set before the null checks, so it becomes true even when no login
                   // callback is registered or the response is null.
                   isLogin=true;
                   if (null != loginSdkCallback) {
                       if (null != rsp) {
                           accountId = rsp.getCid();
                           JSONObject loginParas = new JSONObject();
                           Logger.d(TAG,"accountId:" + accountId);
                           // Stores the backend session, cid and uid on ApiFacade so getSession,
                           // getUid and later requests can use them; identifyId below reads back
                           // the cid stored here.
                           ApiFacade.getInstance().setSuperSdkSession(rsp.getSid());//TT的session
                           ApiFacade.getInstance().setChnlUid(rsp.getCid());
                           ApiFacade.getInstance().setUid(rsp.getUid());
                           try {
                               loginParas.put("deviceId", GameInfoHolder.getInstance().getUniqueId());
                               loginParas.put("gameId", GameInfoHolder.getInstance().getGameId());
                               loginParas.put("identifyId", String.valueOf(ApiFacade.getInstance().getChnlUid()));
                               loginParas.put("userId", rsp.getUid());
                               loginParas.put("accessToken", rsp.getAccessToken());
                               Logger.d(TAG, "loginParas ready");
                               // The caller receives code 0 and a JSON string with deviceId,
                               // gameId, identifyId, userId and accessToken.
                               loginSdkCallback.onCallback(0, loginParas.toString());
                           } catch (Exception e) {
                           }
                       }
                       Logger.i(TAG, "Success");
                   }

               }
               @Override
               public void onFail(int rtn, String message) {
                   Logger.d(TAG,"login onfail s = " + message);
                   loginSdkCallback.onCallback(1, "login fail: "+message);
               }
               
               @Override  
               public void onNetError(String url, Map<String, String> params,String errno, String errmsg) {
                   Logger.d(TAG,"login onneterror s = " + errmsg);
                   loginSdkCallback.onCallback(1, "login fail: "+errmsg);
               }
           });
        }
        
        @Subscribe(event = 5)
        private void onLoginFailed(String s) { 

            Logger.d(TAG,"logfail = " + s);
            loginSdkCallback.onCallback(1, "login fail: "+s);
        }

        // Pay is reported as succeeded (code 0) when the SDK signals that the order was created;
        // the null check is needed because the exit handler clears paySdkCallback.
        @Subscribe(event = 7)
        private void onCreateOrderSucc(OrderInfo orderInfo) { 

            Logger.d(TAG,"pay succ");
            if (null != paySdkCallback) {
                paySdkCallback.onCallback(0, "pay succ");
            }
        }

        // Leaving the pay screen is reported with code 3, which the caller can tell apart from
        // success (0) and failure (1 or 2).
        @Subscribe(event = 8)
        private void onPayUserExit(OrderInfo orderInfo) { 

            Logger.d(TAG,"pay exit");
            if (null != paySdkCallback) {
                Logger.d(TAG,"qing paySdkCallback.onCallback 3");
                paySdkCallback.onCallback(3, "pay exit succ here");
            }
        }
        
        // Fires after the SDK logout started by logout's backend success path; clearing isLogin
        // here makes pay and role reporting return early again.
        @Subscribe(event = 13)
        private void onLogoutSucc() { 

            Logger.d(TAG,"logout succ");
            isLogin = false;
            if (null != logoutSdkCallback) {
                logoutSdkCallback.onCallback(0, "logout succ");
            }
        }
        
        @Subscribe(event = 14)
        private void onLogoutFailed() { 

            Logger.d(TAG,"logout fail");
            if (null != logoutSdkCallback) {
                logoutSdkCallback.onCallback(1, "logout fail");
            }
        }
        
        // Clears every stored callback and both flags, so a new init and login are needed before
        // pay or reporting works. uninit sets uninitSdkCallback before it calls exit.
        @Subscribe(event = 15)
        private void onExit(String s) { 

            Logger.d(TAG,"exit succ");
            
            logoutSdkCallback = null;
            initSdkCallback = null;
            loginSdkCallback = null;
            paySdkCallback = null;
            isInit=false;
            isLogin=false;
            Logger.i(TAG, "uninit success");
            uninitSdkCallback.onCallback(0, "uninit success");
        }
        
        // A cancelled exit only logs, so uninitSdkCallback gets no answer and all state stays as
        // it was.
        @Subscribe(event = 16)
        private void onExitCanceled(String s) { 

            Logger.d(TAG,"exit cancel");
        }

        
    };


    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // When the activity is a repeat launch it logs and returns; in every case the method does
        // nothing else.
        if (mRepeatCreate) {
            Logger.i(TAG, "onActivityResult is repeat activity!");
            return;
        }

    }

    @Override
    public void kickOff(Activity activity) {
        Logger.i(TAG, "kickOff: " + activity);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
            int[] grantResults) {

    }
    
    /**
     * The init result comes through the receiver's init-success or init-failed handler, not
     * through the return of this method.
     */
    @Override
    public void init(Activity activity,GameInfo gameInfo,boolean debug,int orientation,SdkCallback<String> sdkCallback) {
        Logger.d(TAG,"init....0919.");
        initSdkCallback = sdkCallback;
        
        Intent intent = activity.getIntent();

        // An activity brought to the front of an existing task is marked as a repeat launch and
        // finished, and init returns without registering the receiver or starting the SDK.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {

            Logger.i(TAG, "onCreate with flag FLAG_ACTIVITY_BROUGHT_TO_FRONT");
            mRepeatCreate = true;
            activity.finish();
            return;
        }
        
        //获得从通知栏或者 URL 跳转后的参数值
        String dataString = intent.getDataString();
        // Takes the intent's data URI string and falls back to the "data" extra when that string
        // is null or empty; the value is only logged.
        String pullupInfo = TextUtils.isEmpty(dataString) ? intent.getStringExtra("data") : dataString;
        Logger.d(TAG,"pullupInfo = " + pullupInfo);

        ParamInfo paramInfo = new ParamInfo();//在此设置初始化信息
        String channelAppId = StorageConfig.parse4Config(activity, "gameId");
        // Integer.parseInt throws NumberFormatException out of init if the stored gameId is null
        // or not numeric, before the receiver is registered.
        paramInfo.setGameId(Integer.parseInt(channelAppId));
        // The orientation passed to the SDK is always landscape.
        paramInfo.setOrientation(UCOrientation.LANDSCAPE);
        Logger.d(TAG,"gameId = " + channelAppId);
        SDKParams sdkParams = new SDKParams();
        sdkParams.put("gameParams", paramInfo);
        // The receiver must be registered before initSdk, or the init events it triggers would not
        // reach the handlers above.
        UCGameSdk.defaultSdk().registerSDKEventReceiver(receiver);//注册广播接收器
        try {
            UCGameSdk.defaultSdk().initSdk(activity, sdkParams);//初始化
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * The context is cast to Activity, so a plain Context throws ClassCastException. The uninit
     * result arrives through the exit handler, or not at all if the user cancels.
     */
    @Override
    public void uninit(Context context, SdkCallback<String> sdkCallback) {
        Logger.d(TAG,"uninit");
        uninitSdkCallback = sdkCallback;
        
        try {
            UCGameSdk.defaultSdk().exit((Activity) context, null);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        } catch (AliNotInitException e) {
            e.printStackTrace();
        }
    } 
    
    @Override
    public void login(Activity activity,String params, SdkCallback<String> sdkCallback) {
        Logger.i(TAG, "login");
        loginSdkCallback = sdkCallback;
        ApiFacade.getInstance().setResolution(activity);
        try {
            UCGameSdk.defaultSdk().login(activity, null);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        } catch (AliNotInitException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setLogoutListener(SdkCallback<String> sdkCallback) {

        Logger.d(TAG,"setLogoutListener");
        logoutSdkCallback = sdkCallback;
    }
    
    /**
     * Does nothing unless the SDK is initialised and logged in. The backend logout runs first, and
     * the SDK logout is requested only when it succeeds; that result then comes through the logout
     * handlers.
     */
    @Override
    public void logout(Activity activity) {
        Logger.d(TAG,"logout");
        if(!(isInit && isLogin)){
            return;
        }
        ApiFacade.getInstance().logout(new RequestCallback<Void>(){
            @Override
            public void onNetSucc(String url, Map<String, String> params, Void rsp) {

                try {
                    UCGameSdk.defaultSdk().logout(activity, null);
                } catch (AliLackActivityException e) {
                    e.printStackTrace();
                } catch (AliNotInitException e) {
                    e.printStackTrace();
                }
                
            }

            @Override
            public void onNetError(String url, Map<String, String> params, String errno, String errmsg) {
                Logger.e(TAG, "url: " + url + " params: " + params + " errno: " + errno + " errmsg: "
                        + errmsg);
                // A backend network error or failure reports code 1 "ERROR" to the logout
                // listener, and isLogin stays true.
                if(null!= logoutSdkCallback){
                    logoutSdkCallback.onCallback(1, "ERROR");
                }
            }

            @Override
            public void onFail(int rtn, String errmsg) {
                super.onFail(rtn, errmsg);
                Logger.d(TAG,"logout on fail");
                if(null!= logoutSdkCallback){
                    logoutSdkCallback.onCallback(1, "ERROR");
                }

            }
        });
    }
    
    @Override
    public void pay(final Activity activity, PayInfo payInfo, final SdkCallback<String> sdkCallback) {
        Logger.d(TAG,"pay");
        paySdkCallback = sdkCallback;
        // paySdkCallback is stored before this check, so a pay call made before login returns
        // without answering the callback.
        if(!isLogin){
            return;
        } 
        // The backend creates the order first; its response carries, in the notifyUrl field, a
        // JSON string whose sign, notifyUrl and amount values are passed on to the SDK.
        ApiFacade.getInstance().createOrder(payInfo, "", new RequestCallback<PayResponse>() {
            @Override
            public void onNetSucc(String url, Map<String, String> params, PayResponse response) {
                 super.onNetSucc(url, params, response);
                 Logger.d(TAG, "pay ing ...");
                 String notifyUrl = "";
                 String sign = "";
                 String amount = "";
                 Logger.d(TAG, "json:" + response.getNotifyUrl().toString());
                 try {
                         // If the JSON cannot be parsed, the three values keep their empty-string
                         // defaults and the SDK pay request still goes ahead.
                         JSONObject jsonObject = new JSONObject(response.getNotifyUrl());
                         sign = jsonObject.getString("sign");
                         notifyUrl = jsonObject.getString("notifyUrl");
                         amount = jsonObject.getString("amount");
                 } catch (JSONException e) {
                         e.printStackTrace();
                 }
                 
                 Map<String, String> cpInfo = new HashMap<String, String>();
                 cpInfo.put("callbackInfo", "");  //设置透传参数
                 cpInfo.put("notifyUrl", notifyUrl); //设置支付结果服务器回调地址，到游戏服务器

                 cpInfo.put("amount", amount); //设置发生交易的游戏货币总数量
                 // The backend trade number becomes the cpOrderId, which links the SDK payment to
                 // the backend order.
                 cpInfo.put("cpOrderId", response.getSsdkTradeNo());//设置CP方交易唯一订单号
                 cpInfo.put("accountId", accountId);//设置九游账号ID，便于充值后通知服务器接口协议游戏找到相应的账户加货币
                 cpInfo.put("signType", "MD5");//签名方式
                 //步骤2：创建SDK请求参数
                 SDKParams sdkParams = new SDKParams();//创建请求参数
                 Map<String, String> map = new HashMap<String, String>();
                 map.putAll(cpInfo);
                 sdkParams.putAll(map);
                 // sign is put into sdkParams by itself, after the other parameters have been
                 // copied in from cpInfo.
                 sdkParams.put("sign", sign);

                 Logger.d(TAG, "sdkParams:" + sdkParams.toString());

                 //步骤3：调用支付接口，启动充值页面
                 try {
                     // The SDK reports the outcome through the order-created or user-exit handler,
                     // which answer paySdkCallback.
                     UCGameSdk.defaultSdk().pay(activity, sdkParams);
                 } catch(Exception e) {
                     e.printStackTrace();
                     Logger.d(TAG, "charge failed - Exception: " + e.toString());
                 }
            }
       
            @Override
            public void onNetError(String url, Map<String, String> params, String errno, String errmsg) {
                super.onNetError(url, params, errno, errmsg);
                Logger.e(TAG, "url: " + url + " params: " + params + " errno: " + errno
                        + " errmsg: " + errmsg);
                // These failure paths answer the sdkCallback argument, which is the same object
                // stored in paySdkCallback.
                if (null != sdkCallback) {
                    sdkCallback.onCallback(1, "ERROR");
                }
            }
            
            @Override
            public void onFail(int rtn, String errmsg) {
                super.onFail(rtn, errmsg);
                Logger.e(TAG, "pay on fail");
                if (null != sdkCallback) {
                    // A backend return code of -3152 is reported as code 2 and any other failure
                    // as code 1; in both cases the message is null.
                    sdkCallback.onCallback(rtn==-3152?2:1, null);
                }
            }
            
        });
    }
    
    @Override
    public boolean isLogin() {
        return isLogin;
    }

    @Override
    public String getGameId() {
        return ApiFacade.getInstance().getGameId();
    }

    @Override
    public String getUid() {
        // The getters read values that ApiFacade holds; the uid and session are filled in by the
        // bind success handler during login.
        return ApiFacade.getInstance().getUid();
    }

    @Override
    public String getSession() {
        return ApiFacade.getInstance().getSuperSdkSession();
    }

    @Override
    public String getChnlName() {
        return "JY";
    }

    @Override
    public String getDevicesId() {
        return GameInfoHolder.getInstance().getUniqueId();
    }

    @Override
    public String getAccountName() {
        return null;
    }

    /**
     * Sends the role data twice: once through ApiFacade.onCharacterEvent, whose outcome is only
     * logged, and once as a direct request built from a sorted parameter map.
     */
    @Override
    public void submitGameRoleInfo(Activity activity,String eventType,int zoneId, String zoneName, String roleId,
            String roleName, int roleLevel, int vip, Long power, String exInfo) {
        Logger.i(TAG, "submitGameRoleInfo,exInfo:" + exInfo);
        if (!(isInit && isLogin)) {
            return;
        }
        Map<String, String> params = new ArrayMap<>();
        params.put("type", "CHARACTER");
        params.put("serverId", String.valueOf(zoneId));
        params.put("serverName", zoneName);
        params.put("roleId", roleId);
        params.put("roleName", roleName);
        params.put("level", String.valueOf(roleLevel));
        params.put("vip", String.valueOf(vip));
        params.put("power", String.valueOf(power));
        params.put("action", eventType);
        ApiFacade.getInstance().onCharacterEvent(params, new RequestCallback<Void>() {

            @Override
            public void onNetSucc(String url, Map<String, String> params, Void rsp) {
                super.onNetSucc(url, params, rsp);
                Logger.i(TAG, "submitGameRoleInfoSucc");
            }

            @Override
            public void onNetError(String url, Map<String, String> params, String errno, String errmsg) {
                super.onNetError(url, params, errno, errmsg);
                Logger.i(TAG, "Error");
            }

            @Override
            public void onFail(int rtn, String errmsg) {
                super.onFail(rtn, errmsg);
                Logger.i(TAG, "Fail");
            }
            
        });
        
        
        String url = "";
        // DefaultSDKImpl.isDebug chooses between the debug and release report addresses.
        if(DefaultSDKImpl.isDebug()){
            url = "http://203.0.113.10:8080/server/jiuyou/user/upserver.view";
        }else{
            url = "https://login.sdk.example/server/api/jiuyou/report";
        }
        Logger.d(TAG,"url:" + url);
        
        long roleCTime = 0;
        try {
             JSONObject exJson = new JSONObject(exInfo);
             Logger.d(TAG,"exInfo:" + exJson.toString());
             // Reads createTime from exInfo as a string and parses it as a long, so
             // {"createTime":"12345"} gives 12345. If the JSON is invalid or the field is missing,
             // optString gives "", which throws NumberFormatException, and roleCTime stays 0.
             roleCTime = Long.parseLong(exJson.optString("createTime"));
 
        } catch (JSONException | NumberFormatException e) {
             e.printStackTrace();
        }


        
       // A TreeMap iterates its keys in sorted order, so buildUrl receives the parameters sorted
       // by name.
       Map<String,String> param = new TreeMap<String, String>();
       param.put("chnlUserId", accountId);
       param.put("gameId", ApiFacade.getInstance().getGameId());
       param.put("zoneId", String.valueOf(zoneId));
       param.put("zoneName", zoneName);
       param.put("roleId", roleId);
       param.put("roleName", roleName);
       
       // A "create" event always reports level 1, whatever roleLevel holds; any other event
       // reports roleLevel.
       if(eventType.equals("create")){
           param.put("roleLevel", "1");//level
       }else{
           param.put("roleLevel", String.valueOf(roleLevel));//level
       }

       
       param.put("roleCTime", String.valueOf(roleCTime));//createTime
       Logger.d(TAG,"param:" + param.toString());
       SdkRequest sdkRequest = new SdkRequest<Void>(HttpUtils.buildUrl(url, param), null, null);
       // The request is queued with a null callback, so its response is neither read nor reported.
       RequestManager.getInstance().addRequest(sdkRequest,null);
    }

    
     /**
     * 日期格式字符串转换成秒级时间戳
     * 
     * @param dateStr 字符串日期，格式 yyyy-MM-dd HH:mm:ss
     * @return 秒级时间戳
     */
     public static long dateToStamp(String dateStr) throws ParseException{
        // Parses in the JVM default time zone and divides milliseconds by 1000, dropping the
        // fraction; in a UTC zone "1970-01-01 00:00:01" gives 1. Input in any other layout throws
        // ParseException.
        String format = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        Date date = simpleDateFormat.parse(dateStr);
        long ts = date.getTime() / 1000;
        return ts;
     }
    
    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {
        // Each lifecycle hook below returns early for a repeat launch; otherwise it does nothing.
        if (mRepeatCreate) {
            Logger.i(TAG, "onRestart is repeat activity!");
            return;
        }

    }

    @Override
    public void onResume(Activity activity) {
        if (mRepeatCreate) {
            Logger.i("onResume", "is repeat activity!");
            return;
        }

    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {
        if (mRepeatCreate) {
            Logger.i(TAG, "AppActivity:onPause is repeat activity!");
            return;
        }

    }

    @Override
    public void onStop(Activity activity) {
        if (mRepeatCreate) {
            Logger.i(TAG, "onStop is repeat activity!");
            return;
        }

    }

    /**
     * The receiver is unregistered before the repeat check, so this also runs for a repeat
     * activity whose init returned before registering it.
     */
    @Override
    public void onDestroy(Activity activity) {
        // 销毁广播接收器
        UCGameSdk.defaultSdk().unregisterSDKEventReceiver(receiver);
        
        if (mRepeatCreate) {
            Logger.i(TAG, "onDestroy is repeat activity!");
            return;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (mRepeatCreate) {
            Logger.i(TAG, "onNewIntent is repeat activity!");
            return;
        }

    }

    @Override
    public String getCpId() {
        return null;
    }

    @Override
    public void submitExtendData(Activity activity, Map<String, String> params) {

    }

    @Override
    public void getRealNameInfo(SdkCallback<RealName> sdkCallback) {

    }
    
}
