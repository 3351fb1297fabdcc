/*
 * Drives channel BDG through the Host harness and checks three things: the answers, the Baidu SDK
 * calls recorded by ChannelSdk, and the requests recorded by BackEnd. Both records are global
 * across tests, so setUp notes their sizes. The calls, lastCall and last helpers then look only
 * past those marks. Login answers carry JSON ids. A simulated account switch from BDGameSDK
 * re-answers the same login listener. Pay depends on login and on ChannelSdk.setPaid.
 */
package com.alnovio.cooperation.content.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alnovio.cooperation.content.Host;
import com.baidu.gamesdk.BDGameSDK;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.BackEnd;
import standin.ChannelSdk;

/**
 * Channel BDG (BaiduGFAdapter and the Baidu SDK stand-in), through DefaultSDKImpl as the container drives it.
 */
@RunWith(RobolectricTestRunner.class)
public class BaiduGFJobsTest {

    private Host host;
    /**
     * Sizes of the global call and request records when this test began.
     */
    private int callsBefore;
    private int requestsBefore;

    @Before
    public void setUp() throws Exception {
        BackEnd.setChannel("BDG");
        ChannelSdk.setPaid(false);
        host = new Host();
        callsBefore = ChannelSdk.calls().size();
        requestsBefore = BackEnd.requests().size();
    }

    private Host.Answer<String> initAndLogin() {
        assertEquals("0 init succ", host.init("1001").toString());
        return host.login();
    }

    @Test
    public void initConfiguresBaiduFromTheChannelSettingsAndForwardsResumeAndPause() {
        assertEquals("0 init succ", host.init("1001").toString());

        assertEquals("BDG", host.sdk.getChnlName());
        // appId, appKey, mode, domain and orientation all come from the BDG channel settings
        // served by BackEnd.
        assertTrue(calls().contains("BAIDU init appId=10000001 appKey=demo_baidu_app_key mode=WEAK_LINE"
                + " domain=RELEASE orientation=LANDSCAPE"));
        host.sdk.onResume(host.activity);
        assertEquals("BAIDU onResume", lastCall());
        host.sdk.onPause(host.activity);
        assertEquals("BAIDU onPause", lastCall());
    }

    @Test
    public void loginBindsTheBaiduUserAndAnswersItsIds() throws Exception {
        Host.Answer<String> login = initAndLogin();

        String baiduUid = ChannelSdk.userId(host.activity);
        assertEquals(0, login.code);
        // The login text is JSON. identifyId is Baidu's uid, userId is the SDK's own uid, gameId
        // is the value passed to init, and accessToken must not be empty.
        JSONObject json = new JSONObject(login.data);
        assertEquals(baiduUid, json.getString("identifyId"));
        assertEquals(host.sdk.getUid(), json.getString("userId"));
        assertEquals("1001", json.getString("gameId"));
        assertFalse(json.getString("accessToken").isEmpty());
        String bind = last("/v2/user/bind");
        assertTrue(bind, bind.contains("chnlId=BDG") && bind.contains("chnlUserid=" + baiduUid)
                && bind.contains("chnlToken=" + baiduUid + "."));
        assertTrue(host.sdk.isLogin());
        assertTrue(calls().contains("BAIDU showFloatView"));
    }

    @Test
    public void aFloatingWindowSwitchAnswersTheNewAccountsIdsAndPaysAsIt() throws Exception {
        Host.Answer<String> login = initAndLogin();
        // Clears done so the same answer can be seen again when the switch answers it.
        login.done = false;

        BDGameSDK.switchAccount("player2"); // no logout listener is set

        // The switch re-answers the login listener with the new account's ids. Pay afterwards
        // sends player2 as cpUid.
        assertTrue(Host.waitFor(() -> login.done));
        JSONObject json = new JSONObject(login.data);
        assertEquals("player2", json.getString("identifyId"));
        assertEquals(host.sdk.getUid(), json.getString("userId"));
        assertEquals("1 unpaid", host.pay(Host.payInfo(1f)).toString());
        assertTrue(lastCall(), lastCall().endsWith(" cpUid=player2"));
    }

    @Test
    public void payNeedsLoginThenHandsTheOrderInFenAndAnswersTheResult() {
        assertEquals("0 init succ", host.init("1001").toString());
        // Pay before login answers code 1 need login.
        assertEquals("1 need login", host.pay(Host.payInfo(6.5f)).toString());
        host.login();

        assertEquals("1 unpaid", host.pay(Host.payInfo(19.9f)).toString());
        String uid = ChannelSdk.userId(host.activity);
        // 19.9 yuan goes to Baidu as 1990 fen, while the order create request keeps cpFee in yuan.
        assertTrue(lastCall(), lastCall().matches("BAIDU pay order=T\\d+ amount=1990 product=60 gems ratio=1 extInfo= cpUid="
                + uid));
        assertTrue(last("/v2/order/create").contains("cpFee=19.9"));

        ChannelSdk.setPaid(true);
        assertEquals("0 支付成功:paid", host.pay(Host.payInfo(0.29f)).toString());
        // 0.29f is stored as slightly less than 0.29, so this checks the conversion still yields
        // 29 fen. The success text is the message and the paid result joined by a colon.
        assertTrue(lastCall(), lastCall().contains(" amount=29 "));
    }

    @Test
    public void roleReportReachesBaiduOnceTheBackEndAcceptsIt() {
        initAndLogin();

        host.sdk.submitGameRoleInfo(host.activity, "enter", 3, "S3", "r1", "Hero", 12, 2, 5000L, "");
        // The Baidu report arrives asynchronously after the role is submitted.
        assertTrue(Host.waitFor(() -> lastCall().startsWith("BAIDU report")));
        // nick is the role name, role the role id, region the server name, server the server id,
        // then level and power.
        assertEquals("BAIDU report {\"nick\":\"Hero\",\"role\":\"r1\",\"region\":\"S3\",\"server\":3,\"level\":12,\"power\":5000}",
                lastCall());
        String role = BackEnd.requests().stream().skip(requestsBefore).filter(r -> r.contains("type=CHARACTER")).reduce((a, b) -> b).get();
        assertTrue(role, role.contains("action=enter") && role.contains("power=5000"));

        // With power null, the report leaves the power key out.
        host.sdk.submitGameRoleInfo(host.activity, "levelup", 3, "S3", "r1", "Hero", 13, 2, null, "");
        assertTrue(Host.waitFor(() -> lastCall().contains("\"level\":13")));
        assertFalse(lastCall(), lastCall().contains("power"));
    }

    @Test
    public void logoutAnswersTheListenerAndExitAnswersAndFinishesTheGame() {
        initAndLogin();
        Host.Answer<String> logout = new Host.Answer<>();
        host.sdk.setLogoutListener(logout);

        host.sdk.logout(host.activity);

        assertEquals("0 logout success", Host.await(logout).toString());
        assertTrue(last("/v2/user/logout") != null);
        assertTrue(lastCall().startsWith("BAIDU logout"));
        assertFalse(host.sdk.isLogin());
        assertEquals("0 uninit success", host.uninit().toString());
        List<String> calls = calls();
        // Uninit ends with exit and then closeFloatView, and the game activity is finishing.
        assertEquals("BAIDU exit", calls.get(calls.size() - 2));
        assertEquals("BAIDU closeFloatView", calls.get(calls.size() - 1));
        assertTrue(host.activity.isFinishing());
    }

    /** The channel SDK calls and back end requests of this test only (both records are global). */
    private List<String> calls() {
        List<String> all = ChannelSdk.calls();
        // Everything after callsBefore in the global list, seen through subList.
        return all.subList(callsBefore, all.size());
    }

    private String lastCall() {
        List<String> calls = calls();
        // Gives an empty string when nothing was called, so startsWith checks inside waitFor can
        // run before the first call.
        return calls.isEmpty() ? "" : calls.get(calls.size() - 1);
    }

    private String last(String path) {
        // Matching the path plus a space keeps longer paths with the same prefix out. The result
        // is the latest match, or null if there is none.
        return BackEnd.requests().stream().skip(requestsBefore).filter(r -> r.startsWith(path + " ")).reduce((a, b) -> b).orElse(null);
    }
}
