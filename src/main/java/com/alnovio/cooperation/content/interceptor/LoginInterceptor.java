package com.alnovio.cooperation.content.interceptor;

import android.app.Activity;

import com.alnovio.cooperation.container.SdkCallback;

public interface LoginInterceptor extends Interceptor {

    /**
     * The game's login call, handed along the chain.
     */
    class LoginParams {
        private final Activity activity;
        private final String variable_string;
        private final SdkCallback<String> callback;

        public LoginParams(Activity activity, String variable_string, SdkCallback<String> callback) {
            this.activity = activity;
            this.variable_string = variable_string;
            this.callback = callback;
        }

        public Activity getActivity() {
            return activity;
        }

        public String getVariableString() {
            return variable_string;
        }

        public SdkCallback<String> getCallback() {
            return callback;
        }
    }
}
