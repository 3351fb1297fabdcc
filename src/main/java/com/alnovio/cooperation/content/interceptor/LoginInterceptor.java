/*
 * Marks the interceptors of the login chain and carries LoginParams, the fixed bundle of activity,
 * string and callback. Each step reads the bundle through LoginChain.getParams and may hand a
 * different one on when it calls proceed.
 */
package com.alnovio.cooperation.content.interceptor;

import android.app.Activity;

import com.alnovio.cooperation.container.SdkCallback;

public interface LoginInterceptor extends Interceptor {

    /**
     * The game's login call, handed along the chain.
     */
    class LoginParams {
        private final Activity activity;
        private final String variableString;
        /**
         * Receives the login's answer; InvokeChannelLogin gives it to the adapter, so it is
         * answered only if the chain reaches that step.
         */
        private final SdkCallback<String> callback;

        public LoginParams(Activity activity, String variableString, SdkCallback<String> callback) {
            this.activity = activity;
            this.variableString = variableString;
            this.callback = callback;
        }

        public Activity getActivity() {
            return activity;
        }

        public String getVariableString() {
            return variableString;
        }

        public SdkCallback<String> getCallback() {
            return callback;
        }
    }
}
