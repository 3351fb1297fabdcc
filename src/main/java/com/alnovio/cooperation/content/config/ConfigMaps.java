/*
 * Maps channel codes to fully qualified adapter class names, and picks the entry for the channel
 * id that StorageConfig reads from the app's assets. The values are plain strings rather than
 * class references, so this map builds and loads even when a named class is absent from the build,
 * and turning a name into a class is left to the caller. getDefault is the only lookup shown, and
 * it returns null when the channel id has no entry.
 */
package com.alnovio.cooperation.content.config;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import java.util.Map;

/**
 * Holds only static members: one shared map and one lookup method.
 */
public class ConfigMaps {

    /**
     * Double-brace initialisation creates an anonymous ArrayMap subclass and fills it once, when
     * the class is loaded. The map stays public and mutable, so any code can add or overwrite
     * entries at run time. Keys are compared as exact, case-sensitive strings, so "MuMu" matches
     * but "MUMU" or "mumu" does not.
     */
    public static final Map<String, String> adapterMap = new ArrayMap<String, String>() {
        {
            // Each key must equal a channel id exactly as stored in the assets. Each value must be
            // an exact fully qualified class name, and a typo there is not caught when compiling.
            put("BDG", "com.alnovio.cooperation.content.adapter.BaiduGFAdapter");

            put("YIXING", "com.alnovio.cooperation.content.adapter.YiXingSdkAdapter");
            put("DC", "com.alnovio.cooperation.content.adapter.DachengAdpter");
            put("FAN", "com.alnovio.cooperation.content.adapter.FanSdkAdapter");
            put("YIJIE", "com.alnovio.cooperation.content.adapter.YijieSdkAdapter");
            put("YL", "com.alnovio.cooperation.content.adapter.YouLongAdapter");
            put("JW", "com.alnovio.cooperation.content.adapter.JinWan1Adapter");
            put("QG", "com.alnovio.cooperation.content.adapter.QianGuoAdapter");
            put("BS", "com.alnovio.cooperation.content.adapter.BiligameAdapter");
            put("YYW", "com.alnovio.cooperation.content.adapter.YayawanAdapter");
            put("KM", "com.alnovio.cooperation.content.adapter.KumiSdkAdapter");
            put("SAMSUNG", "com.alnovio.cooperation.content.adapter.SamsungAdapter");
            // Keys made of digits, or starting with them, such as "4399", "360" and "19YOU", are
            // still ordinary string keys and not numbers.
            put("4399", "com.alnovio.cooperation.content.adapter.M4399SdkAdapter");
            put("TT", "com.alnovio.cooperation.content.adapter.TTSdkAdapter");


            // A later put with a key already present would replace the earlier class name, so
            // every key in this block must be unique.
            put("BDCP", "com.alnovio.cooperation.content.adapter.BDCPAdapter");
            put("YYB", "com.alnovio.cooperation.content.adapter.TencentSdkAdapter");
            put("LS", "com.alnovio.cooperation.content.adapter.LetvSDKAdapter");
            put("JG", "com.alnovio.cooperation.content.adapter.JugameAdapter");
            put("UC", "com.alnovio.cooperation.content.adapter.UcSdkAdapter");
            put("OP", "com.alnovio.cooperation.content.adapter.OPPOAdapter");
            put("LHH", "com.alnovio.cooperation.content.adapter.LehihiSdkAdapter");
            put("LB", "com.alnovio.cooperation.content.adapter.LBSdkAdapter");
            put("CC", "com.alnovio.cooperation.content.adapter.CCPayAdapter");
            put("TXH5", "com.alnovio.cooperation.content.adapter.TXH5SdkAdapter");
            put("XM", "com.alnovio.cooperation.content.adapter.XMSDKAdapter");
            put("LJ", "com.alnovio.cooperation.content.adapter.LJSDKAdapter");
            put("XQ", "com.alnovio.cooperation.content.adapter.SJoySdkAdapter");
            put("XQYYB", "com.alnovio.cooperation.content.adapter.SJoyYYBSdkAdapter");
            put("AJ", "com.alnovio.cooperation.content.adapter.AJSdkAdapter");
            put("TXYX", "com.alnovio.cooperation.content.adapter.TXYXSdkAdapter");
            put("KG", "com.alnovio.cooperation.content.adapter.KuGouAdapter");
            put("QIKE", "com.alnovio.cooperation.content.adapter.QIKESdkAdapter");
            put("EFUN", "com.alnovio.cooperation.content.adapter.EfunSdkAdapter");
            put("19YOU", "com.alnovio.cooperation.content.adapter.YJYSdkAdapter");
            put("EFAD", "com.alnovio.cooperation.content.adapter.EfunAdsSdkAdapter");
            put("X7", "com.alnovio.cooperation.content.adapter.XiaoQiSdkAdapter");
            put("HW", "com.alnovio.cooperation.content.adapter.HuaweiAdapter");
            put("JL", "com.alnovio.cooperation.content.adapter.JinLiSdkAdapter");
            put("MZ", "com.alnovio.cooperation.content.adapter.MeiZuSdkAdapter");
            put("SOUGOU", "com.alnovio.cooperation.content.adapter.SogouSdkAdapter");
            put("ANZHI", "com.alnovio.cooperation.content.adapter.AnzhiSdkAdapter");
            put("VIVO", "com.alnovio.cooperation.content.adapter.VivoSdkAdapter");
            put("360", "com.alnovio.cooperation.content.adapter.QihooSdkAdapter");
            put("NBY", "com.alnovio.cooperation.content.adapter.NubiaSdkAdapter");
            put("PPTV", "com.alnovio.cooperation.content.adapter.PPTVSdkAdapter");
            put("LX", "com.alnovio.cooperation.content.adapter.LenovoSdkAdapter");
            put("COOLPAD", "com.alnovio.cooperation.content.adapter.CoolpadSdkAdapter");
            put("CATPLAY", "com.alnovio.cooperation.content.adapter.MaowanSdkAdapter");
            put("IQY", "com.alnovio.cooperation.content.adapter.IqiyiSdkAdapter");
            put("PAPA", "com.alnovio.cooperation.content.adapter.PapaSdkAdapter");
            put("BD", "com.alnovio.cooperation.content.adapter.BaiduSdkAdapter");
            put("SW", "com.alnovio.cooperation.content.adapter.ShunWangSdkAdapter");
            put("TAOZI", "com.alnovio.cooperation.content.adapter.TZSdkAdapter");
            put("BDTZ", "com.alnovio.cooperation.content.adapter.BDTZSdkAdapter");
            put("YYH", "com.alnovio.cooperation.content.adapter.YYHSdkAdapter");
            put("ZY", "com.alnovio.cooperation.content.adapter.ZhuoyiSdkAdapter");
            put("MZW", "com.alnovio.cooperation.content.adapter.MuzhiwanSdkAdapter");
            put("GP", "com.alnovio.cooperation.content.adapter.GuopanSdkAdapter");
            put("QSDK", "com.alnovio.cooperation.content.adapter.QuickSdkAdapter");
            put("YYSDK", "com.alnovio.cooperation.content.adapter.YongYongSdkAdapter");
            put("AS", "com.alnovio.cooperation.content.adapter.AiShangSdkAdapter");
            put("XW", "com.alnovio.cooperation.content.adapter.XiangwanSdkAdapter");
            put("FUYU", "com.alnovio.cooperation.content.adapter.FoyoentAdapter");
            put("MuMu", "com.alnovio.cooperation.content.adapter.MuMuAdapter");
            put("JY", "com.alnovio.cooperation.content.adapter.JiuYouSdkAdapter");
            put("HTC", "com.alnovio.cooperation.content.adapter.HTCAdapter");
            put("LEIDIAN", "com.alnovio.cooperation.content.adapter.LeiDianSdkAdapter");
            put("YEZIXI", "com.alnovio.cooperation.content.adapter.YezixiSdkAdapter");
            // New channels are added as further put calls inside this initializer block, before it
            // closes.
            put("LD", "com.alnovio.cooperation.content.adapter.AoneGameSdkAdapter");


        }
    };

    /**
     * Example: if the assets hold "BDCP", this returns
     * "com.alnovio.cooperation.content.adapter.BDCPAdapter". An id with no entry returns null, and
     * callers must handle that null.
     */
    public static String getDefault(Context context) {
        String channelId = StorageConfig.getChannelId4Assets(context);
        return adapterMap.get(channelId);
    }
}
