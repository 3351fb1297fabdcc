/*
 * Stand-in for the Samsung account SDK (not part of this build). Sign-in answers the run's user
 * (standin.ChannelSdk); pay answers unpaid unless a test sets it paid; the announcement and the
 * sign-in record answer OK. Answers come back on the main looper, as the SDK's UI would give them.
 */
package com.jumper.samsungaccount;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.jumper.samsungaccount.IAccountListener.ErrorCode;
import com.jumper.samsungaccount.IAccountListener.ResultItem;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.EnumMap;
import java.util.Map;

import standin.ChannelSdk;

public class SamsungAccount {
    public enum RecordOperation {
        Login, Logout
    }

    private final Handler main = new Handler(Looper.getMainLooper());

    public void login(Activity activity, String applyNo, IAccountListener listener, Object extra) {
        String user = ChannelSdk.userId(activity);
        ChannelSdk.record("SAMSUNG login applyNo=" + applyNo + " uid=" + user);
        answer(listener, ErrorCode.OK.toString(), null, ResultItem.Uid, user, ResultItem.UserName, "Player " + user);
    }

    public void showAnnouncement(Activity activity, String applyNo, int kind, IAccountListener listener, int flag) {
        ChannelSdk.record("SAMSUNG announcement applyNo=" + applyNo + " kind=" + kind);
        answer(listener, ErrorCode.OK.toString(), null, ResultItem.UserData, "announcement " + kind + " for " + applyNo);
    }

    public void record(String uid, String applyNo, String applyName, RecordOperation operation,
                       IAccountListener listener, Object extra) {
        ChannelSdk.record("SAMSUNG record " + operation + " uid=" + uid + " applyNo=" + applyNo + " applyName=" + applyName);
        answer(listener, ErrorCode.OK.toString(), null, ResultItem.Uid, uid);
    }

    public void pay(Activity activity, String paramJson, IAccountListener listener, Object extra) {
        try {
            JSONObject param = new JSONObject(paramJson);
            ChannelSdk.record("SAMSUNG pay order=" + param.getString("tranNo") + " amount=" + param.get("amount")
                    + " uId=" + param.getString("uId") + " goodNo=" + param.getString("goodNo")
                    + " merchNo=" + param.getString("merchNo") + " applyNo=" + param.getString("applyNo"));
        } catch (JSONException e) {
            answer(listener, "ParamError", e.getMessage());
            return;
        }
        if (ChannelSdk.isPaid()) {
            answer(listener, ErrorCode.OK.toString(), null);
        } else {
            answer(listener, "UserCancel", "unpaid");
        }
    }

    private void answer(final IAccountListener listener, String code, String message, Object... items) {
        final Map<ResultItem, Object> result = new EnumMap<>(ResultItem.class);
        result.put(ResultItem.ErrorCode, code);
        if (message != null) {
            result.put(ResultItem.ErrorMessage, message);
        }
        for (int i = 0; i < items.length; i += 2) {
            result.put((ResultItem) items[i], items[i + 1]);
        }
        main.post(() -> listener.onResult(result));
    }
}
