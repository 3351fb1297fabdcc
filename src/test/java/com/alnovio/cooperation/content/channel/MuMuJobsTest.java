/*
 * Runs the container's init, login, pay, role report and logout against channel "MuMu" and checks
 * three things: each answer string, the requests the back end records, and the calls the channel
 * SDK records. setUp picks the channel and clears the paid flag before it builds a fresh Host, so
 * every test starts unpaid. Init must succeed before login, and login must succeed before pay or a
 * role report. Exit is never driven.
 */
package com.alnovio.cooperation.content.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alnovio.cooperation.content.Host;
import com.alnovio.cooperation.content.impl.GameInfoHolder;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.BackEnd;
import standin.ChannelSdk;

/**
 * Jobs 2-6 on channel MuMu (MuMuAdapter over the NetEase yofun SDK), through DefaultSDKImpl as
 * the container drives it. Exit is not run: the SDK's quit ends the process (System.exit).
 */
@RunWith(RobolectricTestRunner.class)
public class MuMuJobsTest {

    private Host host;

    @Before
    public void setUp() throws Exception {
        BackEnd.setChannel("MuMu");
        // Every test starts with the SDK declining payment, so the first pay fails; a test flips
        // this to true to see the success answer.
        ChannelSdk.setPaid(false);
        host = new Host();
    }

    /**
     * Checks init's exact answer first, so a broken init fails here rather than showing up later
     * as a puzzling login failure.
     */
    private Host.Answer<String> initAndLogin() {
        assertEquals("0 init success", host.init("1001").toString());
        return host.login();
    }

    @Test
    public void loginBindsTheSdkUserAndAnswersTheLoginJson() throws Exception {
        Host.Answer<String> login = initAndLogin();

        assertEquals(0, login.code);
        String user = ChannelSdk.userId(host.activity);
        JSONObject json = new JSONObject(login.data);
        assertEquals(user, json.getString("identifyId"));
        assertEquals(host.sdk.getUid(), json.getString("userId"));
        assertEquals("1001", json.getString("gameId"));
        assertEquals(GameInfoHolder.getInstance().getUniqueId(), json.getString("deviceId"));
        assertFalse(json.getString("accessToken").isEmpty());
        String bind = Host.lastRequest("/v2/user/bind");
        // The token is checked only up to the user id and a dot, because the rest of it changes
        // from run to run.
        assertTrue(bind, bind.contains("chnlId=MuMu") && bind.contains("chnlUserid=" + user)
                && bind.contains("chnlToken=" + user + ".") && bind.contains("exInfo={\"uid\":\"" + user + "\"}"));
        assertTrue(host.sdk.isLogin());
        assertEquals("MuMu", host.sdk.getChnlName());
    }

    @Test
    public void failedBindAnswersLoginError() {
        assertEquals("0 init success", host.init("1001").toString());
        BackEnd.failNext("/v2/user/bind");

        assertEquals("1 login fail", host.login().toString());
        assertFalse(host.sdk.isLogin());
    }

    @Test
    public void payHandsTheOrderInFenToTheSdk() {
        initAndLogin();

        // 0.53 yuan has to arrive as 53 in amount, actual and price, so the adapter passes fen.
        // The back reference \1 makes the notify URL end with the same order id that the order
        // field carries.
        assertEquals("1 支付失败", host.pay(Host.payInfo(0.53f)).toString());
        assertTrue(lastCall(), lastCall().matches("MuMu pay order=(T\\d+) amount=53 actual=53 price=53 count=1"
                + " goods=cp\\d+ 60 gems currency=CNY notifyUrl=http://api.sdk.example/v2/pay/notify/MuMu/\\1 .*"));

        ChannelSdk.setPaid(true);
        // 6.5 yuan traces to 650 fen in the SDK call.
        assertEquals("0 支付成功", host.pay(Host.payInfo(6.5f)).toString());
        assertTrue(lastCall(), lastCall().contains(" amount=650 "));
    }

    @Test
    public void roleReportReachesTheBackEndAndLogoutAnswersTheListener() {
        initAndLogin();
        host.sdk.submitGameRoleInfo(host.activity, "enter", 3, "S3", "r1", "Hero", 12, 2, 5000L, "");
        // The role report reaches the back end off the calling thread, so the test polls instead
        // of checking once.
        assertTrue(Host.waitFor(() -> BackEnd.requests().stream()
                .anyMatch(r -> r.contains("type=CHARACTER") && r.contains("action=enter") && r.contains("roleId=r1"))));
        Host.Answer<String> logout = new Host.Answer<>();
        host.sdk.setLogoutListener(logout);

        host.sdk.logout(host.activity);

        assertEquals("0 success", Host.await(logout).toString());
        assertNotNull(Host.lastRequest("/v2/user/logout"));
        assertFalse(host.sdk.isLogin());
        // After logout, pay answers the not-logged-in error instead of reaching the SDK.
        assertEquals("1 need login", host.pay(Host.payInfo(6.5f)).toString());
    }

    /**
     * Returns the newest SDK call. It needs at least one recorded call, because get(-1) throws on
     * an empty list.
     */
    private static String lastCall() {
        List<String> calls = ChannelSdk.calls();
        return calls.get(calls.size() - 1);
    }
}
