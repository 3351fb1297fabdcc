/*
 * Shared tests for the two SJoy channels. A subclass gives the channel id and the display name,
 * and also carries the JUnit runner annotation, because this class is abstract. setUp points the
 * back end at that channel and clears the paid flag. The tests cover init and login with the bound
 * token, failed and empty bind replies, pay results, role reports mapped to SDK calls by type, a
 * logout that switches the user and rebinds through the login callback, and uninit that leaves the
 * adapter unusable. Two helpers filter the recorded SDK calls by prefix.
 */
package com.alnovio.cooperation.content.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alnovio.cooperation.content.Host;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.BackEnd;
import standin.ChannelSdk;

/**
 * Jobs 2-7 of the two SJoy adapters (channels XQ and XQYYB, one SDK), through DefaultSDKImpl as
 * the container drives it. Each channel's class names its channel id and display name.
 */
public abstract class SJoyJobs {

    /**
     * The channel id sent to the back end and used to build the expected app key.
     */
    private final String channel;
    /**
     * The name getChnlName() must return for this channel.
     */
    private final String chnlName;
    private Host host;

    SJoyJobs(String channel, String chnlName) {
        this.channel = channel;
        this.chnlName = chnlName;
    }

    @Before
    public void setUp() throws Exception {
        BackEnd.setChannel(channel);
        ChannelSdk.setPaid(false);
        host = new Host();
    }

    private Host.Answer<String> initAndLogin() {
        assertEquals("0 init success", host.init("1001").toString());
        return host.login();
    }

    @Test
    public void initAndLoginBindTheSdkTokenWithTheAppConfigsChannel() {
        // The app key follows from the channel id: "XQ" gives "demo_xq_appkey".
        String appKey = "demo_" + channel.toLowerCase() + "_appkey";

        assertEquals("0 login succ", initAndLogin().toString());

        assertEquals("SJoy init appKey=" + appKey, lastCall("SJoy init"));
        String bind = Host.lastRequest("/v2/user/bind");
        // The comma after the channel id keeps "chnlId=XQ" from matching a request for XQYYB.
        // chnlUserid is always 0 here, the token starts with the SDK user id and a dot, and exInfo
        // is "cch_" plus the app key.
        assertTrue(bind, bind.contains("chnlId=" + channel + ",") && bind.contains("chnlUserid=0")
                && bind.contains("chnlToken=" + ChannelSdk.userId(host.activity) + ".")
                && bind.contains("exInfo=cch_" + appKey));
        assertTrue(host.sdk.isLogin());
        assertTrue(host.sdk.getUid().startsWith("u"));
        assertEquals(chnlName, host.sdk.getChnlName());
    }

    @Test
    public void failedBindAnswersLoginFailAndShowsTheNotice() {
        // The notice is set before init, so the failed bind below can show its dialog.
        BackEnd.setNotice(new String[0], new String[0]);
        assertEquals("0 init success", host.init("1001").toString());
        BackEnd.failNext("/v2/user/bind");

        assertEquals("1 login fail", host.login().toString());
        assertFalse(host.sdk.isLogin());
        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() != null));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // An empty bind reply must fail login just as an error reply does.
        BackEnd.emptyNext("/v2/user/bind");
        assertEquals("1 login fail", host.login().toString());
        assertFalse(host.sdk.isLogin());
    }

    @Test
    public void payHandsTheOrderToTheSdkAndAnswersItsResult() {
        initAndLogin();

        assertEquals("1 pay fail", host.pay(Host.payInfo(6f)).toString());
        String pay = lastCall("SJoy pay");
        // The amount stays in whole yuan: 6f arrives as 6, not 600.
        assertTrue(pay, pay.matches("SJoy pay order=T\\d+ amount=6 .*"));
        assertTrue(pay, pay.contains("order_name=60 gems") && pay.contains("role_id=r1") && pay.contains("server_name=S3"));

        ChannelSdk.setPaid(true);
        assertEquals("0 pay succ", host.pay(Host.payInfo(30f)).toString());
        assertTrue(lastCall("SJoy pay").contains(" amount=30 "));

        // Both a failed order creation and an empty one must answer pay failure before the SDK is
        // reached.
        BackEnd.failNext("/v2/order/create");
        assertEquals("1 pay fail", host.pay(Host.payInfo(6f)).toString());
        BackEnd.emptyNext("/v2/order/create");
        assertEquals("1 pay fail", host.pay(Host.payInfo(6f)).toString());
    }

    @Test
    public void roleReportReachesTheSdkCallOfItsTypeAfterTheBackEnd() {
        initAndLogin();
        int requests = BackEnd.requests().size();

        // Each row pairs the action passed in with the SDK call name it should produce.
        String[][] types = {{"enter", "roleEnterGame"}, {"upgrade", "roleUpgrade"}, {"create", "roleCreate"}};
        for (String[] type : types) {
            // Counting the role calls beforehand makes index before point at the call produced by
            // this submit.
            int before = roleCalls().size();
            host.sdk.submitGameRoleInfo(host.activity, type[0], 3, "S3", "r1", "Hero", 12, 2, 5000L, "1700000000");
            assertTrue(type[1], Host.waitFor(() -> roleCalls().size() > before));
            String role = roleCalls().get(before);
            assertTrue(role, role.startsWith("SJoy " + type[1] + " {") && role.contains("roleId=r1")
                    && role.contains("roleLevel=12") && role.contains("roleName=Hero") && role.contains("timeCreate=1700000000")
                    && role.contains("timeLevelUp=-1") != type[0].equals("upgrade"));
        }
        // Only the upgrade report is checked at the back end, and it must carry this channel's id.
        assertTrue(BackEnd.requests().stream().skip(requests).anyMatch(r -> r.contains("type=CHARACTER")
                && r.contains("action=upgrade") && r.contains("chnlId=" + channel + ",")));
    }

    @Test
    public void logoutSwitchesTheUserWhoIsBoundAgainThroughTheLoginCallback() {
        initAndLogin();
        // The first session is kept so the test can see that the re-login issued a new one.
        String firstSession = host.sdk.getSession();
        Host.Answer<String> logout = new Host.Answer<>();
        host.sdk.setLogoutListener(logout);

        host.sdk.logout(host.activity);

        assertEquals("0 logout succ", Host.await(logout).toString());
        assertTrue(Host.lastRequest("/v2/user/logout") != null);
        assertTrue(lastCall("SJoy switch") != null);
        // Logout makes the SDK switch accounts. Its login callback then binds again, so the test
        // waits for a logged-in state with a different session.
        assertTrue(Host.waitFor(() -> host.sdk.isLogin() && !firstSession.equals(host.sdk.getSession())));
        int logins = (int) ChannelSdk.calls().stream().filter(c -> c.startsWith("SJoy login")).count();
        assertEquals("0 login succ", host.login().toString());
        // After the switch, an explicit login must still make exactly one more SDK login call.
        assertEquals(logins + 1, ChannelSdk.calls().stream().filter(c -> c.startsWith("SJoy login")).count());
    }

    @Test
    public void logoutWithoutAListenerStillSwitchesTheUser() {
        initAndLogin();
        String firstSession = host.sdk.getSession();

        // The switch and rebind happen even when no logout listener is set.
        host.sdk.logout(host.activity);

        assertTrue(Host.waitFor(() -> host.sdk.isLogin() && !firstSession.equals(host.sdk.getSession())));
    }

    @Test
    public void uninitExitsAndLeavesTheAdapterUninitialised() {
        initAndLogin();

        assertEquals("0 exit succ", host.uninit().toString());

        assertEquals("SJoy exit", Host.lastCall());
        int calls = ChannelSdk.calls().size();
        // After uninit, login must make no SDK call at all; the count stays the same.
        host.sdk.login(host.activity, "", new Host.Answer<>());
        assertEquals(calls, ChannelSdk.calls().size());
    }

    private static java.util.List<String> roleCalls() {
        // Keeps every role call in recorded order, so index before is the first one after a
        // submit.
        return ChannelSdk.calls().stream().filter(c -> c.startsWith("SJoy role")).collect(java.util.stream.Collectors.toList());
    }

    private static String lastCall(String prefix) {
        // Returns the newest call with the prefix, or null when none matches.
        return ChannelSdk.calls().stream().filter(c -> c.startsWith(prefix)).reduce((a, b) -> b).orElse(null);
    }
}
