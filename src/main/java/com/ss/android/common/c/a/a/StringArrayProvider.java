package com.ss.android.common.c.a.a;

import android.content.Context;

public class StringArrayProvider implements c {
    private static String[] cachedNames;
    private final Context appContext;

    StringArrayProvider(Context context) {
        this.appContext = context.getApplicationContext();
    }

    @Override
    public String[] a() {
        String[] tmp = cachedNames;
        // An empty cached array counts as a miss, so an empty result is fetched again on every
        // call.
        if (tmp != null && tmp.length > 0) {
            return tmp;
        }
        try {
            tmp = com.ss.android.common.c.b.a.a(this.appContext);
            if (tmp == null) {
                tmp = new String[0];
            }
            cachedNames = tmp;
            return cachedNames;
        } catch (Exception e) {
            e.printStackTrace();
            // Failures return null and leave the cache unchanged.
            return null;
        }
    }
}
