/*
 * Payment calls to the back end: creating an order and telling the back end about completed
 * purchases through several notify paths.
 */
package com.alnovio.cooperation.content.api.def;

import com.alnovio.cooperation.container.bean.PayInfo;
import com.alnovio.cooperation.container.bean.PayResponse;
import com.alnovio.cooperation.content.bean.PayNotifyInfo;
import com.alnovio.cooperation.content.bean.YYBOrderInfo;
import com.alnovio.cooperation.content.http.RequestCallback;

public interface IPayApi extends IApiWrapping {
    void createOrder(PayInfo payInfo, String superLoginSign, RequestCallback<PayResponse> callback);

    void notify(YYBOrderInfo orderInfo, RequestCallback<PayNotifyInfo> callback);

    void notifyBackup(YYBOrderInfo orderInfo, RequestCallback<PayNotifyInfo> callback);

    /**
     * payFee is a long and goes out as its decimal string; for example, 600 becomes "600".
     */
    void notifyHuawei(String tradeId, String chnlTradeId, String purchaseToken, String productId, long payFee,
                      RequestCallback<Void> callback);
}
