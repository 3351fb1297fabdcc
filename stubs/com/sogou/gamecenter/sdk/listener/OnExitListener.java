/*
 * Stand-in for the Sogou game center SDK's exit callback (the SDK is not part of this build).
 */
package com.sogou.gamecenter.sdk.listener;

import android.content.Context;

public abstract class OnExitListener {
    public OnExitListener(Context context) {
    }

    public abstract void onCompleted();
}
