/*
 * Contract for the steps a LoginChain runs in list order, each handed a chain positioned just
 * after itself.
 */
package com.alnovio.cooperation.content.interceptor;

import com.alnovio.cooperation.content.interceptor.chain.LoginChain;

/**
 * One step of the login chain. A step hands on with chain.proceed, or ends the chain.
 */
public interface Interceptor {
    void intercept(LoginChain chain);
}
