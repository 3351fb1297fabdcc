/*
 * Base callback for requests. The success and completion hooks do nothing, and the failure hooks
 * show a long Toast. Subclasses override only what they need, and onFail replaces the message for
 * a few known error codes before showing it.
 */
package com.alnovio.cooperation.content.http;

import android.text.TextUtils;
import android.widget.Toast;

import com.alnovio.cooperation.container.util.log.Logger;
import com.alnovio.cooperation.content.impl.DefaultSDKImpl;

import java.util.List;
import java.util.Map;

public class RequestCallback<T> {

    private final static String TAG = "RequestCallback";

    public  void onNetworkComplete() {
    }

    public void onNetError(String url, Map<String,String> postParams,String errno,String errmsg) {
        Logger.d(TAG, "onNetError errno= " + errno + "errmsg= " + errmsg);
        // When both errno and errmsg are empty, nothing is shown.
        if (TextUtils.isEmpty(errno) && TextUtils.isEmpty(errmsg)) {
            return;
        }


        Toast.makeText(DefaultSDKImpl.getContext(), "" + errno + "  " + errmsg,
                Toast.LENGTH_LONG).show();
    }
    
    public void onFail(int errorNo,String errmsg) {
    	Logger.d(TAG, "onFail errorNo= " + errorNo + "errmsg= " + errmsg);
    	 // Example: onFail(1004, "x") shows "1004  请求超时". Codes 400 and -8700 share one message,
    	 // and an unlisted code keeps the message it was given.
    	 switch (errorNo) {
         case 400:
         case -8700:
             errmsg = "人气太旺啦，请稍后再试";
             break;
         
         case -3152:
        	 errmsg = "accessToken 过期,请重新登录";
             break;
             
         case 1003:
        	 errmsg = "请求失败，请稍后再试";
             break;
         
         case 1004:
         	errmsg = "请求超时";
             break;         
     }

        Toast.makeText(DefaultSDKImpl.getContext(), "" + errorNo + "  " + errmsg,
                Toast.LENGTH_LONG).show();
	}

    /**
     * JsonRequest calls this single-object overload. The list overload below is never called from
     * the shown code.
     */
    public void onNetSucc(String url, Map<String,String> postParams,T resInfo) {

    }

    public void onNetSucc(String url, Map<String,String> postParams, List<T> resList) {

    }
}
