/*
 * Stand-in for the Samsung account SDK's result listener (the SDK is not part of this build).
 * Every answer is a map keyed by ResultItem; ErrorCode, Uid and UserName values are Strings.
 */
package com.jumper.samsungaccount;

import java.util.Map;

public interface IAccountListener {
    enum ResultItem {
        ErrorCode, Uid, UserName, UserData, ErrorMessage
    }

    enum ErrorCode {
        OK
    }

    void onResult(Map<ResultItem, Object> result);
}
