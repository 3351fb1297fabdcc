/*
 * Each LoginChain is fixed at one index into a list that all chains share. proceed calls the
 * interceptor at that index with a new chain at index plus one, so a step continues by calling
 * proceed and stops the chain by not calling it.
 */
package com.alnovio.cooperation.content.interceptor.chain;

import com.alnovio.cooperation.content.interceptor.Interceptor;
import com.alnovio.cooperation.content.interceptor.LoginInterceptor;

import java.util.List;

/**
 * Runs the login interceptors in order, from index on.
 */
public class LoginChain {
    private final int index;
    private final LoginInterceptor.LoginParams params;
    private final List<Interceptor> interceptors;

    public LoginChain(int index, LoginInterceptor.LoginParams params, List<Interceptor> interceptors) {
        this.index = index;
        this.params = params;
        this.interceptors = interceptors;
    }

    public LoginInterceptor.LoginParams getParams() {
        return params;
    }

    public void proceed(LoginInterceptor.LoginParams params) {
        // Past the end nothing happens: with two steps, chain 0 runs step 0, its proceed runs step
        // 1 with chain 2, and chain 2's proceed just returns.
        if (index < interceptors.size()) {
            interceptors.get(index).intercept(new LoginChain(index + 1, params, interceptors));
        }
    }
}
