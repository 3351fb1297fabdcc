/*
 * Sends event reports to a single report path. A heartbeat is built from a type and state with no
 * callback, and a character event is a copy of the caller's map with the caller's callback. Both
 * go through report, which adds game and phone info and the current uid before queueing.
 */
package com.alnovio.cooperation.content.api.impl;

import com.alnovio.cooperation.content.api.ApiFacade;
import com.alnovio.cooperation.content.api.def.IReportApi;
import com.alnovio.cooperation.content.http.RequestCallback;
import com.alnovio.cooperation.content.http.RequestHelper;
import com.alnovio.cooperation.content.http.RequestManager;
import com.alnovio.cooperation.content.http.SdkRequest;
import com.alnovio.cooperation.content.http.Urlpath;

import java.util.Map;
import java.util.TreeMap;

class ReportManager implements IReportApi {

    @Override
    public void heartBeatEvent(int state) {
        // Only type and state are set here; report adds the rest.
        Map<String, String> params = new TreeMap<>();
        params.put("type", "HEARTBEAT");
        params.put("state", String.valueOf(state));
        // With no callback, the outcome of a heartbeat is not reported to any caller.
        report(params, null);
    }

    @Override
    public void onCharacterEvent(Map<String, String> param, RequestCallback<Void> callback) {
        // Copying into a new TreeMap leaves the caller's map untouched by the keys report adds,
        // and puts the keys in order.
        report(new TreeMap<>(param), callback);
    }

    private void report(Map<String, String> params, RequestCallback<Void> callback) {
        // The helpers' return value is not kept, so the keys sent are those present in params
        // itself.
        RequestHelper.buildParamsWithPhoneInfo(RequestHelper.buildParamsWithGameInfo(params));
        // The uid is put last, so an event's own "uid" entry is replaced by ApiFacade's uid.
        params.put("uid", ApiFacade.getInstance().getUid());
        RequestManager.getInstance().addRequest(new SdkRequest<>(Urlpath.reportEvent(), params, Void.class, callback), null);
    }
}
