/*
 * Runs the container through channel "YEZIXI". The tests check the login JSON and bind, a signed
 * pay call in fen, and role reports mapped to numeric SDK types. They also check a logout, whether
 * the test or the SDK starts it, and an uninit that works only once. After uninit, login and
 * lifecycle calls must do nothing. The SDK starts out declining payment, and init must succeed
 * before login.
 */
package com.alnovio.cooperation.content.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alnovio.cooperation.content.Host;
import com.yzx.platfrom.platform.YZXGameSDK;
import com.yzx.platfrom.utils.MD5;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.BackEnd;
import standin.ChannelSdk;

/**
 * Channel YEZIXI (YezixiSdkAdapter on the Yezixi SDK stand-in), through DefaultSDKImpl as the
 * container drives it.
 */
@RunWith(RobolectricTestRunner.class)
public class YezixiJobsTest {

    private Host host;

    @Before
    public void setUp() throws Exception {
        BackEnd.setChannel("YEZIXI");
        ChannelSdk.setPaid(false);
        host = new Host();
    }

    private Host.Answer<String> initAndLogin() {
        assertEquals("0 init success", host.init("1001").toString());
        return host.login();
    }

    @Test
    public void loginBindsTheChannelUserAndAnswersTheLoginJson() throws Exception {
        Host.Answer<String> login = initAndLogin();

        assertEquals(0, login.code);
        JSONObject json = new JSONObject(login.data);
        String user = ChannelSdk.userId(host.activity);
        assertEquals(host.sdk.getUid(), json.getString("userId"));
        assertEquals(user, json.getString("identifyId"));
        assertEquals("1001", json.getString("gameId"));
        assertEquals(host.sdk.getDevicesId(), json.getString("deviceId"));
        assertFalse(json.getString("accessToken").isEmpty());
        String bind = Host.lastRequest("/v2/user/bind");
        assertTrue(bind, bind.contains("chnlId=YEZIXI") && bind.contains("chnlUserid=" + user)
                && bind.matches(".*exInfo=open-" + Pattern.quote(user) + "\\d+.*"));
        assertTrue(host.sdk.isLogin());
        assertEquals("YEZIXI", host.sdk.getChnlName());
    }

    @Test
    public void payHandsTheSignedOrderInFenToTheChannelSdk() throws Exception {
        initAndLogin();

        assertEquals("1 pay fail", host.pay(Host.payInfo(6.5f)).toString());
        // Group 1 is the order id, group 2 the ext value and group 3 the sign. 6.5 yuan appears as
        // 650.
        Matcher pay = Pattern.compile("YEZIXI pay order=(T\\d+) amount=650 product=60 gems openid=open-\\S+ "
                + "server=3/S3 role=r1/Hero/1 ext=(T\\d+) sign=(\\w+)").matcher(lastCall());
        assertTrue(lastCall(), pay.matches());
        // The ext value must repeat the order id.
        assertEquals(pay.group(1), pay.group(2));
        // The sign must equal the MD5 of the fields joined with & in this exact order, with count
        // 0, bill 650, server 3, role r1, the order id as ext and the secret last. Any change to
        // the order or the values changes the hash.
        assertEquals(MD5.getStringMD5String("warename=60 gems&count=0&paybill=650&serverid=3&roleid=r1&extstr="
                + pay.group(1) + "&demo_yezixi_secret"), pay.group(3));

        ChannelSdk.setPaid(true);
        // 0.01 yuan traces to 1 fen.
        assertEquals("0 pay success", host.pay(Host.payInfo(0.01f)).toString());
        assertTrue(lastCall().contains(" amount=1 "));
    }

    @Test
    public void roleReportReachesTheBackEndAndTheChannelSdkWithItsType() {
        initAndLogin();
        int before = BackEnd.requests().size();
        // Each row pairs an action with the SDK's numeric role type. "ENTER" in upper case must
        // still map to 3.
        String[][] types = {{"create", "2"}, {"ENTER", "3"}, {"upgrade", "4"}, {"exit", "1"}};

        for (String[] type : types) {
            host.sdk.submitGameRoleInfo(host.activity, type[0], 3, "S3", "r1", "Hero", 12, 2, 5000L, "");
            // The SDK role call is checked straight away, without waiting, so it must happen
            // inside submitGameRoleInfo.
            assertTrue(lastCall().startsWith("YEZIXI role type=" + type[1] + " openid=open-"));
            assertTrue(lastCall().endsWith(" server=3/S3 role=r1/Hero level=12"));
        }
        // The back-end report arrives later, so only the last action, upgrade, is polled for.
        assertTrue(Host.waitFor(() -> BackEnd.requests().stream().skip(before)
                .anyMatch(r -> r.contains("type=CHARACTER") && r.contains("action=upgrade"))));
    }

    @Test
    public void logoutAnswersThroughTheSdkAndUninitExitsOnce() {
        initAndLogin();
        host.sdk.onResume(host.activity);
        assertEquals("YEZIXI onResume", lastCall());
        Host.Answer<String> logout = new Host.Answer<>();
        host.sdk.setLogoutListener(logout);

        host.sdk.logout(host.activity);

        assertEquals("0 logout Succ", Host.await(logout).toString());
        assertFalse(host.sdk.isLogin());
        // The first uninit succeeds and calls exit. A second uninit and a later login both answer
        // not-initialised.
        assertEquals("0 success", host.uninit().toString());
        assertEquals("YEZIXI exit", lastCall());
        assertEquals("1 SDK not init", host.uninit().toString());
        assertEquals("1 sdk not init", host.login().toString());
        // The call list is read before onPause; after uninit, onPause must add no SDK call.
        List<String> calls = ChannelSdk.calls();
        host.sdk.onPause(host.activity);
        assertEquals(calls, ChannelSdk.calls());
    }

    @Test
    public void theSdksOwnLogoutEndsTheLogin() {
        initAndLogin();
        Host.Answer<String> logout = new Host.Answer<>();
        host.sdk.setLogoutListener(logout);

        // A logout started by the SDK itself must also reach the listener and end the login.
        YZXGameSDK.getInstance().userLogsOut();

        assertEquals("0 logout Succ", Host.await(logout).toString());
        assertFalse(host.sdk.isLogin());
    }

    private static String lastCall() {
        // Returns the newest SDK call; it needs the list to hold at least one entry.
        List<String> calls = ChannelSdk.calls();
        return calls.get(calls.size() - 1);
    }
}
