/*
 * Sends a request and parses the response body into a JSONObject for a RequestCallback. The
 * one-argument constructor makes a GET, and the constructor taking string params makes a POST. For
 * a POST, getHeader adds a "sign" header computed by ByteUtils.generateMD5V2 over the post
 * parameters, the game key and the game id. Parse failures map to 1001 for a null response and
 * 1002 for invalid JSON, and both reach onFail through deliverError.
 */
package com.alnovio.cooperation.content.http;

import com.alnovio.cooperation.container.util.log.Logger;
import com.alnovio.cooperation.content.config.StorageConfig;
import com.alnovio.cooperation.content.impl.DefaultSDKImpl;
import com.alnovio.cooperation.content.util.ByteUtils;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonRequest extends Request<JSONObject> {
    private final static String TAG = "JsonRequest";
    private RequestCallback<JSONObject> callback;
    /**
     * The header map is reused across calls, so each POST getHeader overwrites the previous "sign"
     * value instead of adding another.
     */
    private Map<String, String> header = new TreeMap<String, String>();
    /**
     * Chooses between an empty body with no signing for GET and the superclass body with a "sign"
     * header for POST.
     */
    private boolean isGet = false;

    public JsonRequest(String url, RequestCallback<JSONObject> callback) {
        super(url);
        this.callback = callback;
        isGet = true;
    }


    public JsonRequest(String url, String params, RequestCallback<JSONObject> callback) {
        super(url, params);
        this.callback = callback;
        isGet = false;
    }


    @Override
    public byte[] getBody() {
        // A GET gets an empty body. OkHttpCall never attaches a body to a GET anyway.
        return isGet ? new byte[0] : super.getBody();
    }

    @Override
    public void requestComplete() {
        if (callback != null) {
            callback.onNetworkComplete();

        }
    }

    @Override
    public void deliverError(int errorNo, String errorMsg) {
        super.deliverError(errorNo, errorMsg);

        if (callback != null) {
            callback.onFail(errorNo, errorMsg);
        }
    }

    @Override
    public Response<JSONObject> parseResponse(okhttp3.Response rawResponse) throws IOException {

        if (rawResponse == null) {
            Logger.e(TAG, "parseResponse: response is null");
            return Response.error(1001, "response is null");
        }

        // The body can be consumed only once, so it is read fully into this string and then
        // parsed.
        String string = rawResponse.body().string();
        Logger.d(TAG, "response= " + url + "  " + string);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(string);
        } catch (JSONException e) {
            e.printStackTrace();
            return Response.error(1002, e.getMessage());
        }

        return Response.succ(jsonObject);
    }


    @Override
    protected void deliverResponse(JSONObject jsonObject) {
        if (callback == null) {
            return;
        }
        // A null object is not forwarded, and onNetSucc is called only with a parsed JSON object.
        if (jsonObject != null) {
            callback.onNetSucc(url, params, jsonObject);
        }
    }

    @Override
    public Map<String, String> getHeader() {
        // A GET returns the header map without computing a sign.
        if (isGet) return header;
        String gameid = StorageConfig.getGameId(DefaultSDKImpl.getContext());
        String gameKey = StorageConfig.getGameKey(DefaultSDKImpl.getContext());
        // The input is postParams' toString text, then the game key, then the game id. Changing
        // that order or that text format changes the resulting sign.
        String generateMD5 = ByteUtils.generateMD5V2(postParams.toString() + gameKey + gameid);
        Logger.d(TAG, "generate  " + url + "  " + postParams.toString());
        Logger.d(TAG, "generate  " + generateMD5);
        header.put("sign", generateMD5);
        return header;
    }
}
