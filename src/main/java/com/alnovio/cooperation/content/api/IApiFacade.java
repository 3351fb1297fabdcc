/*
 * Single entry point for the plug-in's back-end calls and shared state. It covers binding and
 * logout, order creation and notification, event reports, the ids and sessions of the current
 * channel user, and the screen resolution. Its methods carry the same signatures as those of
 * IChannelApi, IDeviceApi, ILoginApi and IPayApi, plus heartBeatEvent and onCharacterEvent as in
 * ReportManager. Network calls report back through RequestCallback.
 */
package com.alnovio.cooperation.content.api;

import android.app.Activity;

import com.alnovio.cooperation.container.bean.PayInfo;
import com.alnovio.cooperation.container.bean.PayResponse;
import com.alnovio.cooperation.content.bean.BindUidSessionInfo;
import com.alnovio.cooperation.content.bean.BindUidSessionResponse;
import com.alnovio.cooperation.content.bean.PayNotifyInfo;
import com.alnovio.cooperation.content.bean.YYBOrderInfo;
import com.alnovio.cooperation.content.http.RequestCallback;

import java.util.Map;

public interface IApiFacade {
    void bindUidSession(BindUidSessionInfo info, RequestCallback<BindUidSessionResponse> callback);

    void logout(RequestCallback<Void> callback);

    /**
     * In PaymentManager, superLoginSign is sent unchanged as the request's "superLoginSign"
     * parameter next to the order fields.
     */
    void createOrder(PayInfo payInfo, String superLoginSign, RequestCallback<PayResponse> callback);

    void notify(YYBOrderInfo orderInfo, RequestCallback<PayNotifyInfo> callback);

    void notifyBackup(YYBOrderInfo orderInfo, RequestCallback<PayNotifyInfo> callback);

    /**
     * ReportManager sends the state as a decimal string under type HEARTBEAT, with no callback.
     */
    void heartBeatEvent(int state);

    String getCpId();

    String getGameId();

    String getChnlId();

    String getSuperSdkSession();

    String getChnlSession();

    String getUid();

    String getChnlUid();

    void setCpId(String cpId);

    void setGameId(String gameId);

    void setChnlId(String chnlId);

    void setSuperSdkSession(String superSdkSession);

    void setChnlSession(String chnlSession);

    void setUid(String userId);

    void setChnlUid(String userId);

    void setupChannelInfo();

    void onCharacterEvent(Map<String, String> param, RequestCallback<Void> callback);

    /**
     * DeviceManager answers "" until setResolution has been called once.
     */
    String getResolution();

    /**
     * DeviceManager stores width*height in pixels; for example, 1080 by 2340 gives "1080*2340".
     */
    void setResolution(Activity context);
}
