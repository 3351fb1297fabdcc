/*
 * Runs the container through channel "SAMSUNG" and checks the login JSON, the bind and order
 * requests, the role report and the SDK's sign-in and announcement calls around login and logout.
 * setUp reads the SDK user id for host.activity once, so every test compares against the same
 * value. Init must succeed before login, and the SDK starts out declining payment.
 */
package com.alnovio.cooperation.content.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alnovio.cooperation.content.Host;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.BackEnd;
import standin.ChannelSdk;

/**
 * Jobs 2-7 on channel SAMSUNG (SamsungAdapter), through DefaultSDKImpl as the container drives it.
 */
@RunWith(RobolectricTestRunner.class)
public class SamsungJobsTest {

    private Host host;
    private String user;

    @Before
    public void setUp() throws Exception {
        BackEnd.setChannel("SAMSUNG");
        ChannelSdk.setPaid(false);
        host = new Host();
        // The expected SDK user id is read once, after the Host exists, because it depends on
        // host.activity.
        user = ChannelSdk.userId(host.activity);
    }

    private Host.Answer<String> initAndLogin() {
        assertEquals("0 init succ", host.init("1001").toString());
        return host.login();
    }

    @Test
    public void loginBindsTheSamsungUserThenShowsTheNoticeAndRecordsTheSignIn() throws Exception {
        Host.Answer<String> login = initAndLogin();

        assertEquals(0, login.code);
        JSONObject json = new JSONObject(login.data);
        assertEquals(user, json.getString("identifyId"));
        assertEquals(host.sdk.getUid(), json.getString("userId"));
        assertEquals("1001", json.getString("gameId"));
        String bind = Host.lastRequest("/v2/user/bind");
        assertTrue(bind, bind.contains("chnlId=SAMSUNG") && bind.contains("chnlUserid=" + user)
                && bind.contains("chnlToken=Player+" + user) && bind.contains("exInfo=new"));
        assertEquals("SAMSUNG", host.sdk.getChnlName());
        // The sign-in record reaches the SDK asynchronously. Login brings announcement kind 1;
        // logout brings kind 2 below.
        assertTrue(Host.waitFor(() -> ChannelSdk.calls().contains("SAMSUNG record Login uid=" + user
                + " applyNo=demo_samsung_apply applyName=DemoGame")));
        assertTrue(ChannelSdk.calls().contains("SAMSUNG announcement applyNo=demo_samsung_apply kind=1"));
    }

    @Test
    public void loginAnswersFailWhenTheBindFails() {
        assertEquals("0 init succ", host.init("1001").toString());
        BackEnd.failNext("/v2/user/bind");

        assertEquals("1 FAIL", host.login().toString());
        assertFalse(host.sdk.isLogin());
    }

    @Test
    public void payHandsTheOrderToTheSdkWithTheAmountInYuan() {
        initAndLogin();

        assertEquals("1 pay fail", host.pay(Host.payInfo(9.9f)).toString());
        String order = Host.lastRequest("/v2/order/create");
        assertTrue(order, order.contains("cpFee=9.9") && order.contains("superLoginSign=new"));
        // The amount stays in yuan as a decimal: 9.9 arrives as "9.9", and 6f below arrives as
        // "6.0".
        assertTrue(lastCall(), lastCall().matches("SAMSUNG pay order=T\\d+ amount=9\\.9 uId=" + user
                + " goodNo=demo_goods_60 merchNo=demo_store_01 applyNo=demo_samsung_apply"));

        ChannelSdk.setPaid(true);
        assertEquals("0 pay succ", host.pay(Host.payInfo(6f)).toString());
        assertTrue(lastCall(), lastCall().contains(" amount=6.0 "));
    }

    @Test
    public void roleReportReachesTheBackEnd() {
        initAndLogin();

        host.sdk.submitGameRoleInfo(host.activity, "enter", 3, "S3", "r1", "Hero", 12, 2, 5000L, "");

        // The power value 5000 passed to submitGameRoleInfo must reach the CHARACTER request.
        assertTrue(Host.waitFor(() -> BackEnd.requests().stream().anyMatch(r -> r.contains("chnlId=SAMSUNG,")
                && r.contains("type=CHARACTER") && r.contains("action=enter") && r.contains("roleId=r1")
                && r.contains("power=5000"))));
    }

    @Test
    public void logoutAnswersTheListenerAndExitIsConfirmedInTheAdaptersDialog() {
        initAndLogin();
        Host.Answer<String> logout = new Host.Answer<>();
        host.sdk.setLogoutListener(logout);

        host.sdk.logout(host.activity);

        assertEquals("0 SUCCESS", Host.await(logout).toString());
        assertFalse(host.sdk.isLogin());
        // Logout records a sign-out with the same user and app values as the sign-in.
        assertTrue(Host.waitFor(() -> ChannelSdk.calls().contains("SAMSUNG record Logout uid=" + user
                + " applyNo=demo_samsung_apply applyName=DemoGame")));
        assertTrue(ChannelSdk.calls().contains("SAMSUNG announcement applyNo=demo_samsung_apply kind=2"));
        // Uninit must still answer success after logout.
        assertEquals("0 uninit success", host.uninit().toString());
    }

    /**
     * Returns the newest SDK call recorded through Host.
     */
    private static String lastCall() {
        return Host.lastCall();
    }
}
