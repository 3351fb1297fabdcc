/*
 * Drives the EFUN channel through the sdk that Host holds, and checks two things: the answers each
 * call returns, which print as "code message" strings, and the call log ChannelSdk keeps together
 * with the requests BackEnd recorded. Every test builds a fresh Host, so pay, role reports and
 * logout all need init and login first, which initAndLogin provides. The ChannelSdk log is shared
 * by every test, so setUp stores its size in mark. calls() then returns only the entries after
 * that point, and lastCall picks the newest of them that starts with a given prefix.
 */
package com.alnovio.cooperation.content.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.alnovio.cooperation.content.Host;
import com.efun.cn.framework.entrance.EfunPlatform;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.BackEnd;
import standin.ChannelSdk;

/**
 * Channel EFUN (EfunSdkAdapter on the Efun SDK stand-in), through DefaultSDKImpl as the
 * container drives it.
 */
@RunWith(RobolectricTestRunner.class)
public class EfunJobsTest {

    private Host host;
    /**
     * This is the size of the shared ChannelSdk call log just before the test's own steps; calls()
     * starts its view here so that entries from earlier tests are ignored.
     */
    private int mark;

    @Before
    public void setUp() throws Exception {
        BackEnd.setChannel("EFUN");
        // Payment stays off unless a test turns it on, and resetting it here makes every test
        // start unpaid whatever an earlier test set.
        ChannelSdk.setPaid(false);
        host = new Host();
        // It is taken after new Host(), so any calls made while the host is built fall outside
        // calls() too.
        mark = ChannelSdk.calls().size();
    }

    private void initAndLogin() {
        assertEquals("0 init succ", host.init("1001").toString());
        assertEquals("0 login success", host.login().toString());
    }

    @Test
    public void initAndLoginBindTheEfunUser() {
        // This is the id ChannelSdk gives this activity; the bind must carry it both as the
        // channel user id and as the start of the token.
        String user = ChannelSdk.userId(host.activity);

        initAndLogin();

        assertEquals("Efun", host.sdk.getChnlName());
        String bind = Host.lastRequest("/v2/user/bind");
        // The token must begin with the user id and a dot, and exInfo must be exactly thirteen
        // digits.
        assertTrue(bind, bind.contains("chnlId=EFUN") && bind.contains("chnlUserid=" + user)
                && bind.contains("chnlToken=" + user + ".") && bind.matches(".*exInfo=\\d{13}.*"));
        assertTrue(host.sdk.isLogin());
        assertTrue(host.sdk.getUid().startsWith("u"));
        assertFalse(host.sdk.getSession().isEmpty());
        // Login on this channel must not create a floating window; lastCall gives null when no
        // entry has the prefix.
        assertNull(lastCall("EFUN float create"));
    }

    @Test
    public void payHandsTheOrderToEfunAndAnUnpaidCloseShowsAToastAndAnswers() {
        initAndLogin();
        Host.Answer<String> pay = new Host.Answer<>();

        // This calls sdk directly instead of host.pay, so the toast and the pay call can be
        // checked before the answer is awaited.
        host.sdk.pay(host.activity, Host.payInfo(6.5f), pay);

        assertTrue(Host.waitFor(() -> "支付取消".equals(ShadowToast.getTextOfLatestToast())));
        String call = lastCall("EFUN pay");
        // The order id is T plus digits and the amount 6.5 is passed unchanged; the role prints as
        // roleId/name, and p5 is expected to print null.
        assertTrue(call, call.matches("EFUN pay order=T\\d+ amount=6\\.5 label=6CNY user=.+ role=r1/Hero server=S3"
                + " product=60 gems p5=null count=钻石数量"));
        assertEquals("1 支付取消", Host.await(pay).toString());
        // failNext makes the next order-create request fail, so this second pay must answer
        // failure.
        BackEnd.failNext("/v2/order/create");
        assertEquals("1 pay fail", host.pay(Host.payInfo(1f)).toString());
    }

    @Test
    public void aBindWithNoDataAnswersLoginFail() {
        assertEquals("0 init succ", host.init("1001").toString());
        // emptyNext makes the next bind answer carry no data, so the login must fail and leave the
        // sdk signed out.
        BackEnd.emptyNext("/v2/user/bind");

        assertEquals("1 login fail", host.login().toString());
        assertFalse(host.sdk.isLogin());
    }

    @Test
    public void anUnfinishedSignInKeepsTheSignedInUserForTheRoleReport() {
        initAndLogin();
        // The next Efun sign-in for game 1001 is made to fail; afterwards the role report must
        // still name the user from the first login.
        EfunPlatform.getInstance().failNextLogin("1001");
        int before = calls().size();

        // Its answer is not awaited; the test only waits until ChannelSdk records a new call,
        // which shows the attempt reached the SDK.
        host.sdk.login(host.activity, "", new Host.Answer<>());
        assertTrue(Host.waitFor(() -> calls().size() > before));
        host.sdk.submitGameRoleInfo(host.activity, "enter", 3, "S3", "r1", "Hero", 12, 2, 5000L, "");

        assertTrue(Host.waitFor(() -> lastCall("EFUN platform") != null));
        assertTrue(lastCall("EFUN platform"), lastCall("EFUN platform").contains(" user=" + ChannelSdk.userId(host.activity) + " "));
    }

    @Test
    public void roleReportReachesEfunAsPlatformStatusOne() {
        initAndLogin();

        host.sdk.submitGameRoleInfo(host.activity, "enter", 3, "S3", "r1", "Hero", 12, 2, 5000L, "");

        assertTrue(Host.waitFor(() -> lastCall("EFUN platform") != null));
        // Action enter maps to statu=1, and the server goes as its number 3 rather than its name
        // S3. The level is sent as null even though 12 was reported.
        assertEquals("EFUN platform statu=1 user=" + ChannelSdk.userId(host.activity)
                + " server=3 roleId=r1 role=Hero level=null creditId=1 remark=remark", lastCall("EFUN platform"));
    }

    @Test
    public void logoutReportsStatusTwoAndAConfirmedExitAnswersAndReportsStatusSix() {
        initAndLogin();
        Host.Answer<String> logout = new Host.Answer<>();
        host.sdk.setLogoutListener(logout);

        host.sdk.logout(host.activity);

        assertEquals("0 logout success", Host.await(logout).toString());
        assertFalse(host.sdk.isLogin());
        // Logout must report statu=2, while the exit that follows must make the exit call and then
        // report statu=6.
        assertTrue(lastCall("EFUN platform").startsWith("EFUN platform statu=2 "));
        assertEquals("0 uninit success", host.uninit().toString());
        assertTrue(calls().contains("EFUN exit"));
        assertTrue(lastCall("EFUN platform").startsWith("EFUN platform statu=6 "));
    }

    @Test
    public void exitDialogBackLeavesTheGameRunning() {
        assertEquals("0 init succ", host.init("1001").toString());
        Host.Answer<String> uninit = new Host.Answer<>();

        host.sdk.uninit(host.activity, uninit);
        // sdk.uninit is called directly rather than host.uninit, so the dialog stays open for the
        // test to press its negative button.
        Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认退出吗？", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // This runs the queued main-looper work, so the dismissal and any click handling finish
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        // Backing out must leave the uninit callback unanswered and make no exit call.
        assertFalse(uninit.done);
        assertNull(lastCall("EFUN exit"));
    }

    private String lastCall(String prefix) {
        // reduce((a, b) -> b) keeps the last match, so the newest call wins; it returns null when
        // nothing matches.
        return calls().stream().filter(c -> c.startsWith(prefix)).reduce((a, b) -> b).orElse(null);
    }

    /** The calls the channel SDK stand-in got in this test. */
    private List<String> calls() {
        List<String> calls = ChannelSdk.calls();
        // The view ends at the log's size at the moment of the call, so every check calls calls()
        // again to see entries added later.
        return calls.subList(mark, calls.size());
    }
}
