/*
 * Drives channel YIXING end to end through a Host backed by BackEnd and ChannelSdk: init with its
 * splash, login and the user bind request, pay, role reports, logout, uninit and onDestroy.
 * ChannelSdk.calls() keeps every call the channel SDK received as text, and the tests match the
 * newest one through lastCall. The channel and the paid flag are static, so setUp resets them and
 * builds a fresh Host before every test. With paid off, pay answers "1 pay fail" while the order
 * still reaches the SDK.
 */
package com.alnovio.cooperation.content.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;

import com.alnovio.cooperation.content.Host;
import com.alnovio.cooperation.content.impl.DefaultSDKImpl;
import com.alnovio.cooperation.content.widget.dialog.SplashDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;
import java.util.List;

import standin.BackEnd;
import standin.ChannelSdk;

/**
 * Channel YIXING (YiXingSdkAdapter on the Huo SDK stand-in), through DefaultSDKImpl as the
 * container drives it.
 */
@RunWith(RobolectricTestRunner.class)
public class YiXingJobsTest {

    private Host host;

    @Before
    public void setUp() throws Exception {
        BackEnd.setChannel("YIXING");
        ChannelSdk.setPaid(false);
        host = new Host();
    }

    /**
     * Init must answer "0 init success" before login runs; the login answer is returned unchecked
     * for tests that only need a logged-in session.
     */
    private Host.Answer<String> initAndLogin() {
        assertEquals("0 init success", host.init("1001").toString());
        return host.login();
    }

    @Test
    public void initShowsTheSplashOnceAndLoginBindsTheChannelUser() throws Exception {
        // isSplash is static and shared by every test, so it is forced false here to make this
        // init show the splash, and the finally block restores it even when an assert fails.
        boolean splashed = DefaultSDKImpl.isSplash;
        DefaultSDKImpl.isSplash = false;
        try {
            assertEquals("0 init success", host.init("1001").toString());
            Dialog splash = ShadowDialog.getLatestDialog();
            assertTrue(splash instanceof SplashDialog && splash.isShowing());
            // waitFor answers true once the splash has closed itself; after that isSplash reads
            // true.
            assertTrue(Host.waitFor(() -> !splash.isShowing()));
            assertTrue(DefaultSDKImpl.isSplash);
        } finally {
            DefaultSDKImpl.isSplash = splashed;
        }

        assertEquals("0 login success", host.login().toString());
        String user = ChannelSdk.userId(host.activity);
        String bind = Host.lastRequest("/v2/user/bind");
        // The bind carries the channel user as chnlUserid and a token that starts with the
        // URL-encoded user and a dot; a user "a b" would give "chnlToken=a+b.".
        assertTrue(bind, bind.contains("chnlId=YIXING") && bind.contains("chnlUserid=" + user)
                && bind.contains("chnlToken=" + URLEncoder.encode(user, "UTF-8") + "."));
        assertTrue(host.sdk.isLogin());
        assertTrue(host.sdk.getUid().startsWith("u"));
        assertEquals("YIXING", host.sdk.getChnlName());
    }

    @Test
    public void payHandsTheOrderInYuanWithThePayRoleToTheChannelSdk() {
        initAndLogin();

        // Amounts reach the SDK in yuan as given (6.5 gives amount=6.5), with a T-numbered order
        // id and the role sent as event=5 at level 0 and vip 0.
        assertEquals("1 pay fail", host.pay(Host.payInfo(6.5f)).toString());
        String pay = lastCall();
        assertTrue(pay, pay.matches("YIXING pay order=T\\d+ amount=6.5 CNY product=/60 gems desc=a pack of 60 gems "
                + "ext= role=\\{event=5 role=r1/Hero level=0 vip=0 server=3/S3 .*"));

        ChannelSdk.setPaid(true);
        assertEquals("0 pay success", host.pay(Host.payInfo(0.01f)).toString());
        assertTrue(lastCall().contains(" amount=0.01 CNY "));

        // An empty order-create answer fails the pay even with paid on, so the back-end order step
        // comes before the SDK is asked to pay.
        BackEnd.emptyNext("/v2/order/create");
        assertEquals("1 pay fail", host.pay(Host.payInfo(6f)).toString());
    }

    @Test
    public void roleReportReachesTheChannelSdkAfterTheBackEndWithItsEvent() {
        initAndLogin();
        // Each report action paired with the event number the SDK receives: create 2, upgrade 3,
        // enter 1.
        String[][] events = {{"create", "2"}, {"upgrade", "3"}, {"enter", "1"}};

        for (String[] event : events) {
            // The report reaches the SDK only after the back end has answered, so the count taken
            // here lets waitFor notice the new call.
            int before = ChannelSdk.calls().size();
            host.sdk.submitGameRoleInfo(host.activity, event[0], 3, "S3", "r1", "Hero", 12, 2, 5000L, "");
            assertTrue(Host.waitFor(() -> ChannelSdk.calls().size() > before));
            assertTrue(lastCall(), lastCall().startsWith("YIXING role event=" + event[1]
                    + " role=r1/Hero level=12 vip=2 server=3/S3 "));
        }
    }

    @Test
    public void logoutAnswersTheListenerAndUninitAnswersOnlyTheConfirmButton() {
        initAndLogin();
        Host.Answer<String> logout = new Host.Answer<>();
        host.sdk.setLogoutListener(logout);

        host.sdk.logout(host.activity);

        assertEquals("0 SUCCESS", Host.await(logout).toString());
        assertFalse(host.sdk.isLogin());
        Host.Answer<String> back = new Host.Answer<>();
        host.sdk.uninit(host.activity, back);
        // uninit first asks for confirmation; the negative button closes the dialog without
        // answering back, while the Host's own uninit below still answers success.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(Host.waitFor(() -> !confirm.isShowing()));
        assertFalse(back.done);
        assertEquals("0 uninit success", host.uninit().toString());
        host.sdk.onDestroy(host.activity);
        assertEquals("YIXING recycle", lastCall());
    }

    /**
     * Throws IndexOutOfBoundsException when the SDK has recorded no call yet.
     */
    private static String lastCall() {
        List<String> calls = ChannelSdk.calls();
        return calls.get(calls.size() - 1);
    }
}
