/*
 * Stand-in for the AoneGame (channel LD) SDK's proxy (the SDK is not part of this build): it keeps
 * the game Activity it is loaded with and records the lifecycle calls it gets.
 */
package com.aonesoft.lib;

import android.app.Activity;
import android.content.Intent;

import standin.ChannelSdk;

public class AoneSdkProxy {
    static Activity activity;

    public static void load(Activity gameActivity, String arg1, String arg2) {
        activity = gameActivity;
        ChannelSdk.record("LD load");
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        ChannelSdk.record("LD onActivityResult requestCode=" + requestCode);
    }

    public static void onRestart() {
        ChannelSdk.record("LD onRestart");
    }

    public static void onStart() {
        ChannelSdk.record("LD onStart");
    }

    public static void onResume() {
        ChannelSdk.record("LD onResume");
    }

    public static void onPause() {
        ChannelSdk.record("LD onPause");
    }

    public static void onStop() {
        ChannelSdk.record("LD onStop");
    }

    public static void onDestroy() {
        ChannelSdk.record("LD onDestroy");
    }
}
