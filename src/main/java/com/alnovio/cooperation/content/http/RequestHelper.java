/*
 * Fills a caller's parameter map with device identifiers or game identifiers before a request is
 * built. Both methods write into the map they are given and return that same instance, so the
 * caller's map changes in place and existing entries with the same keys are overwritten. Values
 * come from the shared GameInfoHolder singleton, and from PhoneUtils and OAIDHelper using the
 * context held by DefaultSDKImpl.
 */
package com.alnovio.cooperation.content.http;

import com.alnovio.cooperation.content.impl.DefaultSDKImpl;
import com.alnovio.cooperation.content.impl.GameInfoHolder;
import com.alnovio.cooperation.content.util.OAIDHelper;
import com.alnovio.cooperation.content.util.PhoneUtils;

import java.util.Map;

public class RequestHelper {
    /**
     * A null map is returned as null without reading any device source; otherwise eight keys from
     * deviceId to ip are put and the same map is returned.
     */
    public static Map<String,String> buildParamsWithPhoneInfo(Map<String,String> params){
        if(params==null){
            return null;
        }
        params.put("deviceId", GameInfoHolder.getInstance().getUniqueId());
        params.put("imei", PhoneUtils.getDeviceId(DefaultSDKImpl.getContext()));
        params.put("oaid", OAIDHelper.getOAID(DefaultSDKImpl.getContext()));
        params.put("imei2", PhoneUtils.getImei2(DefaultSDKImpl.getContext()));
        params.put("android_id", PhoneUtils.getAndroidId());
        params.put("ua", PhoneUtils.getUA());
        params.put("mac", PhoneUtils.macAddress());
        params.put("ip", PhoneUtils.getIp(DefaultSDKImpl.getContext()));
        return params;
    }

    /**
     * Adds gameId and chnlId from GameInfoHolder; as above, null in gives null out and no new map
     * is created.
     */
    public static Map<String,String> buildParamsWithGameInfo(Map<String,String> params){
        if(params==null){
            return null;
        }
        params.put("gameId", GameInfoHolder.getInstance().getGameId());
        params.put("chnlId", GameInfoHolder.getInstance().getChannelId());
        return params;
    }
}
