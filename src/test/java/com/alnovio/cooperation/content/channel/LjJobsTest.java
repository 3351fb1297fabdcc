/*
 * Drives a Host with channel LJ through init, login, bind failure, pay, role and extend data
 * reports, the float button, logout and uninit, reading the ChannelSdk call record and the BackEnd
 * request record. setUp resets the channel and unpaid mode and builds a new Host for each test.
 * Several tests also use null callbacks or repeat calls after logout and uninit to check the state
 * the container keeps. init must answer "0 init success" before login is asked.
 */
package com.alnovio.cooperation.content.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alnovio.cooperation.container.bean.GameInfo;
import com.alnovio.cooperation.content.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.BackEnd;
import standin.ChannelSdk;

/**
 * Jobs 2-7 on channel LJ (LJSDKAdapter over the TT game SDK), through DefaultSDKImpl as the
 * container drives it.
 */
@RunWith(RobolectricTestRunner.class)
public class LjJobsTest {

    private Host host;

    @Before
    public void setUp() throws Exception {
        BackEnd.setChannel("LJ");
        ChannelSdk.setPaid(false);
        host = new Host();
    }

    private Host.Answer<String> initAndLogin() {
        assertEquals("0 init success", host.init("1001").toString());
        return host.login();
    }

    @Test
    public void loginBindsTheSdkUserAndSessionOnce() {
        Host.Answer<String> login = initAndLogin();

        assertEquals("0 login success", login.toString());
        String user = ChannelSdk.userId(host.activity);
        String bind = Host.lastRequest("/v2/user/bind");
        assertTrue(bind, bind.contains("chnlId=LJ") && bind.contains("chnlUserid=" + user)
                && bind.contains("chnlToken=" + user + "."));
        assertTrue(host.sdk.isLogin());
        assertTrue(host.sdk.getUid().startsWith("u"));
        // The reported channel name is "LJSDKV2", not the channel id "LJ" used in the bind.
        assertEquals("LJSDKV2", host.sdk.getChnlName());
        assertEquals("0 already login", host.login().toString());
        // The second login sends no new bind, so the last bind request is still the same string.
        assertEquals(bind, Host.lastRequest("/v2/user/bind"));
    }

    @Test
    public void initAndLoginWithNoCallbackStillInitAndStoreTheSession() {
        assertEquals("0 init success", host.init("1001").toString());
        GameInfo info = new GameInfo();
        info.setGameId("1001");
        // init and login are given null callbacks here and must still run.
        host.sdk.init(host.activity, info, true, 0, null);
        // The result of the wait is not asserted; it only makes sure the SDK init call happened
        // before the session is read.
        Host.waitFor(() -> lastCall().startsWith("LJ init"));
        String session = host.sdk.getSession();

        host.sdk.login(host.activity, "", null);

        assertTrue(Host.waitFor(() -> host.sdk.isLogin()));
        // A successful login with no callback must still replace the session read before it.
        assertNotEquals(session, host.sdk.getSession());
    }

    @Test
    public void failedBindAnswersFailAndSignsTheSdkOut() {
        assertEquals("0 init success", host.init("1001").toString());
        BackEnd.failNext("/v2/user/bind");

        // A failed bind answers code 1 with an empty message, and the last SDK call is a logout.
        assertEquals("1 ", host.login().toString());
        assertFalse(host.sdk.isLogin());
        assertEquals("LJ logout", lastCall());
    }

    @Test
    public void payHandsTheOrderToTheSdk() {
        initAndLogin();

        assertEquals("1 pay fail", host.pay(Host.payInfo(6.5f)).toString());
        // The backreference \1 requires the callback URL to end with the same order id as order=.
        assertTrue(lastCall(), lastCall().matches("LJ pay order=(T\\d+) amount=6\\.5 subject=60 gems body=a pack of 60 gems"
                + " server=S3 .*callbackUrl=http://api.sdk.example/v2/pay/notify/LJ/\\1"));

        ChannelSdk.setPaid(true);
        assertEquals("0 pay success", host.pay(Host.payInfo(0.01f)).toString());
        assertTrue(lastCall(), lastCall().contains(" amount=0.01 "));
    }

    @Test
    public void roleReportExtendDataAndFloatViewReachTheSdk() {
        initAndLogin();

        host.sdk.submitGameRoleInfo(host.activity, "enter", 3, "S3", "r1", "Hero", 12, 2, 5000L, "");
        assertTrue(Host.waitFor(() -> lastCall().startsWith("LJ role")));
        assertEquals("LJ role server=S3 id=r1 name=Hero level=12", lastCall());
        Map<String, String> data = new HashMap<>();
        data.put("event", "start");
        host.sdk.submitExtendData(host.activity, data);
        assertTrue(Host.waitFor(() -> lastCall().startsWith("LJ extendData")));
        // submitExtendData writes type=ONLINE into the caller's own map, and the back end request
        // carries type=ONLINE and event=start.
        assertEquals("ONLINE", data.get("type"));
        assertTrue(BackEnd.requests().stream().anyMatch(r -> r.contains("type=ONLINE") && r.contains("event=start")));
        host.sdk.showFloatView(host.activity);
        assertEquals("LJ createFloatButton", lastCall());
        host.sdk.hideFloatView(host.activity);
        assertEquals("LJ destroyFloatButton", lastCall());
    }

    @Test
    public void logoutAnswersTheListenerAndExitEndsTheSdk() {
        initAndLogin();
        Host.Answer<String> logout = new Host.Answer<>();
        host.sdk.setLogoutListener(logout);

        host.sdk.logout(host.activity);

        assertEquals("0 logout success", Host.await(logout).toString());
        assertNotNull(Host.lastRequest("/v2/user/logout"));
        assertFalse(host.sdk.isLogin());
        // After logout, pay answers "1 need login".
        assertEquals("1 need login", host.pay(Host.payInfo(6.5f)).toString());
        // uninit answers "0 exit", and its last SDK call is exit.
        assertEquals("0 exit", host.uninit().toString());
        assertEquals("LJ exit", lastCall());
        // After uninit, a second uninit and a login are both refused.
        assertEquals("1 SDK not init", host.uninit().toString());
        assertEquals("1 sdk not init", host.login().toString());
    }

    private static String lastCall() {
        // Looks at the whole global record and throws if it is empty.
        List<String> calls = ChannelSdk.calls();
        return calls.get(calls.size() - 1);
    }
}
