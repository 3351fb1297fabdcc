/*
 * Drives a Host with channel LEIDIAN through init with a splash dialog, failed SDK init, login,
 * failed bind, pay, role reports, the float view and logout with uninit. It checks the ChannelSdk
 * call record through lastCall(prefix) and the BackEnd request record. Robolectric's ShadowDialog
 * and SystemClock are used to observe the splash dialog and the time init takes. setUp resets the
 * channel and unpaid mode and builds a new Host, and init must answer "0 init success" before
 * login is asked.
 */
package com.alnovio.cooperation.content.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;

import com.alnovio.cooperation.content.Host;
import com.alnovio.cooperation.content.impl.GameInfoHolder;
import com.alnovio.cooperation.content.widget.dialog.SplashDialog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.BackEnd;
import standin.ChannelSdk;

/**
 * Jobs 2-7 on channel LEIDIAN (LeiDianSdkAdapter), through DefaultSDKImpl as the container drives it.
 */
@RunWith(RobolectricTestRunner.class)
public class LeiDianJobsTest {

    private Host host;

    @Before
    public void setUp() throws Exception {
        BackEnd.setChannel("LEIDIAN");
        ChannelSdk.setPaid(false);
        host = new Host();
    }

    private Host.Answer<String> initAndLogin() {
        assertEquals("0 init success", host.init("1001").toString());
        return host.login();
    }

    @Test
    public void initStartsTheSdkWithTheChannelSettingsOnlyAfterTheSplashCloses() {
        // Uptime is read before init; the test expects at least 2000 ms to pass before init
        // answers.
        long start = SystemClock.uptimeMillis();

        assertEquals("0 init success", host.init("1001").toString());

        assertTrue(SystemClock.uptimeMillis() - start >= 2000);
        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash instanceof SplashDialog);
        // By the time init answers, the latest dialog is the SplashDialog and it is already
        // closed.
        assertFalse(splash.isShowing());
        // The init call carries the channel's game id, channel, sub channel and app secret exactly
        // as shown.
        assertEquals("LEIDIAN init gameId=20001 channel=ld_demo_channel sunChannel=ld_demo_sub appSecret=demo_leidian_secret",
                lastCall("LEIDIAN init"));
        assertEquals("LEIDIAN", host.sdk.getChnlName());
    }

    @Test
    public void failedSdkInitIsReportedAsFailureAndBlocksLogin() {
        // A finishing activity makes init answer "1 activity finishing", and login then refuses
        // with "sdk not init".
        host.activity.finish();

        assertEquals("1 activity finishing", host.init("1001").toString());
        assertEquals("1 sdk not init", host.login().toString());
    }

    @Test
    public void loginBindsTheLdUserAndAnswersTheLoginJson() throws Exception {
        Host.Answer<String> login = initAndLogin();

        assertEquals(0, login.code);
        String uid = ChannelSdk.userId(host.activity);
        String bind = Host.lastRequest("/v2/user/bind");
        assertTrue(bind, bind.contains("chnlId=LEIDIAN") && bind.contains("chnlUserid=" + uid)
                && bind.contains("chnlToken=" + uid + ".") && bind.contains("exInfo=20001"));
        JSONObject json = new JSONObject(login.data);
        // deviceId in the login JSON is GameInfoHolder's unique id.
        assertEquals(GameInfoHolder.getInstance().getUniqueId(), json.getString("deviceId"));
        assertEquals("1001", json.getString("gameId"));
        assertEquals(uid, json.getString("identifyId"));
        assertEquals(host.sdk.getUid(), json.getString("userId"));
        assertFalse(json.getString("accessToken").isEmpty());
        assertTrue(host.sdk.isLogin());
        // The account name is "LD " followed by the channel user id.
        assertEquals("LD " + uid, host.sdk.getAccountName());

        // A second login answers "0 already login" and makes no new SDK call; the record size
        // stays equal.
        int calls = ChannelSdk.calls().size();
        assertEquals("0 already login", host.login().toString());
        assertEquals(calls, ChannelSdk.calls().size());
    }

    @Test
    public void failedBindAnswersFailureAndShowsTheNotice() {
        // The notice is set to empty arrays before init; after the failed bind the test waits for
        // a dialog other than the SplashDialog and expects it to be showing.
        BackEnd.setNotice(new String[0], new String[0]);
        assertEquals("0 init success", host.init("1001").toString());
        BackEnd.failNext("/v2/user/bind");

        assertEquals("1 server busy", host.login().toString());
        assertFalse(host.sdk.isLogin());
        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && !(ShadowDialog.getLatestDialog() instanceof SplashDialog)));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void payHandsTheOrderInFenToTheChargeViewAndMapsItsResult() {
        assertEquals("0 init success", host.init("1001").toString());
        // Paying before login answers "1 need login" without a login being started.
        assertEquals("1 need login", host.pay(Host.payInfo(6.5f)).toString());
        host.login();

        assertEquals("1 pay cancelled", host.pay(Host.payInfo(6.5f)).toString());
        String order = Host.lastRequest("/v2/order/create");
        // The back end order keeps yuan (cpFee=6.5) while the SDK gets fen, for example 6.5 × 100
        // = 650 and 0.01 × 100 = 1.
        assertTrue(order, order.contains("cpFee=6.5"));
        assertTrue(lastCall("LEIDIAN pay"), lastCall("LEIDIAN pay")
                .matches("LEIDIAN pay order=T\\d+ amount=650 product=12 name=60 gems role=r1 server=3"));

        ChannelSdk.setPaid(true);
        assertEquals("0 pay success", host.pay(Host.payInfo(0.01f)).toString());
        assertTrue(lastCall("LEIDIAN pay").contains(" amount=1 "));

        BackEnd.failNext("/v2/order/create");
        // When order creation fails the pay answers "1 null".
        assertEquals("1 null", host.pay(Host.payInfo(6.5f)).toString());
    }

    @Test
    public void roleReportGoesToTheBackEndAndEntersTheGame() {
        initAndLogin();
        int before = BackEnd.requests().size();

        host.sdk.submitGameRoleInfo(host.activity, "enter", 3, "S3", "r1", "Hero", 12, 2, 5000L, "");

        // The SDK call is checked right after submitGameRoleInfo, while the back end request below
        // is waited for.
        assertEquals("LEIDIAN enterGame uid=" + ChannelSdk.userId(host.activity) + " server=3 role=r1 type=enter level=12",
                lastCall("LEIDIAN enterGame"));
        assertTrue(Host.waitFor(() -> BackEnd.requests().stream().skip(before)
                .anyMatch(r -> r.contains("type=CHARACTER") && r.contains("action=enter") && r.contains("roleName=Hero"))));
    }

    @Test
    public void floatViewFollowsInitAndLogin() {
        assertEquals("0 init success", host.init("1001").toString());
        int calls = ChannelSdk.calls().size();
        // Before login, showFloatView makes no SDK call; onResume and onPause then show and hide
        // the view.
        host.sdk.showFloatView(host.activity);
        assertEquals(calls, ChannelSdk.calls().size());
        host.sdk.onResume(host.activity);
        assertEquals("LEIDIAN showFloatView", lastCall("LEIDIAN"));
        host.sdk.onPause(host.activity);
        // The hide call is recorded as "hideFlowView", spelled as it stands.
        assertEquals("LEIDIAN hideFlowView", lastCall("LEIDIAN"));

        host.login();
        host.sdk.showFloatView(host.activity);
        assertEquals("LEIDIAN showFloatView", lastCall("LEIDIAN"));
    }

    @Test
    public void logoutAnswersTheListenerAndUninitReleasesTheSdk() {
        initAndLogin();
        Host.Answer<String> logout = new Host.Answer<>();
        host.sdk.setLogoutListener(logout);

        host.sdk.logout(host.activity);

        assertEquals("0 logout success", Host.await(logout).toString());
        assertFalse(host.sdk.isLogin());
        assertTrue(Host.lastRequest("/v2/user/logout") != null);
        assertEquals("0 success", host.uninit().toString());
        List<String> calls = ChannelSdk.calls();
        // uninit's last two calls are the exit view and then release, in that order.
        assertEquals("LEIDIAN exit view", calls.get(calls.size() - 2));
        assertEquals("LEIDIAN release", calls.get(calls.size() - 1));
        // A second uninit answers "1 SDK not init".
        assertEquals("1 SDK not init", host.uninit().toString());
    }

    private static String lastCall(String prefix) {
        // Returns the last call that starts with prefix, or null when there is none.
        return ChannelSdk.calls().stream().filter(c -> c.startsWith(prefix)).reduce((a, b) -> b).orElse(null);
    }
}
