/*
 * Finds which of the given runtime permissions the app has not been granted. Below API 23 it
 * returns null without checking, and a null or empty array throws NullPointerException.
 * Permissions are checked in input order and denied ones are kept in that order: for {CAMERA,
 * RECORD_AUDIO} with only RECORD_AUDIO denied, the result is {RECORD_AUDIO}.
 */
package com.alnovio.cooperation.content.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {

    public static String[] checkPermission(Context context, String[] permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return null;
        }
        if (permissions == null || permissions.length == 0) {
            throw new NullPointerException("permissions  is null");
        }
        List<String> list = new ArrayList<>();
        StringBuilder stringBuilder = new StringBuilder("permissions denied : ");
        for (String permission : permissions) {
            int permissionCheck = ActivityCompat.checkSelfPermission(context, permission);
            if (permissionCheck == PackageManager.PERMISSION_DENIED) {
                list.add(permission);
                stringBuilder.append(permission).append(" ");
            }
        }
        // When nothing is denied the method returns null, not an empty array, so callers must test
        // for null in both the granted and the pre-API-23 case.
        if (list.size() > 0) {
            String[] deniedPermissions = new String[list.size()];
            list.toArray(deniedPermissions);
            return deniedPermissions;
        }
        return null;
    }

}
