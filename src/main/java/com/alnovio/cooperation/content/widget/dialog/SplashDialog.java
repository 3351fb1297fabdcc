package com.alnovio.cooperation.content.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.view.WindowManager;

import com.alnovio.cooperation.content.R;

/**
 * Full-screen, non-cancelable dialog that closes itself 2000 ms after show().
 */
public class SplashDialog extends Dialog {

    private Handler mHandler = new Handler(Looper.getMainLooper());

    public SplashDialog(Context context) {
        super(context, R.style.DialogFullScreen2);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // The context must be an Activity, or this cast throws ClassCastException.
        setOwnerActivity((Activity) context);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }


    @Override
    public void show() {
        // Returning early keeps a second dismiss timer from being posted.
        if (this.isShowing())
            return;
        super.show();
        // The handler uses the main looper, so dismiss() runs on the UI thread. A timer left from an
        // earlier showing is dropped, so this showing gets its own two seconds.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SplashDialog.this.dismiss();
            }
        }, 2000);
    }

}
