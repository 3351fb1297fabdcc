/*
 * Drives channel YIJIE through a Host: login and the bind request with its exInfo JSON, pay
 * amounts in fen, role reports turned into setData or setRoleData calls, and logout. Every test
 * starts from a fresh Host with payments failing, and the recorded ChannelSdk calls are read back
 * through lastCall. tearDown puts the static channel back, so later tests never start on YIJIE.
 */
package com.alnovio.cooperation.content.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alnovio.cooperation.content.Host;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.BackEnd;
import standin.ChannelSdk;

/**
 * Channel YIJIE (YijieSdkAdapter on the snowfish SDK stand-in), through DefaultSDKImpl as the
 * container drives it. Its uninit ends the process (System.exit), so no test calls it.
 */
@RunWith(RobolectricTestRunner.class)
public class YijieJobsTest {

    private Host host;

    @Before
    public void setUp() throws Exception {
        BackEnd.setChannel("YIJIE");
        ChannelSdk.setPaid(false);
        host = new Host();
    }

    /** Back to the run's channel: a later start on YIJIE would end the JVM at uninit. */
    @After
    public void tearDown() {
        BackEnd.setChannel(System.getProperty("channel"));
    }

    private Host.Answer<String> initAndLogin() {
        assertEquals("0 init success", host.init("1001").toString());
        return host.login();
    }

    @Test
    public void loginBindsTheChannelUserWithTheSdkAndAppInExInfo() throws Exception {
        // Login here answers "0 SUCCESS", not the "0 login success" that the YIXING login gives.
        assertEquals("0 SUCCESS", initAndLogin().toString());

        String user = ChannelSdk.userId(host.activity);
        String bind = Host.lastRequest("/v2/user/bind");
        assertTrue(bind, bind.contains("chnlId=YIJIE") && bind.contains("chnlUserid=" + user));
        // This regex takes the first {...} after exInfo= from the bind text, and [^}]* stops at
        // the first closing brace, so it reads only a flat exInfo.
        JSONObject exInfo = new JSONObject(bind.replaceAll(".*exInfo=(\\{[^}]*}).*", "$1"));
        assertEquals("standin", exInfo.getString("sdk"));
        assertEquals(host.activity.getPackageName(), exInfo.getString("app"));
        assertTrue(host.sdk.isLogin());
        assertTrue(host.sdk.getUid().startsWith("u"));
        assertEquals("YIJIE", host.sdk.getChnlName());
        host.sdk.onResume(host.activity);
        assertEquals("YIJIE onResume", lastCall());
    }

    @Test
    public void payHandsTheOrderInFenToTheChannelSdk() {
        initAndLogin();

        // Amounts go to the SDK in fen: 6.5 yuan gives amount=650 and unitPrice=650 with count=1,
        // plus the fixed YIJIE notify URL.
        assertEquals("1 pay fail", host.pay(Host.payInfo(6.5f)).toString());
        assertTrue(lastCall(), lastCall().matches("YIJIE pay order=T\\d+ amount=650 unitPrice=650 count=1 "
                + "item=60 gems notifyUrl=https://usdk.example/server/trade/yijie_notify.view"));

        ChannelSdk.setPaid(true);
        // 19.99f is stored slightly under 19.99, so expecting 1999 checks that the conversion does
        // not lose a fen and give 1998.
        assertEquals("0 pay success", host.pay(Host.payInfo(19.99f)).toString());
        assertTrue(lastCall().contains(" amount=1999 "));
    }

    @Test
    public void roleReportSetsTheRoleDataAndTheEventsDataAfterTheBackEnd() throws Exception {
        initAndLogin();
        // Each report action paired with the setData key it becomes: create createrole, enter
        // enterServer, upgrade levelup.
        String[][] keys = {{"create", "createrole"}, {"enter", "enterServer"}, {"upgrade", "levelup"}};

        for (String[] key : keys) {
            // The createTime in the ext JSON comes back in the data as roleCTime.
            host.sdk.submitGameRoleInfo(host.activity, key[0], 3, "S3", "r1", "Hero", 12, 2, 5000L,
                    "{\"createTime\":\"1700000000\"}");
            // The waitFor result is not asserted; if the call never arrives, the substring, the
            // JSON parse or the asserts below fail instead.
            Host.waitFor(() -> lastCall().startsWith("YIJIE setData " + key[1] + " "));
            JSONObject data = new JSONObject(lastCall().substring(("YIJIE setData " + key[1] + " ").length()));
            assertEquals("r1", data.getString("roleId"));
            assertEquals(12, data.getInt("roleLevel"));
            assertEquals(3, data.getInt("zoneId"));
            assertEquals(2, data.getInt("vip"));
            assertEquals("1700000000", data.getString("roleCTime"));
        }
        // exit with ext that is not JSON is still reported, through setRoleData carrying the new
        // level 13 rather than through setData.
        host.sdk.submitGameRoleInfo(host.activity, "exit", 3, "S3", "r1", "Hero", 13, 2, 5000L, "not json");
        Host.waitFor(() -> lastCall().startsWith("YIJIE setRoleData "));
        assertEquals("YIJIE setRoleData role=r1/Hero level=13 zone=3/S3", lastCall());
    }

    @Test
    public void logoutAnswersTheListenerThroughTheSdk() {
        initAndLogin();
        Host.Answer<String> logout = new Host.Answer<>();
        host.sdk.setLogoutListener(logout);

        host.sdk.logout(host.activity);

        assertEquals("0 SUCCESS", Host.await(logout).toString());
        // The logout reached the SDK as well as the listener.
        assertEquals("YIJIE logout LoginOut", lastCall());
        assertFalse(host.sdk.isLogin());
    }

    private static String lastCall() {
        List<String> calls = ChannelSdk.calls();
        return calls.get(calls.size() - 1);
    }
}
