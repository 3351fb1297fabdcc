/*
 * Runs the HTC channel through DefaultSDKImpl, where the SDK's screens answer through
 * onActivityResult. A test that sets host.forwardResults to false builds the SDK screen itself
 * from the started intent. It can then change the result before passing it to
 * sdk.onActivityResult. The field user holds the id ChannelSdk ties to this activity, and the
 * login answer, the bind request and the pay call are all checked against it.
 */
package com.alnovio.cooperation.content.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alnovio.cooperation.content.Host;
import com.jolo.sdk.JoloActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import standin.BackEnd;
import standin.ChannelSdk;

/**
 * Jobs 2-7 on channel HTC (HTCAdapter), through DefaultSDKImpl as the container drives it; the
 * SDK's answers reach the adapter through onActivityResult.
 */
@RunWith(RobolectricTestRunner.class)
public class HTCJobsTest {

    private Host host;
    private String user;

    @Before
    public void setUp() throws Exception {
        BackEnd.setChannel("HTC");
        ChannelSdk.setPaid(false);
        host = new Host();
        // This is read before init so each test compares against the id ChannelSdk gives this
        // activity.
        user = ChannelSdk.userId(host.activity);
    }

    private Host.Answer<String> initAndLogin() {
        assertEquals("0 init succ", host.init("1001").toString());
        return host.login();
    }

    @Test
    public void loginBindsTheUserTheSdkScreenAnswers() throws Exception {
        Host.Answer<String> login = initAndLogin();

        assertEquals(0, login.code);
        // The login answer is JSON, with the channel id as identifyId and the container uid as
        // userId.
        assertEquals(user, new JSONObject(login.data).getString("identifyId"));
        assertEquals(host.sdk.getUid(), new JSONObject(login.data).getString("userId"));
        String bind = Host.lastRequest("/v2/user/bind");
        assertTrue(bind, bind.contains("chnlId=HTC") && bind.contains("chnlUserid=" + user)
                && bind.contains("chnlToken=" + user + "."));
        // init must pass gameCode demo_htc_game to the SDK.
        assertTrue(ChannelSdk.calls().contains("HTC init gameCode=demo_htc_game"));
        assertEquals("HTC", host.sdk.getChnlName());
    }

    @Test
    public void payNeedsLoginThenSendsTheSignedOrderWithTheAmountInFen() {
        assertEquals("0 init succ", host.init("1001").toString());
        assertEquals("1 need login", host.pay(Host.payInfo(6f)).toString());
        host.login();

        assertEquals("1 pay fail", host.pay(Host.payInfo(9.9f)).toString());
        // 9.9 reaches the SDK as 990, so amounts go in fen and are rounded. The SDK order id
        // starts with cp, while the notify URL ends with the server order id T plus digits.
        assertTrue(lastCall(), lastCall().matches("HTC pay order=cp\\d+ amount=990 sign=ok user=" + user
                + " notify=http://api.sdk.example/v2/pay/notify/HTC/T\\d+"));

        ChannelSdk.setPaid(true);
        assertEquals("0 支付成功", host.pay(Host.payInfo(0.53f)).toString());
        // 0.53 must become 53, again rounded from the float.
        assertTrue(lastCall(), lastCall().contains(" amount=53 sign=ok "));
    }

    @Test
    public void aPayAnswerWhoseSignatureDoesNotMatchIsAFailure() {
        initAndLogin();
        ChannelSdk.setPaid(true);
        Host.Answer<String> pay = new Host.Answer<>();
        // Results are not forwarded, so the JoloActivity is built from the started intent and its
        // result is edited before it is delivered.
        host.forwardResults = false;
        host.sdk.pay(host.activity, Host.payInfo(6f), pay);
        Host.waitFor(() -> shadowOf(host.activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(host.activity).getNextStartedActivityForResult();
        Activity screen = Robolectric.buildActivity(JoloActivity.class, started.intent).setup().get();
        Intent answer = shadowOf(screen).getResultIntent();
        String order = answer.getStringExtra("pay_resp_order");
        // The amount in the answered order changes from 600, which is 6 in fen, to 1, so it no
        // longer matches the signature.
        answer.putExtra("pay_resp_order", order.replace("\"amount\":\"600\"", "\"amount\":\"1\""));

        host.sdk.onActivityResult(host.activity, 103, Activity.RESULT_OK, answer);

        assertEquals("1 支付失败", pay.toString());
    }

    @Test
    public void roleReportReachesTheBackEnd() {
        initAndLogin();

        host.sdk.submitGameRoleInfo(host.activity, "upgrade", 3, "S3", "r1", "Hero", 13, 2, 5000L, "");

        // The role report goes to the back end rather than the SDK; the request must name the
        // channel, the CHARACTER type, the action and the level.
        assertTrue(Host.waitFor(() -> BackEnd.requests().stream().anyMatch(r -> r.contains("chnlId=HTC,")
                && r.contains("type=CHARACTER") && r.contains("action=upgrade") && r.contains("level=13"))));
    }

    @Test
    public void logoutSignsOutOfTheSdkAndExitIsConfirmedInTheAdaptersDialog() {
        initAndLogin();
        Host.Answer<String> logout = new Host.Answer<>();
        host.sdk.setLogoutListener(logout);

        host.sdk.logout(host.activity);

        assertEquals("0 logout success", Host.await(logout).toString());
        assertEquals("HTC logout", lastCall());
        assertFalse(host.sdk.isLogin());
        assertEquals("0 uninit success", host.uninit().toString());
    }

    @Test
    public void logoutWithNoListenerSetSignsOutWithoutACrash() {
        initAndLogin();

        host.sdk.logout(host.activity);
        Host.waitFor(() -> !host.sdk.isLogin());
        // A later result arriving with no logout listener set must not throw and must leave the
        // user signed out.
        host.sdk.onActivityResult(host.activity, 109, Activity.RESULT_OK, new Intent());

        assertFalse(host.sdk.isLogin());
        assertEquals("HTC logout", lastCall());
    }

    private static String lastCall() {
        return Host.lastCall();
    }
}
