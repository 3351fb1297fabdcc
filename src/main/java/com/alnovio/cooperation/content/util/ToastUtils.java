/*
 * Shows short toasts through DefaultSDKImpl's context, so callers need not pass an Activity.
 */
package com.alnovio.cooperation.content.util;

import android.widget.Toast;

import com.alnovio.cooperation.content.impl.DefaultSDKImpl;

public class ToastUtils {

    public static void showMsg(String msg) {
        Toast.makeText(DefaultSDKImpl.getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
