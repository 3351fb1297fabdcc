/*
 * Sends the bind and logout requests through RequestManager and keeps the access token from the
 * bind answer. bindUidSession wraps the caller's callback so the token is stored before the caller
 * hears of success; the other outcomes pass straight through. logout builds its parameters from
 * the uid and super-SDK session currently held by ApiFacade, so it should follow a successful
 * bind.
 */
package com.alnovio.cooperation.content.api.impl;

import com.alnovio.cooperation.content.api.ApiFacade;
import com.alnovio.cooperation.content.api.def.ILoginApi;
import com.alnovio.cooperation.content.bean.BindUidSessionInfo;
import com.alnovio.cooperation.content.bean.BindUidSessionResponse;
import com.alnovio.cooperation.content.http.RequestCallback;
import com.alnovio.cooperation.content.http.RequestHelper;
import com.alnovio.cooperation.content.http.RequestManager;
import com.alnovio.cooperation.content.http.SdkRequest;
import com.alnovio.cooperation.content.http.Urlpath;

import java.util.Map;
import java.util.TreeMap;

class LoginManager implements ILoginApi {

    /**
     * Starts empty; only a bind answer that carries a token replaces it, and logout leaves it as
     * it is.
     */
    private String accessToken = "";

    @Override
    public void bindUidSession(BindUidSessionInfo info, final RequestCallback<BindUidSessionResponse> callback) {
        // A TreeMap keeps the parameters in key order; the game-info helper runs first and the
        // phone-info helper then adds to its result.
        Map<String, String> params = RequestHelper.buildParamsWithPhoneInfo(
                RequestHelper.buildParamsWithGameInfo(new TreeMap<String, String>()));
        // The four channel fields are put after the helpers, so they replace any helper entry with
        // the same key.
        params.put("chnlId", info.getChnlId());
        params.put("chnlUserid", info.getChnlUserid());
        params.put("chnlToken", info.getChnlToken());
        params.put("exInfo", info.getExInfo());
        // The callback is wrapped, not passed on directly, so the success path can capture the
        // token first.
        RequestManager.getInstance().addRequest(new SdkRequest<>(Urlpath.bindUidSession(), params,
                BindUidSessionResponse.class, new RequestCallback<BindUidSessionResponse>() {
                    @Override
                    public void onNetworkComplete() {
                        callback.onNetworkComplete();
                    }

                    @Override
                    public void onNetSucc(String url, Map<String, String> postParams, BindUidSessionResponse resInfo) {
                        // A null answer or a missing token keeps the previous token instead of
                        // clearing it.
                        if (resInfo != null && resInfo.getAccessToken() != null) {
                            accessToken = resInfo.getAccessToken();
                        }
                        // Forwarding after the store means a caller reading getAccessToken inside
                        // onNetSucc already sees the new token.
                        callback.onNetSucc(url, postParams, resInfo);
                    }

                    @Override
                    public void onNetError(String url, Map<String, String> postParams, String errno, String errmsg) {
                        callback.onNetError(url, postParams, errno, errmsg);
                    }

                    @Override
                    public void onFail(int errorNo, String errmsg) {
                        callback.onFail(errorNo, errmsg);
                    }
                }), null);
    }

    @Override
    public void logout(RequestCallback<Void> callback) {
        // Game info is added, but phone info is not, unlike the bind request.
        Map<String, String> params = RequestHelper.buildParamsWithGameInfo(new TreeMap<String, String>());
        // uid and sid are read at call time from ApiFacade, so they are whatever the last bind
        // left there.
        params.put("uid", ApiFacade.getInstance().getUid());
        params.put("sid", ApiFacade.getInstance().getSuperSdkSession());
        RequestManager.getInstance().addRequest(new SdkRequest<>(Urlpath.logout(), params, Void.class, callback), null);
    }

    @Override
    public String getAccessToken() {
        return accessToken;
    }
}
