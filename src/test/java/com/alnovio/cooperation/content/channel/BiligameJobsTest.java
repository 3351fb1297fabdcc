/*
 * Drives channel BS through the Host harness. It checks the answers, the Bilibili SDK calls, and
 * the requests, past the marks taken in setUp. Init shows a SplashDialog gated by the static
 * DefaultSDKImpl.isSplash flag. Login starts the SDK's data collection. Lifecycle calls, logout
 * and account invalidation then drive that collection's online, offline and stop calls. Pay
 * amounts go out in fen with a signed order, and the answer comes back on the main looper thread.
 */
package com.alnovio.cooperation.content.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Looper;

import com.alnovio.cooperation.content.Host;
import com.alnovio.cooperation.content.impl.DefaultSDKImpl;
import com.alnovio.cooperation.content.widget.dialog.SplashDialog;
import com.bsgamesdk.android.BSGameSdk;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.BackEnd;
import standin.ChannelSdk;

/**
 * Channel BS (BiligameAdapter and the Bilibili SDK stand-in), through DefaultSDKImpl as the container drives it.
 */
@RunWith(RobolectricTestRunner.class)
public class BiligameJobsTest {

    private Host host;
    private int callsBefore;
    /**
     * Global call and request counts at setUp. The helpers below ignore everything before them.
     */
    private int requestsBefore;

    @Before
    public void setUp() throws Exception {
        BackEnd.setChannel("BS");
        ChannelSdk.setPaid(false);
        host = new Host();
        callsBefore = ChannelSdk.calls().size();
        requestsBefore = BackEnd.requests().size();
    }

    private Host.Answer<String> initAndLogin() {
        assertEquals("0 init succ", host.init("1001").toString());
        return host.login();
    }

    @Test
    public void initShowsTheSplashAndConfiguresBilibiliFromTheChannelSettings() {
        boolean splashed = DefaultSDKImpl.isSplash;
        // isSplash is static, so it is cleared to force the splash and restored in finally,
        // leaving other tests unaffected.
        DefaultSDKImpl.isSplash = false;
        try {
            assertEquals("0 init succ", host.init("1001").toString());

            Dialog splash = ShadowDialog.getLatestDialog();
            assertTrue(splash instanceof SplashDialog && splash.isShowing());
            // The flag turns true once the splash is done, by which time the dialog has closed.
            assertTrue(Host.waitFor(() -> DefaultSDKImpl.isSplash));
            assertFalse(splash.isShowing());
        } finally {
            DefaultSDKImpl.isSplash = splashed;
        }
        assertEquals("BS", host.sdk.getChnlName());
        // merchantId, appId and serverId come from the BS channel settings.
        assertTrue(calls().contains("BILI init merchantId=1001 appId=2001 serverId=3001"));
    }

    @Test
    public void aFailedInitIsAnswered() {
        BSGameSdk.failNextInit();

        // failNextInit makes the SDK's next init fail, and the harness sees code 1 init fail.
        assertEquals("1 init fail", host.init("1001").toString());
    }

    @Test
    public void loginStartsDataCollectionAndBindsTheBilibiliUser() throws Exception {
        Host.Answer<String> login = initAndLogin();

        assertEquals(0, login.code);
        String uid = new JSONObject(login.data).getString("identifyId");
        // The Bilibili uid is all digits and feeds the data-collection init and the bind.
        assertTrue(uid, uid.matches("\\d+"));
        assertEquals(host.sdk.getUid(), new JSONObject(login.data).getString("userId"));
        assertTrue(calls().contains("BILI dc init merchantId=1001 appId=2001 serverId=3001 uid=" + uid));
        String bind = last("/v2/user/bind");
        assertTrue(bind, bind.contains("chnlId=BS") && bind.contains("chnlUserid=" + uid)
                && bind.contains("chnlToken=" + uid + "."));
        assertTrue(host.sdk.isLogin());
    }

    @Test
    public void payHandsTheOrderInFenWithTheOrderSignAndAnswersOnTheUiThread() {
        initAndLogin();

        assertEquals("1 pay fail", host.pay(Host.payInfo(19.9f)).toString());
        // 19.9 yuan becomes 1990 fen, and sign is 32 lowercase hex characters.
        assertTrue(lastCall(), lastCall().matches("BILI pay order=T\\d+ amount=1990 uid=\\d+ user=.+ role=Hero server=3001"
                + " gameMoney=1 subject=60 gems sign=[0-9a-f]{32}"));

        ChannelSdk.setPaid(true);
        // Synchronized because the callback adds from its own thread while the test thread reads.
        List<Thread> answeredOn = Collections.synchronizedList(new ArrayList<>());
        host.sdk.pay(host.activity, Host.payInfo(0.29f), (code, message) -> answeredOn.add(Thread.currentThread()));
        assertTrue(Host.waitFor(() -> !answeredOn.isEmpty()));
        // The pay answer must come on the main looper's thread.
        assertEquals(Looper.getMainLooper().getThread(), answeredOn.get(0));
        assertTrue(lastCall(), lastCall().contains(" amount=29 "));
    }

    @Test
    public void anInvalidAccountLogsOutWithNoLogoutListenerSet() {
        initAndLogin();

        // Invalidating the account logs out and stops data collection with no logout listener set.
        BSGameSdk.getInstance().invalidateAccount();

        assertTrue(Host.waitFor(() -> !host.sdk.isLogin()));
        assertEquals("BILI dc stop", lastCall());
    }

    @Test
    public void roleReportTellsBilibiliTheZoneOnEnterAndTheRoleOnCreate() {
        initAndLogin();

        host.sdk.submitGameRoleInfo(host.activity, "enter", 3, "S3", "r1", "Hero", 12, 2, 5000L, "");
        assertTrue(Host.waitFor(() -> lastCall().startsWith("BILI notifyZone")));
        // Entering tells Bilibili the zone with the server id and the role. Creating a role
        // reports createRole instead.
        assertEquals("BILI notifyZone server=3001 bilibili区 role=r1 Hero", lastCall());
        host.sdk.submitGameRoleInfo(host.activity, "create", 3, "S3", "r2", "Mage", 1, 0, 0L, "");
        assertTrue(Host.waitFor(() -> lastCall().startsWith("BILI createRole")));
        assertEquals("BILI createRole role=r2 Mage", lastCall());
        // Each report also reaches the back end, giving exactly two CHARACTER requests.
        assertEquals(2, BackEnd.requests().stream().skip(requestsBefore).filter(r -> r.contains("type=CHARACTER")).count());
    }

    @Test
    public void logoutStopsDataCollectionAndExitAnswersWithoutEndingTheGame() {
        initAndLogin();
        Host.Answer<String> logout = new Host.Answer<>();
        host.sdk.setLogoutListener(logout);
        // onResume reports data collection as online.
        host.sdk.onResume(host.activity);
        assertEquals("BILI dc online", lastCall());

        host.sdk.logout(host.activity);

        assertEquals("0 logout success", Host.await(logout).toString());
        assertTrue(last("/v2/user/logout") != null);
        assertEquals("BILI dc stop", lastCall());
        assertFalse(host.sdk.isLogin());
        assertEquals("0 uninit success", host.uninit().toString());
        assertEquals("BILI exit", lastCall());
        // Unlike BDG, the exit answer leaves the activity running.
        assertFalse(host.activity.isFinishing());
        host.sdk.onStop(host.activity);
        // onStop reports data collection as offline.
        assertEquals("BILI dc offline", lastCall());
    }

    /** The channel SDK calls and back end requests of this test only (both records are global). */
    private List<String> calls() {
        List<String> all = ChannelSdk.calls();
        // The slice of the global call list after callsBefore.
        return all.subList(callsBefore, all.size());
    }

    private String lastCall() {
        List<String> calls = calls();
        // An empty string when nothing was called, so waits can call startsWith on it.
        return calls.isEmpty() ? "" : calls.get(calls.size() - 1);
    }

    private String last(String path) {
        // The latest request whose path equals the argument, or null.
        return BackEnd.requests().stream().skip(requestsBefore).filter(r -> r.startsWith(path + " ")).reduce((a, b) -> b).orElse(null);
    }
}
