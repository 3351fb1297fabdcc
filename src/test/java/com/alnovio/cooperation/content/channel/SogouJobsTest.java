/*
 * Runs the container through channel "SOUGOU" and checks the SDK setup, login with the float menu,
 * pay before and after login, role reports, and a logout that the SDK follows with a switch and a
 * new sign-in, ending with exit. setUp fixes the expected SDK user id and clears the paid flag, so
 * the first pay after login fails.
 */
package com.alnovio.cooperation.content.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alnovio.cooperation.content.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.BackEnd;
import standin.ChannelSdk;

/**
 * Jobs 2-7 on channel SOUGOU (SogouSdkAdapter), through DefaultSDKImpl as the container drives it.
 */
@RunWith(RobolectricTestRunner.class)
public class SogouJobsTest {

    private Host host;
    private String user;

    @Before
    public void setUp() throws Exception {
        BackEnd.setChannel("SOUGOU");
        ChannelSdk.setPaid(false);
        host = new Host();
        user = ChannelSdk.userId(host.activity);
    }

    private Host.Answer<String> initAndLogin() {
        assertEquals("0 init succ", host.init("1001").toString());
        return host.login();
    }

    @Test
    public void initPreparesTheSdkWithTheChannelSettings() {
        assertEquals("0 init succ", host.init("1001").toString());

        // Init first prepares the SDK with the game id, app key and devMode=false, and only then
        // calls init.
        assertTrue(ChannelSdk.calls().contains("SOUGOU prepare gid=1001 appKey=demo_sogou_app_key devMode=false"));
        assertEquals("SOUGOU init", lastCall());
        assertEquals("Sogou", host.sdk.getChnlName());
    }

    @Test
    public void loginBindsTheSogouUserAndShowsTheFloatMenu() {
        // Only calls after this point are searched for the float menu steps.
        int before = ChannelSdk.calls().size();

        assertEquals("0 login success", initAndLogin().toString());

        String bind = Host.lastRequest("/v2/user/bind");
        assertTrue(bind, bind.contains("chnlId=SOUGOU") && bind.contains("chnlUserid=" + user)
                && bind.contains("chnlToken=" + user + "."));
        assertTrue(host.sdk.isLogin());
        assertTrue(host.sdk.getUid().startsWith("u"));
        List<String> calls = ChannelSdk.calls().subList(before, ChannelSdk.calls().size());
        // Login must create the float menu, place it at x=10, y=100 and show it.
        assertTrue(calls.toString(), calls.contains("SOUGOU createFloatMenu true")
                && calls.contains("SOUGOU floatMenu at x=10 y=100") && calls.contains("SOUGOU floatMenu show"));
    }

    @Test
    public void payNeedsLoginThenHandsTheOrderToTheSdk() {
        assertEquals("0 init succ", host.init("1001").toString());
        // Paying before login answers the not-logged-in error. The login on the next line is not
        // checked.
        assertEquals("1 need login", host.pay(Host.payInfo(6f)).toString());
        host.login();

        assertEquals("1 支付失败", host.pay(Host.payInfo(6.5f)).toString());
        String order = Host.lastRequest("/v2/order/create");
        assertTrue(order, order.contains("cpFee=6.5") && order.contains("chnlId=SOUGOU"));
        // The amount goes in whole yuan: 6.5 arrives as 6, with a fixed rate of 10.0.
        assertTrue(lastCall(), lastCall().matches("SOUGOU pay order=T\\d+ amount=6 currency=钻石 rate=10\\.0 "
                + "product=60 gems appmodes=false"));

        ChannelSdk.setPaid(true);
        assertEquals("0 支付成功", host.pay(Host.payInfo(12f)).toString());
        assertTrue(lastCall(), lastCall().contains(" amount=12 "));

        // An empty order reply answers "1 pay fail", a different text from the one answered when
        // the SDK declines.
        BackEnd.emptyNext("/v2/order/create");
        assertEquals("1 pay fail", host.pay(Host.payInfo(6f)).toString());
    }

    @Test
    public void roleReportReachesTheBackEnd() {
        initAndLogin();

        // A "create" report must reach the back end as a create action and also as an enter
        // action.
        host.sdk.submitGameRoleInfo(host.activity, "create", 3, "S3", "r1", "Hero", 1, 0, 0L, "");

        assertTrue(Host.waitFor(() -> BackEnd.requests().stream().anyMatch(r -> r.contains("chnlId=SOUGOU,")
                && r.contains("type=CHARACTER") && r.contains("action=enter") && r.contains("roleId=r1"))
                && BackEnd.requests().stream().anyMatch(r -> r.contains("chnlId=SOUGOU,")
                && r.contains("type=CHARACTER") && r.contains("action=create"))));
    }

    @Test
    public void logoutAnswersTheListenerThenTheSdkSwitchSignsInAgainAndExitCompletes() {
        initAndLogin();
        Host.Answer<String> logout = new Host.Answer<>();
        host.sdk.setLogoutListener(logout);
        // The trailing space makes the prefix match the bind path alone; the count lets the test
        // see a later rebind.
        long binds = BackEnd.requests().stream().filter(r -> r.startsWith("/v2/user/bind ")).count();

        host.sdk.logout(host.activity);

        assertEquals("0 logout success", Host.await(logout).toString());
        assertTrue(BackEnd.requests().stream().anyMatch(r -> r.startsWith("/v2/user/logout ")));
        assertTrue(ChannelSdk.calls().contains("SOUGOU switchUser userId=" + user));
        // The SDK's switch signs the user in again, so login returns and one more bind is sent.
        assertTrue(Host.waitFor(() -> host.sdk.isLogin()
                && BackEnd.requests().stream().filter(r -> r.startsWith("/v2/user/bind ")).count() > binds));
        assertEquals("0 uninit success", host.uninit().toString());
        assertEquals("SOUGOU exit", lastCall());
        // Once uninit has called exit, the host is no longer logged in.
        assertFalse(host.sdk.isLogin());
    }

    private static String lastCall() {
        return Host.lastCall();
    }
}
