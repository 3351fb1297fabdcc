/*
 * Drives a Host with channel KM through init, login, bind failure, pay, role reports, logout,
 * uninit and a second init while the splash flag is off, reading the ChannelSdk call record and
 * the BackEnd request record. setUp resets the channel and unpaid mode and builds a new Host for
 * each test. Pay goes through a local payInfo that adds an exInfo string, and the role reported
 * before a pay must appear in that pay's SDK call. Static state that a test changes, the default
 * locale and DefaultSDKImpl.isSplash, is restored in a finally block.
 */
package com.alnovio.cooperation.content.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alnovio.cooperation.container.bean.GameInfo;
import com.alnovio.cooperation.container.bean.PayInfo;
import com.alnovio.cooperation.content.Host;
import com.alnovio.cooperation.content.impl.DefaultSDKImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Locale;

import standin.BackEnd;
import standin.ChannelSdk;

/**
 * Jobs 2-7 on channel KM (KumiSdkAdapter over the Huo SDK), through DefaultSDKImpl as the
 * container drives it.
 */
@RunWith(RobolectricTestRunner.class)
public class KumiJobsTest {

    private Host host;

    @Before
    public void setUp() throws Exception {
        BackEnd.setChannel("KM");
        ChannelSdk.setPaid(false);
        host = new Host();
    }

    private Host.Answer<String> initAndLogin() {
        assertEquals("0 Success", host.init("1001").toString());
        return host.login();
    }

    private static PayInfo payInfo(float amount) {
        PayInfo info = Host.payInfo(amount);
        // The expected pay call carries product=1001, the same value as the pid entry at the end
        // of this string.
        info.setExInfo("a;b;c;d;pid=1001");
        return info;
    }

    @Test
    public void initThenLoginBindsTheChannelUserAndShowsTheFloatView() {
        Host.Answer<String> login = initAndLogin();

        assertEquals("0 SUCCESS", login.toString());
        String user = ChannelSdk.userId(host.activity);
        String bind = Host.lastRequest("/v2/user/bind");
        assertTrue(bind, bind.contains("chnlId=KM") && bind.contains("chnlUserid=" + user)
                && bind.contains("chnlToken=" + user + "."));
        assertTrue(host.sdk.isLogin());
        assertTrue(host.sdk.getUid().startsWith("u"));
        assertEquals("KM", host.sdk.getChnlName());
        List<String> calls = ChannelSdk.calls();
        // showFloatView must be the very last SDK call after login.
        assertEquals("KM showFloatView", calls.get(calls.size() - 1));
        assertTrue(calls.contains("KM init"));
    }

    @Test
    public void failedBindAnswersError() {
        assertEquals("0 Success", host.init("1001").toString());
        // Only the next bind request fails, so login answers "1 ERROR" and the state stays logged
        // out.
        BackEnd.failNext("/v2/user/bind");

        assertEquals("1 ERROR", host.login().toString());
        assertFalse(host.sdk.isLogin());
    }

    @Test
    public void payHandsTheOrderPriceAndProductToTheSdk() {
        initAndLogin();

        assertEquals("1 支付失败", host.pay(payInfo(6.5f)).toString());
        // Before any role report the role part shows type=0, level=0 and vip=0, with server 3 S3.
        assertTrue(lastCall(), lastCall().matches("KM pay order=T\\d+ amount=6\\.5 count=1 product=1001 name=60 gems"
                + " desc=a pack of 60 gems rate=1 .* role=\\{type=0 id=r1 name=Hero level=0 vip=0 server=3 S3 .*"));

        ChannelSdk.setPaid(true);
        // Paid mode answers code 0, and 0.5 must reach the SDK as 0.5.
        assertEquals("0 支付成功", host.pay(payInfo(0.5f)).toString());
        assertTrue(lastCall(), lastCall().contains(" amount=0.5 "));
    }

    @Test
    public void payPricesTheOrderWhereTheLocaleWritesADecimalComma() {
        initAndLogin();
        Locale locale = Locale.getDefault();
        // The German locale writes 6.5 as "6,5"; the SDK call must still show amount=6.5.
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals("1 支付失败", host.pay(payInfo(6.5f)).toString());
        } finally {
            // The default is restored even if the assert fails, because later tests share the JVM
            // locale.
            Locale.setDefault(locale);
        }
        assertTrue(lastCall(), lastCall().contains(" amount=6.5 "));
    }

    @Test
    public void roleReportReachesTheSdkAndLaterPaysCarryTheRole() {
        initAndLogin();

        host.sdk.submitGameRoleInfo(host.activity, "enter", 3, "S3", "r1", "Hero", 12, 2, 5000L,
                "{\"createTime\":1700000000}");

        assertTrue(Host.waitFor(() -> lastCall().startsWith("KM role")));
        // An enter report shows role type=1.
        assertTrue(lastCall(), lastCall().startsWith("KM role type=1 id=r1 name=Hero level=12 vip=2 server=3 S3"
                + " ctime=1700000000 "));
        String role = BackEnd.requests().stream().filter(r -> r.contains("type=CHARACTER")).reduce((a, b) -> b).get();
        assertTrue(role, role.contains("action=enter") && role.contains("roleId=r1"));
        host.pay(payInfo(6.5f));
        // A later pay carries the reported level, vip and ctime, but with role type=0.
        assertTrue(lastCall(), lastCall().contains("role={type=0 id=r1 name=Hero level=12 vip=2 server=3 S3"
                + " ctime=1700000000 "));
    }

    @Test
    public void logoutAnswersTheListenerAndConfirmedExitRecyclesTheSdk() {
        initAndLogin();
        Host.Answer<String> logout = new Host.Answer<>();
        host.sdk.setLogoutListener(logout);

        host.sdk.logout(host.activity);

        assertEquals("0 logout success", Host.await(logout).toString());
        assertNotNull(Host.lastRequest("/v2/user/logout"));
        assertFalse(host.sdk.isLogin());
        assertEquals("0 uninit success", host.uninit().toString());
        assertEquals("KM recycle", lastCall());
    }

    @Test
    public void confirmedExitAndDestroyWhileTheSplashDelaysTheSdkStillWork() {
        assertEquals("0 Success", host.init("1001").toString());
        // isSplash is static and shared, so its value is saved and put back in finally.
        boolean splashed = DefaultSDKImpl.isSplash;
        DefaultSDKImpl.isSplash = false;
        try {
            GameInfo info = new GameInfo();
            info.setGameId("1001");
            // A second init runs with isSplash false, and uninit and onDestroy must still complete
            // after it.
            host.sdk.init(host.activity, info, true, 0, new Host.Answer<>());

            assertEquals("0 uninit success", host.uninit().toString());
            host.sdk.onDestroy(host.activity);
        } finally {
            DefaultSDKImpl.isSplash = splashed;
        }
    }

    private static String lastCall() {
        // Looks at the whole global record and throws if it is empty.
        List<String> calls = ChannelSdk.calls();
        return calls.get(calls.size() - 1);
    }
}
