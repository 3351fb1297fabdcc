/*
 * Fetches the device OAID through the MdidSdkHelper SDK and keeps it in static fields so later
 * reads need no SDK call. init loads the library and starts a fetch, and the public getOAID
 * returns the cache, starting another fetch only while it is empty. Results arrive through the SDK
 * callback, possibly on a worker thread, so a read right after a fetch starts may still return an
 * empty string. The loading and supported flags stop repeated fetches.
 */
package com.alnovio.cooperation.content.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;

/**
 * 使用移动安全联盟的"带设备标识的统一SDK"获取oaid
 * 步骤：
 *  1.调用init()初始化SDK并预先获取OAID
 *  2.通过getOAID()读取缓存的OAID
 * */
public class OAIDHelper {
    private static String TAG="OAIDHelper";
    /**
     * Stays empty until a callback receives a non-empty OAID, and an empty result never overwrites
     * it.
     */
    private static String cachedOaid="";
    /**
     * Cleared by codes 1008611, 1008612 and 1008615, after which fetches return the cache at once
     * until init sets it again.
     */
    private static boolean supported=true;
    /**
     * Stops a second InitSdk call while one is pending, and is cleared by the callback or by a
     * failing code.
     */
    private static boolean loading=false;
    /**初始化SDK，并预先获取OAID。*/
    public static void init(Context context){
        // Resetting both flags lets a new init retry even after an earlier unsupported result.
        supported=true;
        loading=false;
        Context appContext = context.getApplicationContext();
        // 初始化SDK
        JLibrary.InitEntry(appContext);
        // 获取OAID
        getOAID(appContext,null);
    }
    public static String getOAID(Context context){
        if (TextUtils.isEmpty(cachedOaid)){
            // With no listener this call only starts a fetch, so the value returned is whatever is
            // cached at this moment.
            getOAID(context,null);
        }
        return cachedOaid;
    }
    public static interface AppIdsUpdater {
        void onResult(String oaid);
    }
    private static void getOAID(Context context,AppIdsUpdater listener) {
        if (!TextUtils.isEmpty(cachedOaid)){
            loading=false;
            if (listener!=null)
                listener.onResult(cachedOaid);
            return;
        }
        if (loading){
            Log.d(TAG,"IS_LOADING:"+loading);
            return;
        }
        loading=true;
        if (!supported){
            loading=false;
            if (listener!=null)
                listener.onResult(cachedOaid);
            return;
        }
        // The code comes back at once, and with 1008614 the OAID comes later through OnSupport
        // below.
        int code = MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {
            @Override
            public void OnSupport(boolean isSupport, IdSupplier supplier) {
                // 获取设备标识会回调此接口，该回调可能执行在工作线程
                Log.d(TAG,"OnSupport() callback isSupport:"+isSupport);
                if (supplier == null) {
                    Log.e(TAG,"_supplier is null");
                    loading=false;
                    if (listener!=null){
                        listener.onResult(cachedOaid);
                    }
                    return;
                }
                String oaid = supplier.getOAID();
                String vaid = supplier.getVAID();
                String aaid = supplier.getAAID();
                StringBuilder builder = new StringBuilder();
                builder.append("support: ").append(isSupport ? "true" : "false").append("\n");
                builder.append("OAID: ").append(oaid).append("\n");
                builder.append("VAID: ").append(vaid).append("\n");
                builder.append("AAID: ").append(aaid).append("\n");
                String idsText = builder.toString();
                // 释放相关资源
                supplier.shutDown();
                Log.d(TAG,idsText);
                // Keeps an earlier OAID when this supplier reports an empty one.
                if (!TextUtils.isEmpty(oaid)){
                    cachedOaid=oaid;
                }
                loading=false;
                if (listener!=null){
                    listener.onResult(cachedOaid);
                }
            }
        });
        /**
         * InitSdk()结果
         * 1008611、不支持的设备厂商
         * 1008612、不支持的设备
         * 1008613、加载配置文件出错
         * 1008614、获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程
         * 1008615、反射调用出错
         */
        Log.d(TAG,"code:"+code);
        if (code==1008612){
            Log.e(TAG,"不支持的设备");
            supported=false;
            loading=false;
            if (listener!=null)
                listener.onResult(cachedOaid);
        }else if (code==1008613){
            Log.e(TAG,"加载配置文件出错,请联系客服");
            loading=false;
            if (listener!=null)
                listener.onResult(cachedOaid);
        }else if (code==1008611){
            Log.e(TAG,"不支持的设备厂商");
            supported=false;
            loading=false;
            if (listener!=null)
                listener.onResult(cachedOaid);
        }else if (code==1008614){
            // loading stays true here because OnSupport clears it when the result arrives.
            Log.e(TAG,"获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程");
        }else if (code==1008615){
            Log.e(TAG,"反射调用出错");
            supported=false;
            loading=false;
            if (listener!=null)
                listener.onResult(cachedOaid);
        }

    }

}
