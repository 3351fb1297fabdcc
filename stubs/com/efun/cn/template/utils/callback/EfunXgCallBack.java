/*
 * Stand-in for the Efun SDK's push (XG) registration callback (the SDK is not part of this build).
 */
package com.efun.cn.template.utils.callback;

public interface EfunXgCallBack {
    void callBack(String account, String xgToken);
}
