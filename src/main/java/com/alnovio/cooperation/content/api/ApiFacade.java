/*
 * Gives the rest of the SDK one entry point that forwards login, payment, channel, reporting and
 * device calls to implementations from ApiLoader. It also fetches an operations notice and shows
 * it in a dialog. Each backing API is created by its own synchronized getter on first use and then
 * cached in a field, so every later call on the singleton reaches the same object. Channel setters
 * and getters pass straight through, so a value stored with setUid or setCpId is read back from
 * that same cached channel object. yunWeiNotice builds a versioned URL and queues a request; on
 * success isPopup decides whether the current game and channel should see the dialog.
 */
package com.alnovio.cooperation.content.api;

import android.app.Activity;

import com.alnovio.cooperation.container.bean.PayInfo;
import com.alnovio.cooperation.container.bean.PayResponse;
import com.alnovio.cooperation.container.bean.PluginRepositories;
import com.alnovio.cooperation.container.util.log.Logger;
import com.alnovio.cooperation.content.api.def.IChannelApi;
import com.alnovio.cooperation.content.api.def.IDeviceApi;
import com.alnovio.cooperation.content.api.def.ILoginApi;
import com.alnovio.cooperation.content.api.def.IPayApi;
import com.alnovio.cooperation.content.api.def.IReportApi;
import com.alnovio.cooperation.content.api.impl.ApiLoader;
import com.alnovio.cooperation.content.bean.BindUidSessionInfo;
import com.alnovio.cooperation.content.bean.BindUidSessionResponse;
import com.alnovio.cooperation.content.bean.NoticeInfo;
import com.alnovio.cooperation.content.bean.PayNotifyInfo;
import com.alnovio.cooperation.content.bean.YYBOrderInfo;
import com.alnovio.cooperation.content.http.RequestCallback;
import com.alnovio.cooperation.content.http.RequestManager;
import com.alnovio.cooperation.content.http.SdkRequest;
import com.alnovio.cooperation.content.impl.GameInfoHolder;
import com.alnovio.cooperation.content.widget.dialog.CommDialog;
import com.alnovio.cooperation.content.widget.dialog.YunWeiDialogView;

import java.util.Map;

public class ApiFacade implements IApiFacade {

    private static final String TAG = "TTSDK: [APIFacade]";

    /**
     * Cached API implementations. Each stays null until its getter below first asks ApiLoader, and
     * is not replaced afterwards.
     */
    private IPayApi mPaymentApi;
    private IChannelApi mChannelApi;
    private IReportApi mReportApi;
    private IDeviceApi mDeviceApi;
    private ILoginApi mLoginApi;
    /**
     * Starts at 0 and changes only through setLoginErrorTimes; no method in this class increments
     * it.
     */
    private int loginErrorTimes = 0;

    private static ApiFacade ourInstance;

    /**
     * Static and synchronized, so two threads calling this for the first time at once still get a
     * single facade.
     */
    public static synchronized ApiFacade getInstance() {
        return ourInstance == null ? (ourInstance = new ApiFacade()) : ourInstance;
    }

    /**
     * Private, so getInstance is the only way to obtain the facade.
     */
    private ApiFacade() {
    }

    /**
     * Builds the pay, login and channel implementations ahead of time; each preloaded object is
     * handed to the matching getter below on its first call.
     */
    public static void preload() {
        ApiLoader.preload();
    }

    /**
     * Caches the result because ApiLoader.getApiInstance removes a preloaded object when it
     * returns it, and builds a fresh one on every later call. Synchronized on the facade, so two
     * first calls cannot both create an instance with one overwriting the other.
     */
    synchronized ILoginApi loginApi() {
        return mLoginApi == null ? (mLoginApi = (ILoginApi) ApiLoader.getApiInstance(ILoginApi.class)) : mLoginApi;
    }

    synchronized IPayApi paymentApi() {
        return mPaymentApi == null ? (mPaymentApi = (IPayApi) ApiLoader.getApiInstance(IPayApi.class)) : mPaymentApi;
    }

    /**
     * Caching matters most here: ChannelManager keeps the cp id, uid and sessions in instance
     * fields, so a second instance would return its defaults instead of what the setters stored.
     */
    synchronized IChannelApi channelApi() {
        return mChannelApi == null ? (mChannelApi = (IChannelApi) ApiLoader.getApiInstance(IChannelApi.class)) : mChannelApi;
    }

    /**
     * Report and device implementations are not in ApiLoader's preload list, so their first call
     * always constructs a new object.
     */
    synchronized IReportApi reportApi() {
        return mReportApi == null ? (mReportApi = (IReportApi) ApiLoader.getApiInstance(IReportApi.class)) : mReportApi;
    }

    synchronized IDeviceApi deviceApi() {
        return mDeviceApi == null ? (mDeviceApi = (IDeviceApi) ApiLoader.getApiInstance(IDeviceApi.class)) : mDeviceApi;
    }

    @Override
    public void bindUidSession(BindUidSessionInfo info, RequestCallback<BindUidSessionResponse> callback) {
        loginApi().bindUidSession(info, callback);
    }

    @Override
    public void logout(RequestCallback<Void> callback) {
        loginApi().logout(callback);
    }

    @Override
    public void createOrder(PayInfo payInfo, String superLoginSign, RequestCallback<PayResponse> callback) {
        paymentApi().createOrder(payInfo, superLoginSign, callback);
    }

    @Override
    public void notify(YYBOrderInfo orderInfo, RequestCallback<PayNotifyInfo> callback) {
        paymentApi().notify(orderInfo, callback);
    }

    @Override
    public void notifyBackup(YYBOrderInfo orderInfo, RequestCallback<PayNotifyInfo> callback) {
        paymentApi().notifyBackup(orderInfo, callback);
    }

    public void notifyHuawei(String tradeId, String chnlTradeId, String purchaseToken, String productId, long payFee,
                             RequestCallback<Void> callback) {
        paymentApi().notifyHuawei(tradeId, chnlTradeId, purchaseToken, productId, payFee, callback);
    }

    /**
     * Like the method above, available only on ApiFacade itself, not through the interface.
     */
    public String getAccessToken() {
        return loginApi().getAccessToken();
    }

    @Override
    public void heartBeatEvent(int state) {
        reportApi().heartBeatEvent(state);
    }

    @Override
    public String getCpId() {
        return channelApi().getCpId();
    }

    @Override
    public String getGameId() {
        return channelApi().getGameId();
    }

    @Override
    public String getChnlId() {
        return channelApi().getChnlId();
    }

    @Override
    public String getSuperSdkSession() {
        return channelApi().getSuperSdkSession();
    }

    @Override
    public String getChnlSession() {
        return channelApi().getChnlSession();
    }

    @Override
    public String getUid() {
        return channelApi().getUid();
    }

    @Override
    public String getChnlUid() {
        return channelApi().getChnlUid();
    }

    @Override
    public void setCpId(String cpId) {
        channelApi().setCpId(cpId);
    }

    @Override
    public void setGameId(String gameId) {
        channelApi().setGameId(gameId);
    }

    @Override
    public void setChnlId(String chnlId) {
        channelApi().setChnlId(chnlId);
    }

    @Override
    public void setSuperSdkSession(String superSdkSession) {
        channelApi().setSuperSdkSession(superSdkSession);
    }

    @Override
    public void setChnlSession(String chnlSession) {
        channelApi().setChnlSession(chnlSession);
    }

    @Override
    public void setUid(String userId) {
        channelApi().setUid(userId);
    }

    @Override
    public void setChnlUid(String userId) {
        channelApi().setChnlUid(userId);
    }

    /**
     * Makes the channel object work out its cp id from assets and the packaged channel entry;
     * until this runs, getCpId returns an empty string.
     */
    @Override
    public void setupChannelInfo() {
        channelApi().setupChannelInfo();
    }

    @Override
    public void onCharacterEvent(Map<String, String> param, RequestCallback<Void> callback) {
        reportApi().onCharacterEvent(param, callback);
    }

    @Override
    public String getResolution() {
        return deviceApi().getResolution();
    }

    @Override
    public void setResolution(Activity context) {
        deviceApi().setResolution(context);
    }

    /**
     * Fetches the notice for this build and, when the notice targets the running game and channel,
     * shows it in a CommDialog on the given activity. The URL gets the SDK and core versions from
     * PluginRepositories appended: a base ".../notice" with versions A and B becomes
     * ".../notice/A/B". Passing retry 1 allows one fallback attempt; any other value only logs
     * failures.
     */
    public void yunWeiNotice(final String operationUrl, final Activity activity, final int retry) {
        PluginRepositories repositories = PluginRepositories.prepare(activity.getApplicationContext());
        String url = operationUrl + String.format("/%s/%s", repositories.getSdkVersion(), repositories.getCoreVersion());
        SdkRequest<NoticeInfo> sdkRequest = new SdkRequest<>(url, NoticeInfo.class, new RequestCallback<NoticeInfo>() {
            @Override
            public void onNetSucc(String url, Map<String, String> param, NoticeInfo data) {
                //渠道运维信息,弹窗

                if (isPopup(data.getGameIds(), data.getChnlIds())) {
                    // Reached only when isPopup accepts the current game and channel; otherwise a
                    // successful response is dropped without showing anything.
                    CommDialog.Builder builder = new CommDialog.Builder(activity);
                    YunWeiDialogView yunWeiDialogView = new YunWeiDialogView();
                    yunWeiDialogView.setTitle(data.getTitle());
                    yunWeiDialogView.setHtmlText(data.getHtmlText());
                    builder.setView(yunWeiDialogView);
                    CommDialog commDialog = builder.create();
                    commDialog.show();
                }
            }

            @Override
            public void onNetError(String url, Map<String, String> param, String errno, String errmsg) {

                Logger.e(TAG, "url: " + url + "params: " + param + "errno: " + errno + "errmsg: " + errmsg);
                // Retries only when this call was made with retry 1. The recursive call passes 0
                // and a fixed fallback URL, so a failure there just logs and the chain ends after
                // at most two requests.
                if (retry == 1) {
                    Logger.e(TAG, "Retry request notice!!");
                    yunWeiNotice("http://203.0.113.10/v2/operation/notice", activity, 0);
                }
            }

            @Override
            public void onFail(int transportLvlCode, String msg) {
                Logger.e(TAG, "errorNo: " + transportLvlCode + "errmsg: " + msg);
                // Transport-level failures follow the same single-retry rule as the server errors
                // above.
                if (retry == 1) {
                    Logger.e(TAG, "Retry request notice!!");
                    yunWeiNotice("http://203.0.113.10/v2/operation/notice", activity, 0);
                }
            }
        });

        // The outcome is handled only through the callback above; nothing is returned to the
        // caller.
        RequestManager.getInstance().addRequest(sdkRequest, null);
    }

    /**
     * An empty id list matches everything, and a non-empty list requires the current id from
     * GameInfoHolder to appear in it; the notice shows only if both the game test and the channel
     * test pass. For example, gameIds ["g1"] with empty chnlIds gives true when the current game
     * is g1 and false when it is g2.
     */
    private boolean isPopup(String[] gameIds, String[] chnlIds) {

        boolean gamePopup = false;
        boolean chnlPopup = false;
        String gameId = GameInfoHolder.getInstance().getGameId();
        String chnl = GameInfoHolder.getInstance().getChannelId();

        // Both lists are empty, so the notice targets everyone.
        if ((chnlIds.length == 0) && (gameIds.length == 0)) {

            return true;
        } else if ((chnlIds.length == 0) && (gameIds.length > 0)) {

            // No channel filter, so the channel test passes and only the game id decides.
            chnlPopup = true;
            for (int i = 0; i < gameIds.length; i++) {
                if (gameId.equals(gameIds[i])) {
                    gamePopup = true;
                }
            }

        }
        // This is a separate if rather than an else-if, but the length checks still keep these
        // branches mutually exclusive.
        if ((gameIds.length == 0) && (chnlIds.length > 0)) {

            gamePopup = true;
            for (int i = 0; i < chnlIds.length; i++) {
                if (chnl.equals(chnlIds[i])) {
                    chnlPopup = true;
                }
            }
        }

        // Both filters are set, so the current game and the current channel must each appear in
        // their list.
        if ((gameIds.length > 0) && (chnlIds.length > 0)) {

            for (int i = 0; i < gameIds.length; i++) {
                if (gameId.equals(gameIds[i])) {
                    gamePopup = true;
                }
            }

            for (int i = 0; i < chnlIds.length; i++) {
                if (chnl.equals(chnlIds[i])) {
                    chnlPopup = true;
                }
            }


        }

        // Both flags start false, so if a non-empty list had no match the result is false.
        return chnlPopup && gamePopup;
    }

    public int getLoginErrorTimes() {
        return loginErrorTimes;
    }

    /**
     * Stores whatever count the caller passes, without any bounds check.
     */
    public void setLoginErrorTimes(int loginErrorTimes) {
        this.loginErrorTimes = loginErrorTimes;
    }
}
