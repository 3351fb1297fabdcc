/*
 * Gathers identifiers and network details for reports. Null results and caught exceptions all turn
 * into the empty string, so callers can join the results without checks; getIp also prints the
 * stack trace.
 */
package com.alnovio.cooperation.content.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.alnovio.cooperation.content.impl.DefaultSDKImpl;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Device facts sent with reports. Each answers "" where the device does not give it.
 */
public class PhoneUtils {

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceId(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm.getDeviceId();
            return id == null ? "" : id;
        } catch (RuntimeException e) {
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei2(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Slot index 1 asks for the IMEI of the second SIM slot, the first slot being index 0.
            String id = tm.getImei(1);
            return id == null ? "" : id;
        } catch (RuntimeException e) {
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId() {
        // Reads through DefaultSDKImpl's context rather than a caller's, so it takes no argument.
        String id = Settings.Secure.getString(DefaultSDKImpl.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getUA() {
        // The VM's default HTTP user agent, as set in the system properties.
        String ua = System.getProperty("http.agent");
        return ua == null ? "" : ua;
    }

    public static String macAddress() {
        try {
            // Only the wlan0 interface is read; a device without it, or one that hides its
            // hardware address, gives the empty string.
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
            if (mac == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                // Upper-case hex joined by colons: bytes 02 00 00 00 00 01 give 02:00:00:00:00:01.
                sb.append(sb.length() == 0 ? "" : ":").append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getIp(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // Returns the first IPv4 address that isn't loopback, in interface enumeration
                    // order; IPv6 addresses are passed over.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
