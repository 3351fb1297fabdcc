/*
 * checkPermission answers with the permissions that are not granted, in the order given, or null
 * once all of them are granted. An empty list gives no array at all but a NullPointerException.
 */
package com.alnovio.cooperation.content.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilTest {

    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE};

    @Test
    public void answersTheDeniedPermissionsOrNull() {
        Application app = RuntimeEnvironment.getApplication();
        // Only READ_EXTERNAL_STORAGE is granted, so READ_PHONE_STATE alone comes back.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, PermissionUtil.checkPermission(app, PERMISSIONS));

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertNull(PermissionUtil.checkPermission(app, PERMISSIONS));
    }

    /**
     * Nothing is denied here, yet the call throws rather than answering null.
     */
    @Test(expected = NullPointerException.class)
    public void emptyPermissionListThrows() {
        PermissionUtil.checkPermission(RuntimeEnvironment.getApplication(), new String[0]);
    }
}
