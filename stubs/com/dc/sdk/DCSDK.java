/*
 * Stand-in for the Dacheng (channel DC) SDK's lifecycle entry (the SDK is not part of this
 * build): it records the calls it gets.
 */
package com.dc.sdk;

import android.content.Intent;

import standin.ChannelSdk;

public class DCSDK {
    private static final DCSDK INSTANCE = new DCSDK();

    public static DCSDK getInstance() {
        return INSTANCE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ChannelSdk.record("DC onActivityResult requestCode=" + requestCode);
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        ChannelSdk.record("DC onRequestPermissionResult requestCode=" + requestCode);
    }

    public void onRestart() {
        ChannelSdk.record("DC onRestart");
    }

    public void onStart() {
        ChannelSdk.record("DC onStart");
    }

    public void onResume() {
        ChannelSdk.record("DC onResume");
    }

    public void onPause() {
        ChannelSdk.record("DC onPause");
    }

    public void onStop() {
        ChannelSdk.record("DC onStop");
    }

    public void onDestroy() {
        ChannelSdk.record("DC onDestroy");
    }

    public void onNewIntent(Intent intent) {
        ChannelSdk.record("DC onNewIntent");
    }
}
