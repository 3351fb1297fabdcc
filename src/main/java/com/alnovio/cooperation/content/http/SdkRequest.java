/*
 * Sends a parameter map as a signed JSON body and turns the JSON reply into a Result for a
 * RequestCallback. getBody sorts and serializes the parameters, signs that text with the game key
 * and stores sign and accessToken in the header map, so getHeader only holds them after getBody
 * has run. parseResponse reads the body once and rejects failed results, parse builds a Result
 * holding either a list or one object of mClazz, and the deliver methods route the outcome to the
 * matching callback method.
 */
package com.alnovio.cooperation.content.http;

import android.util.Base64;

import com.google.gson1.Gson;
import com.alnovio.cooperation.container.util.log.Logger;
import com.alnovio.cooperation.content.api.ApiFacade;
import com.alnovio.cooperation.content.util.ByteUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkRequest<T> extends Request<Result<T>> {
    private static final String TAG = "SdkRequest";
    private RequestCallback<T> callback;

    private Class<T> mClazz;
    private Map<String,String> header= new TreeMap<>();

    public SdkRequest(String url, Class<T> clazz, RequestCallback<T> callback){
        super(url);
        this.mClazz = clazz;
        this.callback =callback;
    }


    public SdkRequest(String url, Map<String, String> params, Class<T> clazz, RequestCallback<T> callback) {
        super(url, params);
        this.mClazz = clazz;
        this.callback =callback;
    }
    @Override
    public Response<Result<T>> parseResponse(okhttp3.Response response) throws IOException {
        if(response == null){
            Logger.e(TAG, "parseResponse: response is null");
            return Response.error(1001,"response is null");
        }
        // An HTTP 400 becomes an error carrying that status before the body is read; every other
        // status, including other 4xx and 5xx, goes on to JSON parsing.
        if(response.code()==400){
            Logger.e(TAG, "parseResponse: response.code = 400");
            return Response.error(response.code(),"response is null");
        }

        // The body can be consumed only once, so it is read into a string here and reused for
        // logging and parsing.
        String data = response.body().string();

        Logger.e(TAG,"http status= "+url+"  "+response.code());
        Logger.e(TAG,"response= "+url+"  "+data);

        try {
            JSONObject object = new JSONObject(data);
            // A missing result field counts as 1, a failure.
            int result = object.optInt("result",1);
            String msg = object.optString("message");
            // The reply is rejected only when result is non-zero and message is not SUCCESS; for
            // example result 5 with message SUCCESS passes, parse returns a head-only Result with
            // code 5, and deliverResponse reports it through onNetError.
            if ((result!=0)&&!msg.equals("SUCCESS")){
                return Response.error(result, msg);
            }else {
                return Response.succ(parse(object));
            }

        } catch (JSONException e) {
            e.printStackTrace();
            return Response.error(1002,e.getMessage());
        }
    }
    private Result<T> parse(JSONObject object) throws JSONException {
        Result<T> result = new Result<T>();
        Result.Head head = new Result.Head();
        int resultCode = object.optInt("result",1);
        String msg = object.optString("message");
        head.setResult(resultCode);
        head.setMessage(msg);
        result.setHead(head);
        // A non-zero code, a null class or Void.class yields only the head, so data and array data
        // stay unset.
        if(resultCode != 0 || mClazz == null || mClazz == Void.class){
           return result;
        }
        // data is tried as an array first; getJSONArray throws when it holds an object, and the
        // catch below then parses it as a single object. An empty array marks the result as an
        // array but leaves the list unset.
        if(object.has("data")){
            try {
                JSONArray array = object.getJSONArray("data");
                result.setIsArray(true);
                if(array ==null || array.length() == 0){
                    return result;
                }
                Gson gson = new Gson();
                List<T> data = new ArrayList<>();
                for(int i=0;i<array.length();i++){
                    JSONObject jsonObject = array.optJSONObject(i);
                    T t = gson.fromJson(jsonObject.toString(),mClazz);
                    data.add(t);
                }
                result.setArrayData(data);
            } catch (Exception e) {
                //exception then parse is object
                try {
                    JSONObject dataObject = object.getJSONObject("data");
                    if(dataObject==null || dataObject.equals(JSONObject.NULL)){
                        return result;
                    }
                    Gson gson = new Gson();
                    T data = gson.fromJson(dataObject.toString(),mClazz);
                    result.setData(data);
                } catch (Exception e2) {
                   // Any failure in the object fallback surfaces as a JSONException, which
                   // parseResponse turns into error 1002.
                   throw new JSONException("data form json error ");
                }
            }
        }
        return result;
    }

    @Override
    public void requestComplete() {
        if(callback!=null) {
            callback.onNetworkComplete();
        }
    }

    @Override
    protected void deliverResponse(Result<T> response) {
        if(callback==null||response ==null) {
            return;
        }
        Result.Head head = response.getHead();
        // A non-zero head code reaches onNetError as its decimal text, e.g. 5 becomes "5".
        if (head.getResult() != 0) {
            callback.onNetError(url, params,head.getResult() + "", head.getMessage());
        } else {
            if(response.isArray()){
                callback.onNetSucc(url, params, response.getArrayData());
            }else{
                callback.onNetSucc(url, params, response.getData());
            }
        }
    }

    @Override
    public void deliverError(int code, String msg) {
        super.deliverError(code, msg);
        if(callback!=null){
            callback.onFail(code,msg);
        }
    }

    @Override
    public byte[] getBody() {
        try {
            if (params != null) {
                Map<String, String> treeMap = new TreeMap<String, String>(params);
                String json = new Gson().toJson(treeMap, LinkedHashMap.class);
                // the signature uses the unescaped form, the body keeps Gson's output
                String signJson = json.replace("\\u003d","=");
                Logger.d(TAG, "jsonStr1:"+signJson);
                generate(signJson);
                return json.getBytes(getParamsEncoding());
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // With null params, or an unsupported encoding, an empty body is returned and no sign
        // header is produced.
        return new byte[0];
    }

    @Override
    public Map<String, String> getHeader() {
        return header;
    }

    /**
     * The signature is the MD5 digest of the JSON text followed by the game key, Base64 encoded
     * without line breaks; sign and accessToken overwrite any earlier values in the header map.
     */
    private void generate(String taskJson) {


        String privateKey = RequestManager.getInstance().getGameKey();
        Logger.d(TAG, "生成签名的两个串：串1："+taskJson);
        // base64 进行编码
        String content = Base64.encodeToString(
                ByteUtils.generateMD5(taskJson + privateKey), Base64.NO_WRAP);
        Logger.d(TAG,"generate  "+url+"  "+taskJson);
        Logger.d(TAG,"generate  "+content);
        header.put("sign",content);
        header.put("accessToken", ApiFacade.getInstance().getAccessToken());
    }
}
