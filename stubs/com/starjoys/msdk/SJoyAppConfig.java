/*
 * Stand-in for the SJoy (XingQu) mobile SDK (not part of this build): the SDK's app config,
 * whose cch id names the sub-channel the app key belongs to.
 */
package com.starjoys.msdk;

public class SJoyAppConfig {
    private final String cchId;

    SJoyAppConfig(String cchId) {
        this.cchId = cchId;
    }

    public String getCch_id() {
        return cchId;
    }
}
