/*
 * Fetches a string array via com.ss.android.common.c.b.a.a and caches it in a static field shared
 * across instances.
 */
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
        String[] names = cachedNames;
        // An empty cached array counts as a miss, so it is fetched again.
        if (names != null && names.length > 0) {
            return names;
        }
        try {
            names = com.ss.android.common.c.b.a.a(this.appContext);
            if (names == null) {
                names = new String[0];
            }
            cachedNames = names;
            return cachedNames;
        } catch (Exception e) {
            e.printStackTrace();
            // Failure returns null and leaves the cache as it was.
            return null;
        }
    }
}
