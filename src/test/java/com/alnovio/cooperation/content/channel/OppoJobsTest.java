/*
 * Runs the container through channel "OP" from init to exit and checks the answer strings, the
 * back-end requests and the SDK calls. Init has to report a heartbeat and an activation and load
 * the adapter for the channel the back end answers. Login binds the channel user and fills the
 * session queries. A failed bind brings up a notice dialog, and a token reply without an ssoid
 * fails login. Pay creates an order and then hands it over in fen. Entering a role starts a second
 * heartbeat state. Logout and uninit end the session. Resume and pause reach both the analytics
 * agent and the SDK.
 */
package com.alnovio.cooperation.content.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import com.alnovio.cooperation.content.Host;
import com.alnovio.cooperation.content.R;
import com.alnovio.cooperation.content.config.StorageConfig;
import com.alnovio.cooperation.content.impl.GameInfoHolder;
import com.nearme.game.sdk.GameCenterSDK;
import com.ss.android.common.applog.TeaAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.BackEnd;
import standin.ChannelSdk;

/**
 * Jobs 2-9 on channel OP, through DefaultSDKImpl as the container drives it.
 */
@RunWith(RobolectricTestRunner.class)
public class OppoJobsTest {

    private Host host;

    @Before
    public void setUp() throws Exception {
        BackEnd.setChannel("OP");
        // The SDK starts by declining payment, so the first pay in a test answers failure.
        ChannelSdk.setPaid(false);
        host = new Host();
    }

    private Host.Answer<String> initAndLogin() {
        assertEquals("0 Success", host.init("1001").toString());
        return host.login();
    }

    @Test
    public void initReportsActivateAndLoadsTheAdapterOfTheAnsweredChannel() {
        // Only requests made after this point are searched, so traffic from Host construction
        // cannot satisfy the checks.
        int before = BackEnd.requests().size();

        assertEquals("0 Success", host.init("1001").toString());

        List<String> requests = BackEnd.requests().subList(before, BackEnd.requests().size());
        // Init sends heartbeat state 1; entering a role later sends state 2.
        assertTrue(requests.stream().anyMatch(r -> r.contains("type=HEARTBEAT") && r.contains("state=1")));
        assertTrue(requests.stream().anyMatch(r -> r.contains("type=ACTIVATE") && r.contains("chnlId=OP")));
        assertEquals("OPPO", host.sdk.getChnlName());
        // The channel config stored locally under game 1001 and channel OP must name OP as its
        // channel.
        assertEquals("OP", StorageConfig.getChannel(StorageConfig.getLocalChannelConfig("1001", "OP")));
        assertTrue(ChannelSdk.calls().contains("OPPO init appSecret=demo_oppo_secret"));
    }

    @Test
    public void loginBindsTheChannelUserAndAnswersTheQueries() {
        Host.Answer<String> login = initAndLogin();

        assertEquals("0 SUCCESS", login.toString());
        String bind = Host.lastRequest("/v2/user/bind");
        assertTrue(bind, bind.contains("chnlId=OP") && bind.contains("gameId=1001"));
        assertTrue(host.sdk.isLogin());
        assertTrue(host.sdk.getUid().startsWith("u"));
        assertFalse(host.sdk.getSession().isEmpty());
        assertEquals("1001", host.sdk.getGameId());
        // On this channel the cp id and account name come back as empty strings, not null.
        assertEquals("", host.sdk.getCpId());
        assertEquals("", host.sdk.getAccountName());
        assertEquals(GameInfoHolder.getInstance().getUniqueId(), host.sdk.getDevicesId());
        assertFalse(host.sdk.getDevicesId().isEmpty());
    }

    @Test
    public void failedBindShowsTheOperationsNotice() {
        // The back end's notice is set before init; the dialog checked below is expected only
        // after the bind fails.
        BackEnd.setNotice(new String[0], new String[0]);
        assertEquals("0 Success", host.init("1001").toString());
        BackEnd.failNext("/v2/user/bind");

        assertEquals("1 ERROR", host.login().toString());
        // The dialog appears asynchronously, so the test waits for it before reading its views.
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != null);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Maintenance", ((TextView) dialog.findViewById(R.id.popup_title)).getText().toString());
        // trim() drops the whitespace around the content text before the comparison.
        assertEquals("Sign-in is paused for maintenance.",
                ((TextView) dialog.findViewById(R.id.popup_content_container)).getText().toString().trim());
        // Tapping the back icon must close the notice.
        dialog.findViewById(R.id.back_icon).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aTokenReplyWithNoSsoidAnswersLoginFailure() {
        assertEquals("0 Success", host.init("1001").toString());
        // The next token reply carries a token but no ssoid, and that alone must make login answer
        // "1 Fail".
        GameCenterSDK.setNextTokenReply("{\"token\":\"t1\"}");

        assertEquals("1 Fail", host.login().toString());
    }

    @Test
    public void payCreatesTheOrderAndHandsItToTheChannelSdk() {
        initAndLogin();

        // When payment is declined, this channel answers with the data text "null".
        assertEquals("1 null", host.pay(Host.payInfo(6.5f)).toString());
        String order = Host.lastRequest("/v2/order/create");
        assertTrue(order, order.contains("cpFee=6.5") && order.contains("subject=60 gems"));
        String pay = Host.lastCall();
        // 6.5 yuan goes to the SDK as 650 fen, and the callback URL ends with the order id.
        assertTrue(pay, pay.matches("OPPO pay order=T\\d+ amount=650 .*callbackUrl=http://api.sdk.example/v2/pay/notify/OP/T\\d+"));

        ChannelSdk.setPaid(true);
        // 0.01 yuan traces to 1 fen.
        assertEquals("0 success", host.pay(Host.payInfo(0.01f)).toString());
        assertTrue(Host.lastCall().contains(" amount=1 "));
    }

    @Test
    public void enterRoleReportsTheCharacterAndStartsTheHeartbeat() {
        initAndLogin();
        int before = BackEnd.requests().size();

        // The role values here are checked below in the CHARACTER request and in the SDK report.
        host.sdk.submitGameRoleInfo(host.activity, "enter", 3, "S3", "r1", "Hero", 12, 2, 5000L, "");

        // Entering a role switches the heartbeat to state 2; both requests arrive asynchronously.
        assertTrue(Host.waitFor(() -> BackEnd.requests().stream().skip(before)
                .anyMatch(r -> r.contains("type=HEARTBEAT") && r.contains("state=2"))));
        assertTrue(Host.waitFor(() -> BackEnd.requests().stream().skip(before).anyMatch(r -> r.contains("type=CHARACTER"))));
        // reduce keeps the last matching request, so the newest CHARACTER report is the one
        // checked.
        String role = BackEnd.requests().stream().skip(before).filter(r -> r.contains("type=CHARACTER")).reduce((a, b) -> b).get();
        assertTrue(role, role.contains("action=enter") && role.contains("serverId=3") && role.contains("roleName=Hero")
                && role.contains("level=12"));
        // The SDK report can come after the back-end request, so the test waits for it too.
        Host.waitFor(() -> ChannelSdk.calls().stream().anyMatch(c -> c.startsWith("OPPO report")));
        assertTrue(ChannelSdk.calls().contains("OPPO report gameId=7198 server=S3 role=Hero level=12"));
    }

    @Test
    public void logoutAnswersTheListenerAndUninitExits() {
        initAndLogin();
        Host.Answer<String> logout = new Host.Answer<>();
        host.sdk.setLogoutListener(logout);

        host.sdk.logout(host.activity);

        assertEquals("0 SUCCESS", Host.await(logout).toString());
        assertNotNull(Host.lastRequest("/v2/user/logout"));
        assertFalse(host.sdk.isLogin());
        // Uninit's last SDK call must be exit.
        assertEquals("0 uninit success", host.uninit().toString());
        assertEquals("OPPO exit", Host.lastCall());
    }

    @Test
    public void logoutWithNoListenerSetEndsTheLogin() {
        initAndLogin();

        // With no logout listener set, logout still clears the login, though not at once.
        host.sdk.logout(host.activity);

        assertTrue(Host.waitFor(() -> !host.sdk.isLogin()));
    }

    @Test
    public void resumeAndPauseReachTheAnalyticsAgentAndTheChannelSdk() {
        // Init's answer is not checked here; only the lifecycle forwarding matters.
        host.init("1001");

        host.sdk.onResume(host.activity);
        // onResume records the activity with the analytics agent, and onPause clears it back to
        // null.
        assertEquals(host.activity, TeaAgent.getResumed());
        assertEquals("OPPO onResume", Host.lastCall());
        host.sdk.onPause(host.activity);
        assertNull(TeaAgent.getResumed());
        assertEquals("OPPO onPause", Host.lastCall());
    }
}
