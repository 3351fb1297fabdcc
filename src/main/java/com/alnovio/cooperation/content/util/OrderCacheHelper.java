/*
 * Keeps pending orders in private SharedPreferences as one JSON array under a single key so they
 * can be reported to the server again later. init must run before getInstance, which otherwise
 * returns null. addOrder and removeOrder each run a read, modify and write cycle on CommThreadPool
 * while holding lock, so two such cycles never interleave. startReportCacheOrder reads the stored
 * list and sends each order through ApiFacade.notifyHuawei, whose callback queues removeOrder for
 * that tradeId once the server has answered.
 */
package com.alnovio.cooperation.content.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson1.Gson;
import com.google.gson1.reflect.TypeToken;
import com.alnovio.cooperation.container.util.log.Logger;
import com.alnovio.cooperation.content.api.ApiFacade;
import com.alnovio.cooperation.content.bean.HWOrderCacheBean;
import com.alnovio.cooperation.content.http.RequestCallback;
import com.rennonix.gamesdk.outer.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 本地订单缓存(华为)
 */
public class OrderCacheHelper {
    private static OrderCacheHelper instance;

    private SharedPreferences sp;
    private final static String SP_NAME = "order_cache";
    private final static String ORDER_KEY = "hw_order_key";
    private static final String TAG = "HuaweiAdapter";
    /**
     * Guards every read-modify-write of the stored array across pool threads.
     */
    private final Object lock = new Object();

    private OrderCacheHelper(Context context){
        sp = context.getSharedPreferences(SP_NAME,Context.MODE_PRIVATE);
    }


    /**
     * Each call replaces the singleton with a new one bound to the given context's preferences.
     */
    public static void init(Context context){
        instance = new OrderCacheHelper(context);
    }

    public static  OrderCacheHelper getInstance(){
        return instance;
    }


    /**
     * 取缓存JSON数组
     */
    private String getCacheOrderJson(){
        if(sp == null){
            return "";
        }
        return sp.getString(ORDER_KEY,"");
    }

    /**
     * 设置缓存JSON数组
     */
    private void setCacheOrderJson(String orders){
        if(sp == null){
            return;
        }
        // commit writes to storage before returning; these private helpers are only called from
        // tasks on CommThreadPool, not from the caller's thread.
        sp.edit().putString(ORDER_KEY,orders).commit();
    }

    /**
     * 移除缓存数组
     */
    private void removeCacheOrderKey(){
        if(sp == null){
            return;
        }
        sp.edit().remove(ORDER_KEY).commit();
    }

    /**
     * 添加订单
     * 同步
     */
    public void addOrder(final HWOrderCacheBean orderCacheBean){

        if(orderCacheBean==null){
            Log.d(TAG,"addOrder orderCacheBean is null");
            return;
        }

        Log.d(TAG,"addOrder:"+orderCacheBean.toString());

        // The order is appended on a pool thread, so it may not be stored yet when addOrder
        // returns.
        CommThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (lock){
                    long start =  System.currentTimeMillis();
                    try{
                        List<HWOrderCacheBean> cacheOrderList = null;
                        String json = getCacheOrderJson();
                        Log.d(TAG,"addOrder local json:"+json);
                        // Empty stored text starts a new list; text that fails to parse is logged
                        // and also replaced by a new list, so earlier entries are dropped when the
                        // result is written back.
                        if (TextUtils.isEmpty(json)) {
                            cacheOrderList = new ArrayList<>();
                        } else {
                            try {
                                cacheOrderList = new Gson().fromJson(json, new TypeToken<List<HWOrderCacheBean>>() {}.getType());
                            } catch (Exception e){
                                e.printStackTrace();
                                Log.e(TAG,e.getMessage());
                            }

                            if(cacheOrderList==null){
                                cacheOrderList = new ArrayList<>();
                            }
                        }

                        // E.g. stored [A] plus B is written back as [A,B]; there is no check for
                        // an existing entry with the same tradeId, so adding an order twice stores
                        // two copies.
                        cacheOrderList.add(orderCacheBean);

                        String finalJson = new Gson().toJson(cacheOrderList);
                        Log.d(TAG,"addOrder finalJson:"+finalJson);
                        setCacheOrderJson(finalJson);
                    } catch (Exception e){
                        e.printStackTrace();
                        Log.e(TAG,e.getMessage());
                    }


                    long end = System.currentTimeMillis();

                    Log.d(TAG,"addOrder cost time:"+(end-start)+"ms");
                }
            }
        });
    }


    /**
     * 移除订单
     */
    public void removeOrder(final String uniqueId){
        if(TextUtils.isEmpty(uniqueId)){
            Log.d(TAG,"removeOrder uniqueId is null");
            return;
        }

        Log.d(TAG,"removeOrder uniqueId:"+uniqueId);

        CommThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (lock){
                    long start =  System.currentTimeMillis();

                    try{
                        List<HWOrderCacheBean> cacheOrderList = null;
                        String json = getCacheOrderJson();
                        Log.d(TAG,"removeOrder uniqueId local json:"+json);
                        if (!TextUtils.isEmpty(json)) {

                            try {
                                cacheOrderList = new Gson().fromJson(json, new TypeToken<List<HWOrderCacheBean>>() {}.getType());
                            } catch (Exception e){
                                e.printStackTrace();
                                Log.e(TAG,e.getMessage());
                            }

                        }

                        if(cacheOrderList!=null) {

                            // Matching ignores case and stops at the first hit, so one call
                            // removes at most one entry; breaking right after remove also keeps
                            // the for-each from touching the list after it changed.
                            for (HWOrderCacheBean order : cacheOrderList) {
                                String tradeId = order.getTradeId();
                                if(uniqueId.equalsIgnoreCase(tradeId)){
                                    Log.d(TAG,"removeOrder uniqueId 移除了");
                                    cacheOrderList.remove(order);
                                    break;
                                }
                            }

                            // An emptied list removes the key instead of storing [], so the next
                            // read sees empty text.
                            if (!cacheOrderList.isEmpty()) {
                                String finalJson = new Gson().toJson(cacheOrderList);
                                Log.d(TAG,"removeOrder uniqueId finalJson:"+finalJson);
                                setCacheOrderJson(finalJson);
                            } else {
                                removeCacheOrderKey();
                                Log.d(TAG,"removeOrder uniqueId 订单为空,移除所有");
                            }

                        } else {
                            // When nothing was stored or the stored text could not be parsed, the
                            // whole key is removed.
                            removeCacheOrderKey();
                            Log.d(TAG,"removeOrder uniqueId 移除所有");
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                        Log.e(TAG,e.getMessage());
                    }

                    long end = System.currentTimeMillis();

                    Log.d(TAG,"removeOrder uniqueId cost time:"+(end-start)+"ms");
                }
            }
        });
    }


    /**
     * 补偿上报
     */
    public void startReportCacheOrder(){

        Log.d(TAG,"startReportCacheOrder");

        CommThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Replaced by the parsed list below; Gson gives null for empty text, which the
                // later check treats like an empty list.
                List<HWOrderCacheBean> cacheOrderList = new ArrayList<>();

                // Only the read holds the lock; reports go out after it is released, and each
                // answered report later queues its own removeOrder task.
                synchronized (lock){
                    try{
                        String json = getCacheOrderJson();
                        Log.d(TAG,"startConsumeCacheOrder local json:"+json);
                        cacheOrderList = new Gson().fromJson(json, new TypeToken<List<HWOrderCacheBean>>() {}.getType());
                    } catch (Exception e){
                        e.printStackTrace();
                        Log.e(TAG,e.getMessage());
                    }
                }



                if(cacheOrderList == null || cacheOrderList.isEmpty()){
                    Log.d(TAG,"本地无缓存订单,不处理");
                    return;
                }

                // Reports are sent one after another from this pool thread, in stored order.
                for(HWOrderCacheBean order:cacheOrderList){
                    payReport(order);
                }
            }
        });

    }

    //上报服务器
    private void payReport(final HWOrderCacheBean order) {
        Logger.d(TAG, "payReport: ");
        final String tradeId = order.getTradeId();
        final String chnlTradeId = order.getChnlTradeId();
        final String purchaseToken = order.getPurchaseToken();
        final String productId = order.getProductId();
        final long payFee = order.getPayFee();

        android.util.Log.d(TAG, "payReport tradeId:" + tradeId+"|chnlTradeId:"+chnlTradeId+"|purchaseToken:"+purchaseToken+"|productId:"+productId+"|payFee:"+payFee);
        // Only tradeId is used inside the callback, to pick the cached entry to remove.
        ApiFacade.getInstance().notifyHuawei(tradeId, chnlTradeId, purchaseToken, productId, payFee, new RequestCallback<Void>() {
            @Override
            public void onNetSucc(String url, Map<String, String> params, Void data) {
                super.onNetSucc(url, params, data);
                android.util.Log.d(TAG, "onNetSucc: ");
                // Any server reply, success or an error code, removes the cached order.
                OrderCacheHelper.getInstance().removeOrder(tradeId);
            }

            @Override
            public void onNetError(String url, Map<String, String> params, String code, String msg) {
                super.onNetError(url, params, code, msg);
                android.util.Log.d(TAG, "onNetError: ");
                OrderCacheHelper.getInstance().removeOrder(tradeId);
            }

            @Override
            public void onFail(int code, String msg) {
                // A transport failure leaves the order cached, so the next startReportCacheOrder
                // sends it again.
                super.onFail(code, msg);
                android.util.Log.d(TAG, "onFail: ");
            }
        });
    }



}
