/*
 * Login calls to the back end: binding a channel user to a plug-in session, logging out, and the
 * access token kept from the last bind answer.
 */
package com.alnovio.cooperation.content.api.def;

import com.alnovio.cooperation.content.bean.BindUidSessionInfo;
import com.alnovio.cooperation.content.bean.BindUidSessionResponse;
import com.alnovio.cooperation.content.http.RequestCallback;

public interface ILoginApi extends IApiWrapping {
    void bindUidSession(BindUidSessionInfo info, RequestCallback<BindUidSessionResponse> callback);

    void logout(RequestCallback<Void> callback);

    String getAccessToken();
}
