/*
 * Builds the order-creation and purchase-notify requests and queues them on RequestManager. Every
 * request starts from userParams, which holds the game info plus the current uid and sid from
 * ApiFacade, so these calls assume a bound session. createOrder adds the order fields and the
 * device id, notifyHuawei adds the purchase fields, and the two order notifies send only the base
 * set. Each answer is parsed into the type named in its SdkRequest and delivered to the given
 * callback.
 */
package com.alnovio.cooperation.content.api.impl;

import com.alnovio.cooperation.container.bean.PayInfo;
import com.alnovio.cooperation.container.bean.PayResponse;
import com.alnovio.cooperation.content.api.ApiFacade;
import com.alnovio.cooperation.content.api.def.IPayApi;
import com.alnovio.cooperation.content.bean.PayNotifyInfo;
import com.alnovio.cooperation.content.bean.YYBOrderInfo;
import com.alnovio.cooperation.content.http.RequestCallback;
import com.alnovio.cooperation.content.http.RequestHelper;
import com.alnovio.cooperation.content.http.RequestManager;
import com.alnovio.cooperation.content.http.SdkRequest;
import com.alnovio.cooperation.content.http.Urlpath;
import com.alnovio.cooperation.content.impl.GameInfoHolder;

import java.util.Map;
import java.util.TreeMap;

class PaymentManager implements IPayApi {

    @Override
    public void createOrder(PayInfo payInfo, String superLoginSign, RequestCallback<PayResponse> callback) {
        // The order fields are put after the base set, so they replace any base entry with the
        // same key.
        Map<String, String> params = userParams();
        // The device id is made once per install and then reused, so every order from this install
        // carries the same value.
        params.put("deviceId", GameInfoHolder.getInstance().getUniqueId());
        // The numbers become decimal strings; for example, cpFee 600 and serverId 3 are sent as
        // "600" and "3".
        params.put("cpFee", String.valueOf(payInfo.getCpFee()));
        params.put("cpTradeNo", payInfo.getCpTradeNo());
        params.put("subject", payInfo.getSubject());
        params.put("body", payInfo.getBody());
        params.put("exInfo", payInfo.getExInfo());
        params.put("roleId", payInfo.getRoleId());
        params.put("roleName", payInfo.getRoleName());
        params.put("serverId", String.valueOf(payInfo.getServerId()));
        params.put("serverName", payInfo.getServerName());
        params.put("payMethod", payInfo.getPayMethod());
        params.put("chargeDate", payInfo.getChargeDate());
        // The sign is sent exactly as the caller passed it.
        params.put("superLoginSign", superLoginSign);
        RequestManager.getInstance().addRequest(new SdkRequest<>(Urlpath.createOrder(), params, PayResponse.class, callback), null);
    }

    @Override
    public void notify(YYBOrderInfo orderInfo, RequestCallback<PayNotifyInfo> callback) {
        // The answer is parsed as PayNotifyInfo and handed to the callback.
        RequestManager.getInstance().addRequest(new SdkRequest<>(Urlpath.notifyOrder(), userParams(), PayNotifyInfo.class, callback), null);
    }

    @Override
    public void notifyBackup(YYBOrderInfo orderInfo, RequestCallback<PayNotifyInfo> callback) {
        RequestManager.getInstance().addRequest(new SdkRequest<>(Urlpath.notifyBackup(), userParams(), PayNotifyInfo.class, callback), null);
    }

    @Override
    public void notifyHuawei(String tradeId, String chnlTradeId, String purchaseToken, String productId, long payFee,
                             RequestCallback<Void> callback) {
        Map<String, String> params = userParams();
        params.put("tradeId", tradeId);
        params.put("chnlTradeId", chnlTradeId);
        params.put("purchaseToken", purchaseToken);
        params.put("productId", productId);
        // String.valueOf on a long, so 1299 is sent as "1299".
        params.put("payFee", String.valueOf(payFee));
        RequestManager.getInstance().addRequest(new SdkRequest<>(Urlpath.notifyHuawei(), params, Void.class, callback), null);
    }

    /**
     * A fresh TreeMap on each call keeps requests from sharing or leaking parameters into one
     * another.
     */
    private Map<String, String> userParams() {
        Map<String, String> params = RequestHelper.buildParamsWithGameInfo(new TreeMap<String, String>());
        // uid and sid are read when the request is built, not when it is sent.
        params.put("uid", ApiFacade.getInstance().getUid());
        params.put("sid", ApiFacade.getInstance().getSuperSdkSession());
        return params;
    }
}
