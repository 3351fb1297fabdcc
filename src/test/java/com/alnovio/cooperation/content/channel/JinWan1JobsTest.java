/*
 * Drives a Host with channel JW selected through init, login, role reports, pay, logout, uninit
 * and lifecycle calls, then checks what reached the ChannelSdk call record and the BackEnd request
 * record. setUp resets the channel and the unpaid mode before building a new Host, so every test
 * starts from the same answers. Both records are global and keep growing across tests, so several
 * tests take the record size before acting and inspect only the entries after it. initAndLogin is
 * the shared precondition: init must answer "0 success" before login is asked.
 */
package com.alnovio.cooperation.content.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alnovio.cooperation.container.bean.GameInfo;
import com.alnovio.cooperation.content.Host;
import com.jinwan.common.Sjyx;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;
import java.util.List;

import standin.BackEnd;
import standin.ChannelSdk;

/**
 * Jobs 2-8 on channel JW (JinWan1Adapter), through DefaultSDKImpl as the container drives it.
 */
@RunWith(RobolectricTestRunner.class)
public class JinWan1JobsTest {

    private Host host;
    /**
     * Channel user id that ChannelSdk gives for this activity; the bind request must carry it as
     * both user id and token.
     */
    private String user;

    @Before
    public void setUp() throws Exception {
        BackEnd.setChannel("JW");
        // Unpaid mode is reset on every run so a test that changes it leaves nothing behind.
        ChannelSdk.setPaid(false);
        host = new Host();
        user = ChannelSdk.userId(host.activity);
    }

    /**
     * Asserting init here makes a failed init stop the test at this point instead of showing up
     * later as a login failure; the login answer is returned unchecked.
     */
    private Host.Answer<String> initAndLogin() {
        assertEquals("0 success", host.init("1001").toString());
        return host.login();
    }

    @Test
    public void initAndLoginBindTheJinwanUser() throws Exception {
        int before = ChannelSdk.calls().size();

        assertEquals("0 SUCCESS", initAndLogin().toString());

        // Only the calls made during init and login are checked, by membership and not by order.
        List<String> calls = ChannelSdk.calls().subList(before, ChannelSdk.calls().size());
        assertTrue(calls.toString(), calls.contains("JW applicationInit") && calls.contains("JW welcome")
                && calls.contains("JW init appId=2002 landscape=true"));
        String bind = Host.lastRequest("/v2/user/bind");
        // The token is expected as the URL-encoded user id followed by a dot; whatever follows the
        // dot is not checked.
        assertTrue(bind, bind.contains("chnlId=JW1") && bind.contains("chnlUserid=" + user)
                && bind.contains("chnlToken=" + URLEncoder.encode(user, "UTF-8") + "."));
        assertTrue(host.sdk.isLogin());
        assertTrue(host.sdk.getUid().startsWith("u"));
        assertEquals("JW1", host.sdk.getChnlName());
    }

    @Test
    public void roleEventsReachTheBackEndAndTheSdkUnderItsEventNames() {
        initAndLogin();
        // Each pair maps the action passed to submitGameRoleInfo to the event name the SDK call
        // shows, for example "create" becomes "createRole".
        String[][] events = {{"enter", "enterServer"}, {"create", "createRole"}, {"upgrade", "levelUp"}};

        for (String[] event : events) {
            host.sdk.submitGameRoleInfo(host.activity, event[0], 3, "S3", "r1", "Hero", 12, 2, 5000L, "");
            String sdkCall = "JW extData event=" + event[1] + " role=r1/Hero level=12 server=3/S3 vip=2 party=无帮派";
            // waitFor lets the SDK call show up after submitGameRoleInfo returns rather than
            // demanding it at once.
            assertTrue(sdkCall, Host.waitFor(() -> ChannelSdk.calls().contains(sdkCall)));
            // The trailing comma in "chnlId=JW," tells this role request apart from the bind,
            // which uses chnlId=JW1.
            assertTrue(BackEnd.requests().stream().anyMatch(r -> r.contains("chnlId=JW,")
                && r.contains("type=CHARACTER") && r.contains("action=" + event[0])));
        }
    }

    @Test
    public void payHandsTheOrderAndTheRoleLevelToTheSdk() {
        initAndLogin();
        // Level 14 is reported before paying, so the pay call must carry level=14 and not a
        // default.
        host.sdk.submitGameRoleInfo(host.activity, "upgrade", 3, "S3", "r1", "Hero", 14, 2, 5000L, "");
        int before = ChannelSdk.calls().size();

        host.sdk.pay(host.activity, Host.payInfo(6.5f), new Host.Answer<>());

        // Only calls after before are searched, so a pay call left from an earlier test cannot
        // satisfy the wait.
        assertTrue(Host.waitFor(() -> ChannelSdk.calls().subList(before, ChannelSdk.calls().size()).stream()
                .anyMatch(c -> c.startsWith("JW pay "))));
        // reduce((a, b) -> b) keeps the last matching call, which is this test's pay.
        String pay = ChannelSdk.calls().stream().filter(c -> c.startsWith("JW pay ")).reduce((a, b) -> b).get();
        // The backreference \1 requires extra to repeat the order id exactly, for example
        // order=T42 and extra=T42.
        assertTrue(pay, pay.matches("JW pay order=T(\\d+) amount=6\\.5 appId=2002 server=3 role=r1/Hero "
                + "level=14 product=金币 multiple=10 gameMoney=金币 extra=T\\1 .*"));
    }

    @Test
    public void logoutAnswersTheListenerAndExitEndsTheSdk() {
        initAndLogin();
        Host.Answer<String> logout = new Host.Answer<>();
        host.sdk.setLogoutListener(logout);

        host.sdk.logout(host.activity);

        assertEquals("0 SUCCESS", Host.await(logout).toString());
        assertFalse(host.sdk.isLogin());
        assertEquals("0 uninit success", host.uninit().toString());
        assertEquals("JW applicationDestroy", lastCall());
    }

    @Test
    public void loginCalledFromTheInitCallbackIsAnswered() {
        assertEquals("0 success", host.init("1001").toString());
        GameInfo info = new GameInfo();
        info.setGameId("1001");
        Host.Answer<String> login = new Host.Answer<>();

        // login is started from inside init's own callback, so this checks that a call nested in
        // that callback still gets its answer.
        host.sdk.init(host.activity, info, true, 0, (code, message) -> host.sdk.login(host.activity, "", login));

        assertEquals("0 SUCCESS", Host.await(login).toString());
    }

    @Test
    public void aLogoutFromTheSdksOwnInterfaceEndsTheLogin() {
        initAndLogin();

        // The logout starts on the channel SDK side, not through host.sdk, and the container's
        // login state must still drop.
        Sjyx.userLogout();

        assertTrue(Host.waitFor(() -> !host.sdk.isLogin()));
    }

    @Test
    public void lifecycleAndResultsReachTheSdk() {
        host.init("1001");
        // before is taken after init, so the expected list holds only the four calls below, in
        // their order.
        int before = ChannelSdk.calls().size();

        host.sdk.onResume(host.activity);
        host.sdk.onPause(host.activity);
        host.sdk.onStop(host.activity);
        host.sdk.onActivityResult(host.activity, 7, 0, null);

        assertEquals("[JW onResume, JW onPause, JW onStop, JW onActivityResult 7 0]",
                ChannelSdk.calls().subList(before, ChannelSdk.calls().size()).toString());
    }

    /**
     * Delegates to Host.lastCall, which looks at the whole global record and not only this test's
     * part.
     */
    private static String lastCall() {
        return Host.lastCall();
    }
}
