/*
 * Ends the login chain by passing the game's activity, string and callback to the SdkAdapter given
 * at construction. It never calls proceed, so no step listed after it ever runs, and the game
 * hears back only through that adapter.
 */
package com.alnovio.cooperation.content.interceptor;

import com.alnovio.cooperation.content.adapter.SdkAdapter;
import com.alnovio.cooperation.content.interceptor.chain.LoginChain;

/**
 * The chain's last step: the channel adapter's login.
 */
public class InvokeChannelLogin implements LoginInterceptor {
    private final SdkAdapter adapter;

    public InvokeChannelLogin(SdkAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void intercept(LoginChain chain) {
        LoginParams params = chain.getParams();
        adapter.login(params.getActivity(), params.getVariableString(), params.getCallback());
    }
}
