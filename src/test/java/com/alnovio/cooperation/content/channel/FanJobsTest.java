/*
 * Runs the FAN channel through DefaultSDKImpl from init to exit. It checks the splash dialog, the
 * bind request, pay with its signed order, the role and level reports, logout and the exit dialog.
 * Host provides the activity, the sdk and blocking helpers whose answers print as "code message".
 * BackEnd records requests, and ChannelSdk records every call to the channel SDK, with
 * Host.lastCall giving the newest. These tests do not count from a mark; checks use the newest
 * entries, or skip a size taken partway through the test. ChannelSdk.setPaid decides whether the
 * cashier reports a payment and is reset in setUp.
 */
package com.alnovio.cooperation.content.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.alnovio.cooperation.container.bean.PayInfo;
import com.alnovio.cooperation.container.bean.RealName;
import com.alnovio.cooperation.content.Host;
import com.alnovio.cooperation.content.adapter.SdkAdapter;
import com.alnovio.cooperation.content.impl.DefaultSDKImpl;
import com.alnovio.cooperation.content.widget.dialog.SplashDialog;
import com.yaoyue.release.YYReleaseSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.BackEnd;
import standin.ChannelSdk;

/**
 * Jobs 2-7 on channel FAN (FanSdkAdapter), through DefaultSDKImpl as the container drives it.
 */
@RunWith(RobolectricTestRunner.class)
public class FanJobsTest {

    private Host host;

    @Before
    public void setUp() throws Exception {
        BackEnd.setChannel("FAN");
        ChannelSdk.setPaid(false);
        host = new Host();
    }

    /**
     * It returns the login answer instead of asserting it, so tests can check its content or
     * ignore it.
     */
    private Host.Answer<String> initAndLogin() {
        assertEquals("0 init succ", host.init("1001").toString());
        return host.login();
    }

    @Test
    public void initShowsTheChannelSplash() {
        // isSplash is static and shared across tests: it is saved, cleared so that init shows the
        // splash again, and restored in finally even when an assertion fails.
        boolean shown = DefaultSDKImpl.isSplash;
        DefaultSDKImpl.isSplash = false;
        try {
            assertEquals("0 init succ", host.init("1001").toString());
            Dialog splash = ShadowDialog.getLatestDialog();
            assertTrue(splash instanceof SplashDialog);
            // The splash layout is the first child of the content frame, and its background colour
            // identifies which splash was shown.
            View layout = ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
            assertEquals(0xFF00897B, ((ColorDrawable) layout.getBackground()).getColor()); // splash_yxf
            // The splash closes on its own, and isSplash must be true once it has gone.
            Host.waitFor(() -> !splash.isShowing());
            assertTrue(DefaultSDKImpl.isSplash);
        } finally {
            DefaultSDKImpl.isSplash = shown;
        }
        // This is checked after the finally block: the init call must still be the newest SDK call
        // once the splash has finished.
        assertEquals("FAN init", Host.lastCall());
    }

    @Test
    public void loginBindsTheChannelUserWithItsPlatform() throws Exception {
        assertEquals("0 login success", initAndLogin().toString());

        String bind = Host.lastRequest("/v2/user/bind");
        // exInfo must carry pid and platformId as a JSON object.
        assertTrue(bind, bind.contains("chnlId=FAN") && bind.contains("chnlUserid=" + ChannelSdk.userId(host.activity))
                && bind.contains("exInfo={\"pid\":\"1\",\"platformId\":\"1\"}"));
        assertTrue(host.sdk.isLogin());
        assertTrue(host.sdk.getUid().startsWith("u"));
        // FAN has no real-name answer: the adapter's getRealNameInfo never calls back.
        Host.Answer<RealName> realName = new Host.Answer<>();
        // The adapter sits in a private field of DefaultSDKImpl, so adapter() reads it by
        // reflection; idling the main looper lets any posted answer run before done is checked.
        adapter().getRealNameInfo(realName);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(realName.done);
    }

    @Test
    public void aCancelledSignInIsAnswered() {
        assertEquals("0 init succ", host.init("1001").toString());
        // cancelNextLogin makes only the next sign-in cancel; the login must answer code 1 and
        // leave the sdk signed out.
        YYReleaseSDK.getInstance().cancelNextLogin();

        assertEquals("1 login cancelled", host.login().toString());
        assertFalse(host.sdk.isLogin());
    }

    @Test
    public void payHandsTheOrderInFenAndTheSignToTheSdkAndAnswersItsError() {
        assertEquals("0 init succ", host.init("1001").toString());
        assertEquals("1 need login", host.pay(Host.payInfo(1f)).toString());
        // The answer is ignored here; the sign-in only has to happen before the next pay.
        host.login();
        PayInfo info = Host.payInfo(0.29f);
        info.setExInfo("gems60");

        // 0.29f times 100 is not exactly 29 in float, so expecting amount=29 checks that the
        // conversion to fen rounds rather than truncates.
        assertEquals("1 unpaid", host.pay(info).toString());
        // Group 1 captures the order id and group 2 the notify URL, which must end with the FAN
        // notify path followed by that same order id.
        Matcher pay = Pattern.compile("FAN pay order=(T\\d+) amount=29 product=gems60/60 gems count=1 extInfo=1 "
                + "sign=[0-9a-f]{32} notifyUrl=(\\S+) role=r1 Hero level=1 server=3 zone=3 S3 vip=1").matcher(Host.lastCall());
        assertTrue(Host.lastCall(), pay.matches());
        assertTrue(pay.group(2).endsWith("/v2/pay/notify/FAN/" + pay.group(1)));
        // With payment on, the same PayInfo is paid again and must now succeed.
        ChannelSdk.setPaid(true);
        assertEquals("0 pay succ", host.pay(info).toString());
    }

    @Test
    public void roleReportSetsTheSdkRoleAndAnUpgradeReportsTheLevel() {
        initAndLogin();
        // This is the log size before the report, so the wait only looks at calls made after it.
        int from = ChannelSdk.calls().size();

        host.sdk.submitGameRoleInfo(host.activity, "upgrade", 3, "S3", "r1", "Hero", 13, 2, 5000L, "");

        assertTrue(Host.waitFor(() -> ChannelSdk.calls().stream().skip(from).anyMatch(c -> c.startsWith("FAN levelUpdate"))));
        List<String> calls = ChannelSdk.calls();
        // An upgrade must set the SDK role first, with first=true, and then send levelUpdate as
        // the newest call.
        assertEquals("FAN role role=r1 Hero level=13 server=3 zone=3 S3 vip=2 first=true", calls.get(calls.size() - 2));
        assertEquals("FAN levelUpdate role=r1 Hero level=13 server=3 zone=3 S3 vip=2", Host.lastCall());
        ChannelSdk.setPaid(true);
        // A later pay must carry the reported role, level 13 and vip 2, which shows the report is
        // kept for orders.
        assertEquals("0 pay succ", host.pay(Host.payInfo(1f)).toString());
        assertTrue(Host.lastCall(), Host.lastCall().endsWith("role=r1 Hero level=13 server=3 zone=3 S3 vip=2"));
    }

    @Test
    public void logoutAnswersTheListenerAndTheExitDialogEndsTheGame() {
        initAndLogin();
        Host.Answer<String> logout = new Host.Answer<>();
        host.sdk.setLogoutListener(logout);

        host.sdk.logout(host.activity);
        assertEquals("0 logout success", Host.await(logout).toString());
        // The last SDK call of logout must hide the floating window.
        assertEquals("FAN hideWinFloat", Host.lastCall());
        assertFalse(host.sdk.isLogin());

        Host.Answer<String> uninit = new Host.Answer<>();
        host.sdk.uninit(host.activity, uninit);
        // uninit opens an AlertDialog, and pressing its positive button must answer success, call
        // onSdkDestory and finish the activity.
        Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("0 uninit success", Host.await(uninit).toString());
        assertEquals("FAN onSdkDestory", Host.lastCall());
        assertTrue(host.activity.isFinishing());
    }

    private SdkAdapter adapter() throws Exception {
        // This reads the private adapter field of DefaultSDKImpl by reflection and throws if the
        // field is not found.
        Field field = DefaultSDKImpl.class.getDeclaredField("adapter");
        field.setAccessible(true);
        return (SdkAdapter) field.get(host.sdk);
    }
}
