/*
 * Stand-in for the HMS HUAWEI ID sign-in parameters builder (HMS is not part of this build).
 */
package com.huawei.hms.support.hwid.request;

public class HuaweiIdAuthParamsHelper {
    private boolean authorizationCode;

    public HuaweiIdAuthParamsHelper(HuaweiIdAuthParams params) {
        this.authorizationCode = params.authorizationCode;
    }

    public HuaweiIdAuthParamsHelper setAuthorizationCode() {
        authorizationCode = true;
        return this;
    }

    public HuaweiIdAuthParams createParams() {
        return new HuaweiIdAuthParams(authorizationCode);
    }
}
