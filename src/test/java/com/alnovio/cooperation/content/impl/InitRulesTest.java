/*
 * Checks rules behind DefaultSDKImpl.init, its heartbeat and onDestroy, against a Host on channel
 * OP. Urlpath state is static, so tearDown removes the backup host and resets the index and the
 * head after every test. hostAfterInit stores a url_index value of the form "<millis>$<index>"
 * before init and reads back which host the report URL was built on.
 */
package com.alnovio.cooperation.content.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.alnovio.cooperation.container.bean.GameInfo;
import com.alnovio.cooperation.content.Host;
import com.alnovio.cooperation.content.config.StorageConfig;
import com.alnovio.cooperation.content.http.Urlpath;
import com.alnovio.cooperation.content.manager.PropertiesManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import standin.BackEnd;

/**
 * The rules DefaultSDKImpl.init rests on: a denied permission stops the game, and the stored
 * host index is used only while it is fresh and in range; and those of its heartbeat and onDestroy.
 */
@RunWith(RobolectricTestRunner.class)
public class InitRulesTest {
    private static final String BACKUP = "http://backup.sdk.example";

    private Host host;

    @Before
    public void setUp() throws Exception {
        BackEnd.setChannel("OP");
        host = new Host();
    }

    @After
    public void tearDown() {
        Urlpath.getIPList().remove(BACKUP);
        Urlpath.setUrlIndex(0);
        Urlpath.initHead();
    }

    @Test
    public void deniedPermissionShowsTheSettingsDialogAndInitStops() {
        // prepare and init are called directly rather than through Host.init, so this answer can
        // be watched after the permission step.
        host.sdk.prepare(host.activity.getApplication());
        Host.Answer<String> answer = new Host.Answer<>();
        GameInfo info = new GameInfo();
        info.setGameId("1001");
        host.sdk.init(host.activity, info, false, 0, answer);
        ShadowActivity.PermissionsRequest request = shadowOf(host.activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        // Only WRITE_EXTERNAL_STORAGE is granted; every other requested permission is denied.
        for (int i = 0; i < results.length; i++) {
            results[i] = request.requestedPermissions[i].endsWith("WRITE_EXTERNAL_STORAGE")
                    ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }

        host.sdk.onRequestPermissionsResult(host.activity, request.requestCode, request.requestedPermissions, results);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("权限设置", shadowOf(dialog).getTitle().toString());
        assertEquals("请前往“设置”页面-应用管理-权限管理，打开该游戏的读写存储权限,设备信息权限(位于电话权限下),否则无法运行游戏",
                shadowOf(dialog).getMessage().toString());
        // waitFor is expected to time out: after a denial init never answers.
        Host.waitFor(() -> answer.done);
        assertFalse(answer.done);
    }

    @Test
    public void storedHostIndexIsUsedOnlyWhileFreshAndInRange() {
        Urlpath.getIPList().add(BACKUP);
        long now = System.currentTimeMillis();

        // The IP list is now [api.sdk.example, BACKUP]: a fresh index 1 picks BACKUP, a
        // 25-hour-old stamp falls back to the primary host, and index 2 is out of range and falls
        // back too.
        assertEquals(BACKUP, hostAfterInit(now + "$1"));
        assertEquals("http://api.sdk.example", hostAfterInit((now - 25 * 3600 * 1000L) + "$1"));
        assertEquals("http://api.sdk.example", hostAfterInit(now + "$2"));
    }

    @Test
    public void enterAgainKeepsOneHeartbeatAndOnDestroyBeforeInitIsHarmless() {
        // onDestroy on an instance that was never initialised must not throw.
        new DefaultSDKImpl().onDestroy(host.activity);
        host.init("1001");
        // Requests sent so far are skipped, so only heartbeats sent after init are counted.
        int sent = BackEnd.requests().size();
        // Entering twice must not start a second heartbeat.
        for (int i = 0; i < 2; i++) {
            host.sdk.submitGameRoleInfo(host.activity, "enter", 3, "S3", "r1", "Hero", 12, 2, 5000L, "");
            shadowOf(Looper.getMainLooper()).idle();
        }

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // waitFor is expected to time out; a second timer would push the count past 3 within the
        // 61 seconds.
        Host.waitFor(() -> heartbeats(sent) > 3);
        assertEquals(3, heartbeats(sent));
    }

    private static long heartbeats(int skip) {
        // Counts only HEARTBEAT reports with state=2 after the first skip requests.
        return BackEnd.requests().stream().skip(skip).filter(r -> r.contains("type=HEARTBEAT") && r.contains("state=2")).count();
    }

    private String hostAfterInit(String urlIndex) {
        host.sdk.prepare(host.activity.getApplication());
        PropertiesManager.getInstance().setValue(StorageConfig.getURLIndex(), "url_index", urlIndex);
        host.init("1001");
        // Removing the path leaves only the host that the report URL was built on.
        return Urlpath.reportEvent().replace("/v2/report/event", "");
    }
}
