/*
 * Drives the BDTZ channel through the Host harness as the container would. Each test points
 * BackEnd at the BDTZ settings, builds a fresh Host, runs init and usually login, then checks two
 * things: the answers Host hands back, and the SDK calls and back end requests that Host.lastCall
 * and Host.lastRequest read back. An answer prints as its code, a space and its text, so "0 init
 * success" is code 0. ChannelSdk.setPaid steers the pay outcome. The private adapter field is read
 * by reflection to reach a call DefaultSDKImpl does not expose.
 */
package com.alnovio.cooperation.content.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alnovio.cooperation.container.bean.RealName;
import com.alnovio.cooperation.content.Host;
import com.alnovio.cooperation.content.adapter.SdkAdapter;
import com.alnovio.cooperation.content.impl.DefaultSDKImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.BackEnd;
import standin.ChannelSdk;

/**
 * Jobs 2-7 on channel BDTZ (BDTZSdkAdapter), through DefaultSDKImpl as the container drives it.
 */
@RunWith(RobolectricTestRunner.class)
public class BDTZJobsTest {

    private Host host;

    /**
     * Runs before every test, so the channel is set before the Host is built. setPaid(false) makes
     * every pay fail until a test switches it on.
     */
    @Before
    public void setUp() throws Exception {
        BackEnd.setChannel("BDTZ");
        ChannelSdk.setPaid(false);
        host = new Host();
    }

    /**
     * Init is asserted first, so a failed init can never pass for a login failure.
     */
    private Host.Answer<String> initAndLogin() {
        assertEquals("0 init success", host.init("1001").toString());
        return host.login();
    }

    @Test
    public void initHandsTheChannelSettingsToTheSdk() {
        assertEquals("0 init success", host.init("1001").toString());

        assertEquals("BDTZ", host.sdk.getChnlName());
        // The gameId, sdkKey and orientation come from the BDTZ channel settings BackEnd serves,
        // not from the "1001" passed to init.
        assertEquals("BDTZ init gameId=2001 sdkKey=demo_bdtz_key orientation=0", Host.lastCall());
    }

    @Test
    public void loginBindsTheChannelUserAndAnswersTheChannelsText() throws Exception {
        assertEquals("0 login success", initAndLogin().toString());

        String user = ChannelSdk.userId(host.activity);
        // The bind must carry the channel id and the SDK's user id for this activity, with the
        // app's package name as exInfo.
        String bind = Host.lastRequest("/v2/user/bind");
        assertTrue(bind, bind.contains("chnlId=BDTZ") && bind.contains("chnlUserid=" + user)
                && bind.contains("exInfo=" + host.activity.getPackageName()));
        assertTrue(host.sdk.isLogin());
        assertTrue(host.sdk.getUid().startsWith("u"));
        // BDTZ has no real-name answer: the interface's default getRealNameInfo never calls back.
        Host.Answer<RealName> realName = new Host.Answer<>();
        adapter().getRealNameInfo(realName);
        // Flushes all work posted to the main looper, so a callback posted but not yet run would
        // have set done before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(realName.done);
    }

    @Test
    public void failedOrEmptyBindAnswersOneAndSignsTheChannelUserOut() {
        assertEquals("0 init success", host.init("1001").toString());
        // A failed bind must answer code 1 with empty text, call the SDK's logout and leave
        // isLogin false.
        BackEnd.failNext("/v2/user/bind");

        assertEquals("1 ", host.login().toString());
        assertTrue(Host.lastCall(), Host.lastCall().startsWith("BDTZ logout"));
        assertFalse(host.sdk.isLogin());
        // An empty bind reply must be handled exactly like the failure above.
        BackEnd.emptyNext("/v2/user/bind");
        assertEquals("1 ", host.login().toString());
        assertTrue(Host.lastCall(), Host.lastCall().startsWith("BDTZ logout"));
        assertFalse(host.sdk.isLogin());
    }

    @Test
    public void payHandsTheOrderAndItsNotifyUrlToTheSdk() {
        initAndLogin();

        // While unpaid the SDK reports failure. The amount goes to BDTZ in yuan unchanged, so 6.5
        // stays 6.5.
        assertEquals("1 pay fail", host.pay(Host.payInfo(6.5f)).toString());
        Matcher pay = Pattern.compile("BDTZ pay order=(T\\d+) amount=6.5 subject=60 gems .* callbackUrl=(.*)").matcher(Host.lastCall());
        assertTrue(Host.lastCall(), pay.matches());
        // Group 1 is the order id. The callback URL must end with the BDTZ notify path plus that
        // same id.
        assertTrue(pay.group(2).endsWith("/v2/pay/notify/BDTZ/" + pay.group(1)));
        ChannelSdk.setPaid(true);
        assertEquals("0 pay success", host.pay(Host.payInfo(1f)).toString());
    }

    @Test
    public void roleAndExtendDataReachTheBackEndAndTheFloatViewFollowsResumeAndPause() {
        initAndLogin();
        Map<String, String> extend = new HashMap<>();
        extend.put("event", "start");
        // Requests made by init and login are skipped, so only this test's reports are matched.
        int from = BackEnd.requests().size();

        host.sdk.submitGameRoleInfo(host.activity, "enter", 3, "S3", "r1", "Hero", 12, 2, 5000L, "");
        host.sdk.submitExtendData(host.activity, extend);

        // submitExtendData writes type=ONLINE into the caller's own map.
        assertEquals("ONLINE", extend.get("type"));
        // Both reports reach the back end asynchronously, so each check waits for its request.
        assertTrue(Host.waitFor(() -> BackEnd.requests().stream().skip(from).anyMatch(r -> r.contains("type=ONLINE") && r.contains("event=start"))));
        assertTrue(Host.waitFor(() -> BackEnd.requests().stream().skip(from).anyMatch(r -> r.contains("type=CHARACTER")
                && r.contains("action=enter") && r.contains("roleName=Hero"))));
        // For BDTZ, showing and hiding the float view become the SDK's onResume and onPause.
        host.sdk.showFloatView(host.activity);
        assertEquals("BDTZ onResume", Host.lastCall());
        host.sdk.hideFloatView(host.activity);
        assertEquals("BDTZ onPause", Host.lastCall());
    }

    @Test
    public void logoutAnswersTheListenerThroughTheSdkAndUninitExits() {
        initAndLogin();
        Host.Answer<String> logout = new Host.Answer<>();
        host.sdk.setLogoutListener(logout);

        host.sdk.logout(host.activity);

        assertEquals("0 logout success", Host.await(logout).toString());
        assertTrue(Host.lastRequest("/v2/user/logout") != null);
        assertFalse(host.sdk.isLogin());
        // Uninit answers code 0 with the text exit, and the last SDK call is its uninit.
        assertEquals("0 exit", host.uninit().toString());
        assertEquals("BDTZ uninit", Host.lastCall());
    }

    @Test
    public void resultsReachTheSdk() {
        host.init("1001");

        host.sdk.onRequestPermissionsResult(host.activity, 7, new String[0], new int[0]);
        assertEquals("BDTZ onRequestPermissionsResult requestCode=7", Host.lastCall());
        host.sdk.onActivityResult(host.activity, 8, 0, null);
        assertEquals("BDTZ onActivityResult requestCode=8", Host.lastCall());
    }

    /**
     * Reads DefaultSDKImpl's private field named adapter by reflection, so renaming that field
     * breaks these tests at run time, not at compile time.
     */
    private SdkAdapter adapter() throws Exception {
        Field field = DefaultSDKImpl.class.getDeclaredField("adapter");
        field.setAccessible(true);
        return (SdkAdapter) field.get(host.sdk);
    }
}
