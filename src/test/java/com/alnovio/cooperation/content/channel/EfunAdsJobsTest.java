/*
 * Drives channel EFAD through the Host harness, reading the Efun SDK calls recorded after the mark
 * taken in setUp and the requests in BackEnd. Init loads the adapter and its floating view. Login
 * binds the Efun user and starts push. Pay creates an order and hands it to Efun, and an unpaid
 * close is answered with a toast and code 1. Role reports need a logged-in user.
 */
package com.alnovio.cooperation.content.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alnovio.cooperation.content.Host;
import com.alnovio.cooperation.content.impl.GameInfoHolder;
import com.efun.cn.framework.entrance.EfunPlatform;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.BackEnd;
import standin.ChannelSdk;

/**
 * Channel EFAD (EfunAdsSdkAdapter on the Efun SDK stand-in), through DefaultSDKImpl as the
 * container drives it.
 */
@RunWith(RobolectricTestRunner.class)
public class EfunAdsJobsTest {

    private Host host;
    /**
     * Size of the global call record at setUp. calls() starts here.
     */
    private int mark;

    @Before
    public void setUp() throws Exception {
        BackEnd.setChannel("EFAD");
        ChannelSdk.setPaid(false);
        host = new Host();
        mark = ChannelSdk.calls().size();
    }

    private Host.Answer<String> initAndLogin() {
        assertEquals("0 init succ", host.init("1001").toString());
        return host.login();
    }

    @Test
    public void initLoadsTheAdapterAndCreatesTheFloatingView() {
        assertEquals("0 init succ", host.init("1001").toString());

        // The channel name is EfunAds, while the channel id used with the back end is EFAD.
        assertEquals("EfunAds", host.sdk.getChnlName());
        assertTrue(calls().contains("EFUN init debug=false"));
        assertTrue(calls().contains("EFUN float create"));
    }

    @Test
    public void loginBindsTheEfunUserWithItsSignAndTimestampAndStartsPush() {
        // Read before login. This is the user the bind and push must carry.
        String user = ChannelSdk.userId(host.activity);

        assertEquals("0 login success", initAndLogin().toString());

        String bind = Host.lastRequest("/v2/user/bind");
        assertTrue(bind, bind.contains("chnlId=EFAD") && bind.contains("chnlUserid=" + user)
                && bind.contains("chnlToken=" + user + ".") && bind.matches(".*exInfo=\\d{13}.*"));
        assertTrue(host.sdk.isLogin());
        assertTrue(host.sdk.getUid().startsWith("u"));
        // The device id reported is GameInfoHolder's unique id.
        assertEquals(GameInfoHolder.getInstance().getUniqueId(), host.sdk.getDevicesId());
        assertTrue(calls().contains("EFUN push init user=" + user));
    }

    @Test
    public void payHandsTheOrderToEfunAndAnUnpaidCloseShowsAToastAndAnswers() {
        initAndLogin();
        Host.Answer<String> pay = new Host.Answer<>();

        host.sdk.pay(host.activity, Host.payInfo(6.5f), pay);

        // An unpaid close shows this toast, so the wait covers the toast being posted.
        assertTrue(Host.waitFor(() -> "支付取消".equals(ShadowToast.getTextOfLatestToast())));
        String order = Host.lastRequest("/v2/order/create");
        // The order create request carries the fee in yuan and the channel id.
        assertTrue(order, order.contains("cpFee=6.5") && order.contains("chnlId=EFAD"));
        String call = lastCall("EFUN pay");
        // The amount stays in yuan. For 6.5 the label reads 6CNY, and role and server arrive as
        // r1/Hero and S3.
        assertTrue(call, call.matches("EFUN pay order=T\\d+ amount=6\\.5 label=6CNY user=.+ role=r1/Hero server=S3"
                + " product=60 gems p5=10 count=钻石数量"));
        assertEquals("1 支付取消", Host.await(pay).toString());
    }

    @Test
    public void anUnfinishedSignInKeepsTheSignedInUserForPay() {
        String user = ChannelSdk.userId(host.activity);
        initAndLogin();
        // The next sign-in for game 1001 fails, so the second login does not finish.
        EfunPlatform.getInstance().failNextLogin("1001");
        int before = calls().size();

        host.sdk.login(host.activity, "", new Host.Answer<>());
        // Waits until the SDK records the new sign-in attempt.
        assertTrue(Host.waitFor(() -> calls().size() > before));

        assertEquals("1 支付取消", host.pay(Host.payInfo(1f)).toString());
        // Pay still goes out as the user signed in first.
        assertTrue(lastCall("EFUN pay"), lastCall("EFUN pay").contains(" user=" + user + " "));
    }

    @Test
    public void failuresBeforeTheSdkAreAnswered() {
        assertEquals("0 init succ", host.init("1001").toString());
        assertEquals("1 need login", host.pay(Host.payInfo(1f)).toString());

        BackEnd.failNext("/v2/user/bind");
        // A failed bind answers code 1 login fail and leaves the user logged out, and a retry then
        // succeeds.
        assertEquals("1 login fail", host.login().toString());
        assertFalse(host.sdk.isLogin());

        assertEquals("0 login success", host.login().toString());
        BackEnd.failNext("/v2/order/create");
        // A failed order create answers pay fail.
        assertEquals("1 pay fail", host.pay(Host.payInfo(1f)).toString());
    }

    @Test
    public void roleReportReachesEfunOnceTheBackEndHasTheCharacter() {
        int before = BackEnd.requests().size();
        // This report comes before init and login and never reaches the back end. Only the later
        // one does, so exactly one CHARACTER request appears.
        host.sdk.submitGameRoleInfo(host.activity, "enter", 3, "S3", "r1", "Hero", 12, 2, 5000L, "");
        initAndLogin();

        host.sdk.submitGameRoleInfo(host.activity, "enter", 3, "S3", "r1", "Hero", 12, 2, 5000L, "");

        assertTrue(Host.waitFor(() -> lastCall("EFUN role") != null));
        // The server is the server id and name joined by a slash.
        assertEquals("EFUN role server=3/S3 roleId=r1 role=Hero level=12", lastCall("EFUN role"));
        List<String> requests = BackEnd.requests();
        assertEquals(1, requests.subList(before, requests.size()).stream().filter(r -> r.contains("type=CHARACTER")).count());
    }

    @Test
    public void logoutAnswersTheListenerAndUninitExitsThroughEfun() {
        initAndLogin();
        Host.Answer<String> logout = new Host.Answer<>();
        host.sdk.setLogoutListener(logout);

        host.sdk.logout(host.activity);

        assertEquals("0 logout success", Host.await(logout).toString());
        assertFalse(host.sdk.isLogin());
        assertEquals("0 uninit success", host.uninit().toString());
        assertTrue(calls().contains("EFUN exit"));
    }

    private String lastCall(String prefix) {
        // The latest call from this test starting with prefix, or null if none.
        return calls().stream().filter(c -> c.startsWith(prefix)).reduce((a, b) -> b).orElse(null);
    }

    /** The calls the channel SDK stand-in got in this test. */
    private List<String> calls() {
        List<String> calls = ChannelSdk.calls();
        return calls.subList(mark, calls.size());
    }
}
