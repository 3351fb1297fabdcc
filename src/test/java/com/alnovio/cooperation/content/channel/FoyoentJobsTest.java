/*
 * Runs the FUYU channel through DefaultSDKImpl. The tests check that init and login bind the
 * Foyoent user, that pay answers with the SDK's own result, that each role action reaches Foyoent
 * as its own type, and that logout and exit answer the right callbacks. The ChannelSdk call log is
 * shared, so setUp stores its size in mark, and calls() and lastCall see only this test's entries.
 * ChannelSdk.setPaid decides whether a pay succeeds and is reset before every test.
 */
package com.alnovio.cooperation.content.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alnovio.cooperation.container.SdkCallback;
import com.alnovio.cooperation.container.bean.GameInfo;
import com.alnovio.cooperation.content.Host;
import com.foyoent.FoyoentSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import standin.BackEnd;
import standin.ChannelSdk;

/**
 * Channel FUYU (FoyoentAdapter on the Foyoent SDK stand-in), through DefaultSDKImpl as the
 * container drives it.
 */
@RunWith(RobolectricTestRunner.class)
public class FoyoentJobsTest {

    private Host host;
    private int mark;

    @Before
    public void setUp() throws Exception {
        BackEnd.setChannel("FUYU");
        ChannelSdk.setPaid(false);
        host = new Host();
        // It is taken after new Host(), so only calls from this test's own steps are counted.
        mark = ChannelSdk.calls().size();
    }

    private void initAndLogin() {
        assertEquals("0 init success", host.init("1001").toString());
        assertEquals("0 login success", host.login().toString());
    }

    @Test
    public void initAndLoginBindTheFoyoentUser() {
        String user = ChannelSdk.userId(host.activity);

        initAndLogin();

        assertEquals("FUYU", host.sdk.getChnlName());
        assertTrue(calls().contains("FUYU init"));
        String bind = Host.lastRequest("/v2/user/bind");
        assertTrue(bind, bind.contains("chnlId=FUYU") && bind.contains("chnlUserid=" + user)
                && bind.contains("chnlToken=" + user + ".") && bind.matches(".*exInfo=\\d{13}.*"));
        assertTrue(host.sdk.isLogin());
        assertTrue(host.sdk.getUid().startsWith("u"));
        assertFalse(host.sdk.getSession().isEmpty());
    }

    @Test
    public void payHandsTheOrderToFoyoentAndAnswersItsResult() {
        initAndLogin();

        // Payment is off by default, so the first pay answers code 1 with the SDK's failure
        // message.
        assertEquals("1 支付失败", host.pay(Host.payInfo(6.5f)).toString());
        String call = lastCall("FUYU pay");
        // The product id is cp plus digits, and the name carries a description in parentheses;
        // level and vip are matched only loosely because no role has been reported in this test.
        assertTrue(call, call.matches("FUYU pay order=T\\d+ amount=6\\.5 product=cp\\d+/60 gems \\(a pack of 60 gems\\)"
                + " role=r1/Hero server=3/S3 extra= level=\\d+ vip=\\S+"));

        ChannelSdk.setPaid(true);
        assertEquals("0 支付成功", host.pay(Host.payInfo(0.01f)).toString());
        // The amount goes to Foyoent in the same unit as PayInfo, so 0.01 stays 0.01.
        assertTrue(lastCall("FUYU pay").contains(" amount=0.01 "));
        // It is reset at the end as well, although setUp also resets it before the next test.
        ChannelSdk.setPaid(false);
    }

    @Test
    public void aCancelledPayIsAnsweredAndAnOrderCarriesTheReportedRole() {
        initAndLogin();
        host.sdk.submitGameRoleInfo(host.activity, "enter", 3, "S3", "r1", "Hero", 12, 2, 5000L, "");
        // cancelNextPay affects only the next pay; the role is reported first so the order can be
        // checked for level 12 and vip 2.
        FoyoentSDK.getInstance().cancelNextPay();

        assertEquals("1 支付取消", host.pay(Host.payInfo(6.5f)).toString());
        assertTrue(lastCall("FUYU pay"), lastCall("FUYU pay").endsWith(" level=12 vip=2"));
    }

    @Test
    public void roleReportsGiveFoyoentTheTypeOfEachAction() {
        initAndLogin();

        // Each report is awaited before the next is sent, so the role calls are logged in action
        // order.
        for (String action : new String[]{"create", "enter", "upgrade", "exit"}) {
            int before = calls().size();
            host.sdk.submitGameRoleInfo(host.activity, action, 3, "S3", "r1", "Hero", 12, 2, 5000L, "");
            assertTrue(action, Host.waitFor(() -> calls().size() > before));
        }

        // Each role call is split on spaces, and index 2 is the type field, so "FUYU role type=2
        // ..." gives type=2.
        List<String> types = calls().stream().filter(c -> c.startsWith("FUYU role ")).map(c -> c.split(" ")[2])
                .collect(Collectors.toList());
        // The expected mapping is create to 2, enter to 3, upgrade to 4 and exit to 0.
        assertEquals(Arrays.asList("type=2", "type=3", "type=4", "type=0"), types);
        // The last report, exit, must carry levelUp=null, while the upgrade report must carry a
        // thirteen-digit levelUp.
        assertTrue(lastCall("FUYU role").contains(" levelUp=null"));
        String upgrade = calls().stream().filter(c -> c.startsWith("FUYU role type=4")).reduce((a, b) -> b).get();
        assertTrue(upgrade, upgrade.matches("FUYU role type=4 server=3/S3 roleId=r1 role=Hero level=12 vip=2 .* levelUp=\\d{13}"));
    }

    @Test
    public void logoutEndsTheServerSessionThenTheFoyoentOne() {
        initAndLogin();
        Host.Answer<String> logout = new Host.Answer<>();
        host.sdk.setLogoutListener(logout);

        host.sdk.logout(host.activity);

        assertEquals("0 logout success", Host.await(logout).toString());
        assertFalse(host.sdk.isLogin());
        assertTrue(calls().contains("FUYU logout"));
    }

    @Test
    public void exitAnswersUninitsCallbackNotInits() {
        // After answering, a successful exit ends the process with System.exit. Both callbacks
        // here throw once the exit is answered, so the run never gets that far.
        assertEquals("0 init success", host.init("1001").toString());
        // This is thrown from the uninit callback to stop the run, and assertSame later proves the
        // exception came from there.
        IllegalStateException stop = new IllegalStateException("stopped before System.exit");
        List<String> heard = new ArrayList<>();
        GameInfo info = new GameInfo();
        info.setGameId("1001");
        // A second init with its own callback shows whether the exit answer goes to the latest
        // init callback or to uninit's callback.
        host.sdk.init(host.activity, info, true, 0, answer("init", heard, stop));
        // This waits for the init answer, so heard holds exactly one entry before the exit.
        Host.waitFor(() -> !heard.isEmpty());

        host.sdk.uninit(host.activity, answer("uninit", heard, stop));
        try {
            // The stop thrown in the callback is expected to come out of waitFor; reaching fail
            // means no exit answer arrived.
            Host.waitFor(() -> heard.size() > 1);
            fail("the exit was not answered");
        } catch (IllegalStateException e) {
            assertSame(stop, e);
        }

        // Each callback must be answered once, and the exit answer must go to uninit's callback
        // alone.
        assertEquals(Arrays.asList("init 0 init success", "uninit 0 uninit success"), heard);
    }

    private static SdkCallback<String> answer(String name, List<String> heard, RuntimeException stop) {
        return (code, message) -> {
            heard.add(name + " " + code + " " + message);
            // Only messages starting with uninit throw, so the init answer is recorded and returns
            // normally.
            if (message.startsWith("uninit")) {
                throw stop;
            }
        };
    }

    private String lastCall(String prefix) {
        return calls().stream().filter(c -> c.startsWith(prefix)).reduce((a, b) -> b).orElse(null);
    }

    /** The calls the channel SDK stand-in got in this test. */
    private List<String> calls() {
        List<String> calls = ChannelSdk.calls();
        return calls.subList(mark, calls.size());
    }
}
