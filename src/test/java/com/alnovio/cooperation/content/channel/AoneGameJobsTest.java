/*
 * Runs each job against a fresh Host, after setting the BackEnd to answer channel LD and
 * ChannelSdk to refuse payment. Outcomes are read from three places: the Answers the SDK returns,
 * the back end's request log through Host.lastRequest and count, and the channel SDK's call log
 * through Host.lastCall. The waits happen inside Host, so the assertions run after the looper has
 * done its work.
 */
package com.alnovio.cooperation.content.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alnovio.cooperation.container.bean.GameInfo;
import com.alnovio.cooperation.container.bean.PayInfo;
import com.alnovio.cooperation.container.bean.RealName;
import com.alnovio.cooperation.content.Host;
import com.alnovio.cooperation.content.adapter.SdkAdapter;
import com.alnovio.cooperation.content.impl.DefaultSDKImpl;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

import standin.BackEnd;
import standin.ChannelSdk;

/**
 * Jobs 2-7 on channel LD (AoneGameSdkAdapter), through DefaultSDKImpl as the container drives it.
 */
@RunWith(RobolectricTestRunner.class)
public class AoneGameJobsTest {

    private Host host;

    @Before
    public void setUp() throws Exception {
        // Set before the Host exists, so init's reports are already answered with LD.
        BackEnd.setChannel("LD");
        // Payment is refused until a test turns it on.
        ChannelSdk.setPaid(false);
        host = new Host();
    }

    private Host.Answer<String> initAndLogin() {
        assertEquals("0 init success", host.init("1001").toString());
        return host.login();
    }

    @Test
    public void initLoadsTheAdapterAndOpensTheLifecycleToTheSdk() {
        assertEquals("0 init success", host.init("1001").toString());

        assertEquals("LD", host.sdk.getChnlName());
        List<String> calls = ChannelSdk.calls();
        // init ends with the adapter being loaded and then initialised: LD load, then LD init, as
        // the last two calls.
        assertEquals("LD init", calls.get(calls.size() - 1));
        assertEquals("LD load", calls.get(calls.size() - 2));
        host.sdk.onResume(host.activity);
        assertEquals("LD onResume", Host.lastCall());
    }

    @Test
    public void initWithoutACallbackStillOpensLoginToTheSdk() {
        assertEquals("0 init success", host.init("1001").toString());
        GameInfo info = new GameInfo();
        info.setGameId("1001");
        // Only calls made after this point count, so the earlier init's LD init is not taken for
        // the second one.
        int from = ChannelSdk.calls().size();

        host.sdk.init(host.activity, info, true, 0, null);

        assertTrue(Host.waitFor(() -> ChannelSdk.calls().stream().skip(from).anyMatch("LD init"::equals)));
        assertEquals(0, host.login().code);
    }

    @Test
    public void loginBindsTheChannelUserAndAnswersTheBoundIds() throws Exception {
        Host.Answer<String> answer = initAndLogin();

        assertEquals(answer.toString(), 0, answer.code);
        JSONObject login = new JSONObject(answer.data);
        // identifyId carries the channel's user id, which both the bind request and the SDK call
        // name.
        String user = login.getString("identifyId");
        String bind = Host.lastRequest("/v2/user/bind");
        assertTrue(bind, bind.contains("chnlId=LD") && bind.contains("chnlUserid=" + user));
        assertEquals("LD login userId=" + user, Host.lastCall());
        assertEquals(host.sdk.getUid(), login.getString("userId"));
        assertEquals("1001", login.getString("gameId"));
        assertEquals(host.sdk.getDevicesId(), login.getString("deviceId"));
        assertFalse(login.getString("accessToken").isEmpty());
        assertTrue(host.sdk.isLogin());
        // Logging in again while already logged in answers code 0 with "already login".
        assertEquals("0 already login", host.login().toString());
        // LD has no real-name answer: the adapter's getRealNameInfo never calls back.
        Host.Answer<RealName> realName = new Host.Answer<>();
        adapter().getRealNameInfo(realName);
        // One idle of the main looper runs everything posted, yet no real-name answer arrives.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(realName.done);
    }

    @Test
    public void payNeedsTheProductIdAndHandsItWithTheOrderToTheSdk() {
        initAndLogin();
        int orders = count("/v2/order/create");
        PayInfo info = Host.payInfo(6.5f);

        // Without a productId in exInfo, pay answers code 1 with a message asking for it, and no
        // order is created, as the unchanged count shows.
        assertEquals("1 请在exInfo字段中传递当前商品对应的productId", host.pay(info).toString());
        assertEquals(orders, count("/v2/order/create"));
        info.setExInfo("gems60");
        assertEquals("1 pay fail", host.pay(info).toString());
        // The order number is T followed by digits, and the productId reaches the SDK from exInfo;
        // with payment refused, the answer is code 1.
        assertTrue(Host.lastCall(), Host.lastCall().matches("LD pay order=T\\d+ productId=gems60 chargeType=1"));
        assertTrue(Host.lastRequest("/v2/order/create").contains("cpFee=6.5"));
        ChannelSdk.setPaid(true);
        // The same PayInfo succeeds once the SDK accepts payment.
        assertEquals("0 pay success", host.pay(info).toString());
    }

    @Test
    public void roleReportReachesTheBackEndAndTheSdkByItsType() {
        initAndLogin();
        int from = BackEnd.requests().size();

        host.sdk.submitGameRoleInfo(host.activity, "create", 3, "S3", "r1", "Hero", 1, 0, 10L, "");
        // create makes two SDK calls, createRole and then roleData, so the createRole call is
        // second to last.
        assertEquals("LD createRole role=r1 Hero level=1 server=3 S3 vip=0", ChannelSdk.calls().get(ChannelSdk.calls().size() - 2));
        assertEquals("LD roleData createRole first=false role=r1 Hero level=1 server=3 S3 vip=0", Host.lastCall());
        host.sdk.submitGameRoleInfo(host.activity, "upgrade", 3, "S3", "r1", "Hero", 2, 0, 10L, "");
        assertTrue(Host.lastCall(), Host.lastCall().startsWith("LD roleData roleUp first=false"));
        host.sdk.submitGameRoleInfo(host.activity, "enter", 3, "S3", "r1", "Hero", 2, 0, 10L, "");
        // Only enter sends first=true; create and upgrade send first=false.
        assertTrue(Host.lastCall(), Host.lastCall().startsWith("LD roleData login first=true"));
        // Three role reports give three CHARACTER requests, counted from before the first; the
        // back end may receive them late, hence the wait.
        assertTrue(Host.waitFor(() -> BackEnd.requests().stream().skip(from).filter(r -> r.contains("type=CHARACTER")).count() == 3));
        assertTrue(BackEnd.requests().stream().skip(from).anyMatch(r -> r.contains("type=CHARACTER")
                && r.contains("action=create") && r.contains("roleName=Hero")));
    }

    @Test
    public void logoutAnswersTheListenerAndUninitAnswers() {
        initAndLogin();
        Host.Answer<String> logout = new Host.Answer<>();
        host.sdk.setLogoutListener(logout);

        host.sdk.logout(host.activity);

        assertEquals("0 logout success", Host.await(logout).toString());
        assertTrue(Host.lastCall().startsWith("LD logout"));
        assertFalse(host.sdk.isLogin());
        // After logout, uninit answers code 0 with success.
        assertEquals("0 success", host.uninit().toString());
    }

    private SdkAdapter adapter() throws Exception {
        // Reads DefaultSDKImpl's private adapter field, so the test can call the adapter directly
        // rather than through the SDK's own methods.
        Field field = DefaultSDKImpl.class.getDeclaredField("adapter");
        field.setAccessible(true);
        return (SdkAdapter) field.get(host.sdk);
    }

    private static int count(String path) {
        // Uses the same trailing-space prefix rule as Host.lastRequest, but counts every match.
        return (int) BackEnd.requests().stream().filter(r -> r.startsWith(path + " ")).count();
    }
}
