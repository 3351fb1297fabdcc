/*
 * Stand-in for the HMS in-app purchase failure (HMS is not part of this build): a status and its code.
 */
package com.huawei.hms.iap;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;

public class IapApiException extends ApiException {
    private final Status status;

    public IapApiException(Status status, int statusCode) {
        super(statusCode, String.valueOf(status));
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }
}
