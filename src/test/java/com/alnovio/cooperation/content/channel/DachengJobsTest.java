/*
 * Drives channel DC through the Host harness, reading SDK calls and requests from the global
 * records. It covers how a login binds the user and reads the real-name record from the static
 * DCPlatform.realNameInfo. The adapter, read by reflection, answers real-name requests from that
 * record. Submitted roles feed the DC pay and exit reports. Uninit shows an AlertDialog that only
 * its neutral button ends. Tests that change the static record restore it in finally.
 */
package com.alnovio.cooperation.content.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.alnovio.cooperation.container.bean.RealName;
import com.alnovio.cooperation.content.Host;
import com.alnovio.cooperation.content.adapter.SdkAdapter;
import com.alnovio.cooperation.content.impl.DefaultSDKImpl;
import com.dc.sdk.platform.DCPlatform;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.BackEnd;
import standin.ChannelSdk;

/**
 * Jobs 2-7 and real-name info on channel DC (DachengAdpter), through DefaultSDKImpl as the
 * container drives it.
 */
@RunWith(RobolectricTestRunner.class)
public class DachengJobsTest {

    private Host host;

    @Before
    public void setUp() throws Exception {
        BackEnd.setChannel("DC");
        ChannelSdk.setPaid(false);
        host = new Host();
    }

    private Host.Answer<String> initAndLogin() {
        assertEquals("0 init succ", host.init("1001").toString());
        return host.login();
    }

    @Test
    public void loginBindsTheChannelUserAndAnswersTheBoundIdsAndTheRealName() throws Exception {
        Host.Answer<String> login = initAndLogin();

        // The answer's text is the failure message, so a failed login shows why.
        assertEquals(login.toString(), 0, login.code);
        JSONObject ids = new JSONObject(login.data);
        assertEquals(ChannelSdk.userId(host.activity), ids.getString("identifyId"));
        assertEquals(host.sdk.getUid(), ids.getString("userId"));
        assertEquals("1001", ids.getString("gameId"));
        String bind = Host.lastRequest("/v2/user/bind");
        assertTrue(bind, bind.contains("chnlId=DC") && bind.contains("chnlUserid=" + ids.getString("identifyId")));
        assertTrue(host.sdk.isLogin());
        assertEquals("DC", host.sdk.getChnlName());
        // The JSON record the SDK hands back at login. Its fields build the expected RealName.
        JSONObject record = new JSONObject(DCPlatform.realNameInfo);
        Host.Answer<RealName> realName = new Host.Answer<>();
        adapter().getRealNameInfo(realName);
        // birthday, age, and idNumber (as IDcard) are copied over. isRealName and isAdult stay 0
        // and the other fields null.
        assertEquals("0 RealName{isRealName=0, isAdult=0, ageRange=null, playerduration=null, playerId=null, birthday="
                + record.getString("birthday") + ", IDcard=" + record.getString("idNumber") + ", age="
                + record.getString("age") + "}", realName.toString());
        assertTrue(Host.lastCall(), Host.lastCall().startsWith("DC login"));
    }

    @Test
    public void userWithoutRealNameIsAskedToRegisterAndGetsNoRealName() throws Exception {
        String saved = DCPlatform.realNameInfo;
        // The record is static, so it is cleared for this login only and restored in finally.
        DCPlatform.realNameInfo = null;
        try {
            assertEquals(0, initAndLogin().code);
        } finally {
            DCPlatform.realNameInfo = saved;
        }
        // With no record the adapter asks the SDK to register the real name. Real-name requests
        // then answer code 1 with no data.
        assertEquals("DC realNameRegister", Host.lastCall());
        Host.Answer<RealName> realName = new Host.Answer<>();
        adapter().getRealNameInfo(realName);
        assertEquals("1 null", realName.toString());
    }

    @Test
    public void aRealNameRecordWithoutAnAgeGivesNoRealName() throws Exception {
        String saved = DCPlatform.realNameInfo;
        // A record with isRealUser and birthday but no age is rejected just like a missing one.
        DCPlatform.realNameInfo = "{\"isRealUser\":\"1\",\"birthday\":\"1990-01-01\"}";
        try {
            assertEquals(0, initAndLogin().code);
        } finally {
            DCPlatform.realNameInfo = saved;
        }
        Host.Answer<RealName> realName = new Host.Answer<>();
        adapter().getRealNameInfo(realName);
        assertEquals("1 null", realName.toString());
    }

    @Test
    public void failedBindAnswersTheLoginNotTheInit() {
        Host.Answer<String> init = host.init("1001");
        BackEnd.failNext("/v2/user/bind");

        // The bind failure goes to the login listener. The init answer keeps its earlier success.
        assertEquals("1 FAIL", host.login().toString());
        assertEquals("0 init succ", init.toString());
        assertFalse(host.sdk.isLogin());
    }

    @Test
    public void payHandsTheOrderInFenWithTheRoleToTheSdk() {
        initAndLogin();
        int from = ChannelSdk.calls().size();
        // The role goes first because the pay call carries its level=12, vip=2, and coinNum=100
        // from the balance in the extra JSON.
        host.sdk.submitGameRoleInfo(host.activity, "enter", 3, "S3", "r1", "Hero", 12, 2, 5000L, "{\"balance\":\"100\"}");
        assertTrue(called(from, "DC role type=3"));

        // 0.53 yuan goes out as 53 fen. While unpaid, the SDK answers pay cancel.
        assertEquals("1 pay cancel", host.pay(Host.payInfo(0.53f)).toString());
        Matcher pay = Pattern.compile("DC pay order=(T\\d+) amount=53 buyNum=1 coinNum=100 extension=(T\\d+) .*"
                + "level=12 vip=2 .* notifyUrl=(.*)").matcher(Host.lastCall());
        assertTrue(Host.lastCall(), pay.matches());
        // extension repeats the order id. The notify URL ends with the DC notify path and that id.
        assertEquals(pay.group(1), pay.group(2));
        assertTrue(pay.group(3).endsWith("/v2/pay/notify/DC/" + pay.group(1)));
        ChannelSdk.setPaid(true);
        assertEquals("0 pay succ", host.pay(Host.payInfo(6.5f)).toString());
        // 6.5 yuan goes out as 650 fen.
        assertTrue(Host.lastCall(), Host.lastCall().contains(" amount=650 "));
    }

    @Test
    public void roleReportReachesTheBackEndAndTheSdk() {
        initAndLogin();
        int from = ChannelSdk.calls().size();
        int sent = BackEnd.requests().size();

        host.sdk.submitGameRoleInfo(host.activity, "enter", 3, "S3", "r1", "Hero", 12, 2, 5000L, "{\"balance\":\"100\"}");

        // Entering reports type=3, with money taken from the balance.
        assertTrue(called(from, "DC role type=3 role=r1 Hero level=12 server=3 S3 vip=2 power=5000 money=100"));
        assertTrue(BackEnd.requests().stream().skip(sent).anyMatch(r -> r.contains("type=CHARACTER") && r.contains("action=enter")));
    }

    @Test
    public void logoutAnswersTheListenerAndTheExitDialogEndsOnlyByItsNeutralButton() {
        initAndLogin();
        // This role, at level 1, is the one the exit report repeats later.
        host.sdk.submitGameRoleInfo(host.activity, "create", 3, "S3", "r1", "Hero", 1, 0, 10L, "");
        Host.Answer<String> logout = new Host.Answer<>();
        host.sdk.setLogoutListener(logout);
        host.sdk.logout(host.activity);
        assertEquals("0 logout account", Host.await(logout).toString());
        assertFalse(host.sdk.isLogin());

        Host.Answer<String> uninit = new Host.Answer<>();
        host.sdk.uninit(host.activity, uninit);
        AlertDialog dialog = exitDialog();
        // The positive button only closes the dialog. The uninit stays unanswered.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitFor(() -> !dialog.isShowing());
        assertFalse(uninit.done);
        // Uninit runs again to show a fresh dialog. Only its neutral button ends the game.
        host.sdk.uninit(host.activity, uninit);
        int from = ChannelSdk.calls().size();
        exitDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        assertEquals("0 uninit succ", Host.await(uninit).toString());
        // Exiting through the neutral button reports the last submitted role with type=5.
        assertTrue(called(from, "DC role type=5 role=r1 Hero level=1"));
    }

    @Test
    public void thePlatformsLogoutNeedsNoLogoutListener() {
        initAndLogin();
        int from = ChannelSdk.calls().size();

        host.sdk.logout(host.activity);

        // The SDK's logout runs and login state clears, though no logout listener was set.
        assertTrue(called(from, "DC logout"));
        assertFalse(host.sdk.isLogin());
    }

    @Test
    public void resultsReachTheSdk() {
        host.init("1001");

        host.sdk.onRequestPermissionsResult(host.activity, 7, new String[0], new int[0]);
        assertEquals("DC onRequestPermissionResult requestCode=7", Host.lastCall());
        host.sdk.onNewIntent(host.activity.getIntent());
        assertEquals("DC onNewIntent", Host.lastCall());
    }

    private AlertDialog exitDialog() {
        // Waits until the newest dialog is a showing AlertDialog. The wait's result is ignored, so
        // the cast does the failing.
        Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private SdkAdapter adapter() throws Exception {
        // Reads DefaultSDKImpl's private adapter field by reflection, so renaming it breaks at run
        // time.
        Field field = DefaultSDKImpl.class.getDeclaredField("adapter");
        field.setAccessible(true);
        return (SdkAdapter) field.get(host.sdk);
    }

    private static boolean called(int from, String prefix) {
        // Waits for any SDK call after index from that starts with prefix, and reports whether one
        // came.
        return Host.waitFor(() -> ChannelSdk.calls().stream().skip(from).anyMatch(c -> c.startsWith(prefix)));
    }
}
