/*
 * Stand-in for the Yezixi game SDK's callback (the SDK is not part of this build).
 */
package com.yzx.platfrom.platform;

import com.yzx.platfrom.verify.NTProductQueryResult;
import com.yzx.platfrom.verify.NTToken;

import java.util.List;

public interface YZXInitCallback {
    void onInitResult(int code, String msg);

    void onLoginResult(int code, NTToken token);

    void onSwitchAccount(NTToken token);

    void onLogout();

    void onPayResult(int code, String msg);

    void onProductQueryResult(List<NTProductQueryResult> list);

    void onSubmitExtraDataResult(int code);

    void onExit();
}
