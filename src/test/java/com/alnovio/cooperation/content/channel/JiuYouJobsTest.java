/*
 * Drives a Host with channel JY through init, login, pay, role reports, logout and uninit,
 * checking the ChannelSdk call record and the BackEnd request record, including the separate
 * REPORT requests. setUp stores both record sizes, and calls(), lastCall() and last() skip
 * everything before them so only this test's entries count. After each test onDestroy runs on the
 * activity. init must answer "0 init succ" before login is asked.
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
 * Channel JY (JiuYouSdkAdapter and the UC/9you SDK stand-in, which answers through @Subscribe events),
 * through DefaultSDKImpl as the container drives it.
 */
@RunWith(RobolectricTestRunner.class)
public class JiuYouJobsTest {

    /**
     * Ends with "?", so last() matches it as given and the query string follows directly.
     */
    private static final String REPORT = "/server/jiuyou/user/upserver.view?";

    private Host host;
    private int callsBefore;
    private int requestsBefore;

    @Before
    public void setUp() throws Exception {
        BackEnd.setChannel("JY");
        ChannelSdk.setPaid(false);
        host = new Host();
        callsBefore = ChannelSdk.calls().size();
        requestsBefore = BackEnd.requests().size();
    }

    @After
    public void unregisterTheReceiver() {
        // Runs after every test, including failed ones, so the next test starts after onDestroy.
        host.sdk.onDestroy(host.activity);
    }

    private Host.Answer<String> initAndLogin() {
        assertEquals("0 init succ", host.init("1001").toString());
        return host.login();
    }

    @Test
    public void initHandsTheChannelGameIdToTheSdk() {
        assertEquals("0 init succ", host.init("1001").toString());

        assertEquals("JY", host.sdk.getChnlName());
        assertEquals("JIUYOU init gameId=900001 orientation=LANDSCAPE", lastCall());
    }

    @Test
    public void loginBindsTheSessionAndAnswersTheAccountTheBackEndGives() throws Exception {
        Host.Answer<String> login = initAndLogin();

        String user = ChannelSdk.userId(host.activity);
        // login.data is JSON whose identifyId is the channel user and whose userId is the
        // container uid.
        assertEquals(0, login.code);
        JSONObject json = new JSONObject(login.data);
        assertEquals(user, json.getString("identifyId"));
        assertEquals(host.sdk.getUid(), json.getString("userId"));
        String bind = last("/v2/user/bind");
        // The bind's user id is checked as the fixed value 100, while the token is the channel
        // user followed by a dot.
        assertTrue(bind, bind.contains("chnlId=JY") && bind.contains("chnlUserid=100")
                && bind.contains("chnlToken=" + user + "."));
        assertTrue(host.sdk.isLogin());
    }

    @Test
    public void payHandsTheOrderFieldsFromTheNotifyJsonAndAnswersUserExitOrSuccess() {
        initAndLogin();

        // Unpaid mode answers code 3 and paid mode answers code 0, both through the listener.
        assertEquals("3 pay exit succ here", host.pay(Host.payInfo(19.9f)).toString());
        // The notify URL ends with the order id, and the sign must be 32 lowercase hex digits with
        // signType=MD5.
        assertTrue(lastCall(), lastCall().matches("JIUYOU pay order=T\\d+ amount=19.9 accountId="
                + ChannelSdk.userId(host.activity) + " notifyUrl=http://api.sdk.example/v2/pay/notify/JY/T\\d+"
                + " sign=[0-9a-f]{32} signType=MD5"));

        ChannelSdk.setPaid(true);
        assertEquals("0 pay succ", host.pay(Host.payInfo(6.5f)).toString());
    }

    @Test
    public void roleReportGoesToTheBackEndAndToTheJiuYouReport() {
        initAndLogin();
        String account = ChannelSdk.userId(host.activity);

        host.sdk.submitGameRoleInfo(host.activity, "enter", 3, "S3", "r1", "Hero", 12, 2, 5000L,
                "{\"createTime\":\"1700000000\"}");
        assertTrue(Host.waitFor(() -> last(REPORT) != null));
        // createTime from the extra JSON becomes roleCTime, and the parameters appear in
        // alphabetical order, followed by " {}".
        assertEquals(REPORT + "chnlUserId=" + account + "&gameId=1001&roleCTime=1700000000&roleId=r1&roleLevel=12"
                + "&roleName=Hero&zoneId=3&zoneName=S3 {}", last(REPORT));
        assertTrue(BackEnd.requests().stream().skip(requestsBefore).anyMatch(r -> r.contains("type=CHARACTER") && r.contains("action=enter")));

        host.sdk.submitGameRoleInfo(host.activity, "create", 3, "S3", "r2", "Mage", 7, 0, 0L, "not json");
        // Waits for r2's report, because until it arrives last(REPORT) still returns r1's.
        assertTrue(Host.waitFor(() -> last(REPORT).contains("roleId=r2")));
        // With "not json" as extra the expected report has roleCTime=0, and roleLevel=1 even
        // though level 7 was passed.
        assertTrue(last(REPORT), last(REPORT).contains("roleCTime=0&roleId=r2&roleLevel=1&"));
    }

    @Test
    public void logoutAndExitAnswerThroughTheirEvents() {
        initAndLogin();
        Host.Answer<String> logout = new Host.Answer<>();
        host.sdk.setLogoutListener(logout);

        host.sdk.logout(host.activity);

        assertEquals("0 logout succ", Host.await(logout).toString());
        assertTrue(last("/v2/user/logout") != null);
        assertTrue(lastCall().startsWith("JIUYOU logout"));
        assertFalse(host.sdk.isLogin());
        assertEquals("0 uninit success", host.uninit().toString());
        assertEquals("JIUYOU exit", lastCall());
    }

    /** The channel SDK calls and back end requests of this test only (both records are global). */
    private List<String> calls() {
        List<String> all = ChannelSdk.calls();
        // A view over the global list from callsBefore onward; later calls appear in it.
        return all.subList(callsBefore, all.size());
    }

    private String lastCall() {
        List<String> calls = calls();
        // Gives "" when this test made no calls, so callers' startsWith and matches return false
        // instead of throwing.
        return calls.isEmpty() ? "" : calls.get(calls.size() - 1);
    }

    private String last(String prefix) {
        // A prefix without "?" gets a trailing space, so "/v2/user/logout" matches only requests
        // whose path is exactly that, then a space.
        String start = prefix.endsWith("?") ? prefix : prefix + " ";
        // Returns the last matching request of this test, or null when there is none.
        return BackEnd.requests().stream().skip(requestsBefore).filter(r -> r.startsWith(start)).reduce((a, b) -> b).orElse(null);
    }
}
