/*
 * Declares the reporting calls the facade forwards: a heartbeat state, and character-event
 * parameters with a callback.
 */
package com.alnovio.cooperation.content.api.def;

import com.alnovio.cooperation.content.http.RequestCallback;

import java.util.Map;

public interface IReportApi extends IApiWrapping {
    void heartBeatEvent(int state);
    void onCharacterEvent(Map<String,String> param,RequestCallback<Void> callback);
}
