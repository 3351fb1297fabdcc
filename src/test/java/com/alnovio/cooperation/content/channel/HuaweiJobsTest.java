/*
 * Runs the HW channel through DefaultSDKImpl: init, sign-in, pay, purchase recovery, role reports,
 * lifecycle events, logout and exit. Sign-in and the cashier answer through onActivityResult. To
 * change or hold back a cashier result, cashier turns off host.forwardResults and builds
 * StandInPayActivity itself. A paid purchase is reported to the back end at NOTIFY and then
 * consumed. notifiedOrders reads the order ids of those reports from BackEnd's request log, and
 * lastCallConsumes checks that the newest SDK call consumed a token. A report that fails is kept
 * in the order_cache preferences and is sent again on the next init.
 */
package com.alnovio.cooperation.content.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import com.alnovio.cooperation.container.bean.PayInfo;
import com.alnovio.cooperation.content.Host;
import com.huawei.hms.iap.StandInPayActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.BackEnd;
import standin.ChannelSdk;

/**
 * Jobs 2-7 on channel HW (HuaweiAdapter on the HMS stand-in), through DefaultSDKImpl as the
 * container drives it; sign-in (8888) and pay (6666) come back through onActivityResult.
 */
@RunWith(RobolectricTestRunner.class)
public class HuaweiJobsTest {
    /**
     * This is the path of the back-end request that reports a paid purchase, and notifiedOrders
     * keys on it.
     */
    private static final String NOTIFY = "/v2/order/notify/huawei";

    private Host host;

    @Before
    public void setUp() throws Exception {
        BackEnd.setChannel("HW");
        ChannelSdk.setPaid(false);
        host = new Host();
    }

    private void initAndLogin() {
        assertEquals("0 init success", host.init("1001").toString());
        // Only the code is checked here; the login data is checked in its own test.
        assertEquals(0, host.login().code);
    }

    @Test
    public void initStartsHmsAndChecksOwnedPurchasesAndUpdates() {
        assertEquals("0 init success", host.init("1001").toString());

        assertEquals("HW", host.sdk.getChnlName());
        // The update check can come after init answers, so the test waits for it before reading
        // the log.
        Host.waitFor(() -> ChannelSdk.calls().stream().anyMatch(c -> c.startsWith("HW check update")));
        List<String> calls = ChannelSdk.calls();
        assertTrue(calls.contains("HW init app=" + host.activity.getPackageName()));
        // With no earlier purchase, the owned-purchase check must find none.
        assertTrue(calls.contains("HW owned purchases priceType=0 count=0"));
    }

    @Test
    public void loginSignsInThroughTheActivityResultAndBindsThePlayer() throws Exception {
        assertEquals("0 init success", host.init("1001").toString());

        Host.Answer<String> login = host.login();

        String user = ChannelSdk.userId(host.activity);
        assertEquals(0, login.code);
        JSONObject json = new JSONObject(login.data);
        assertEquals(host.sdk.getUid(), json.getString("userId"));
        assertEquals(user, json.getString("identifyId"));
        String bind = Host.lastRequest("/v2/user/bind");
        // The token begins with the user id and a dot, and the bind carries playerId inside a JSON
        // value.
        assertTrue(bind, bind.contains("chnlId=HW") && bind.contains("chnlUserid=" + user)
                && bind.contains("chnlToken=" + user + ".") && bind.contains("\"playerId\":\"" + user + "\""));
        assertTrue(host.sdk.isLogin());
        // The GAMEBEGIN event can come after the login answer, so it is awaited.
        Host.waitFor(() -> ChannelSdk.calls().contains("HW player event GAMEBEGIN player=" + user));
        assertTrue(ChannelSdk.calls().contains("HW player event GAMEBEGIN player=" + user));
    }

    @Test
    public void signInResultWithoutAccountFailsTheLogin() {
        initAndLogin();
        Host.Answer<String> login = new Host.Answer<>();
        host.sdk.login(host.activity, "", login);
        // Sign-in starts an activity for result with request code 8888.
        ShadowActivity.IntentForResult screen = shadowOf(host.activity).getNextStartedActivityForResult();
        assertEquals(8888, screen.requestCode);

        // Neither a null intent nor an empty one carries an account; between them they must
        // produce the login-fail answer without throwing.
        host.sdk.onActivityResult(host.activity, 8888, Activity.RESULT_CANCELED, null);
        host.sdk.onActivityResult(host.activity, 8888, Activity.RESULT_CANCELED, new Intent());

        assertEquals("1 login fail", Host.await(login).toString());
    }

    @Test
    public void payHandsTheOrderToTheCashierAndAnswersUnpaidOrPaid() {
        initAndLogin();

        // While unpaid, the cashier answers cancel. 6.5 goes to the cashier as 650 in fen, while
        // the order is created with cpFee=6.5.
        assertEquals("1 pay ORDER_STATE_CANCEL", host.pay(gems("gems_650")).toString());
        String pay = ChannelSdk.calls().stream().filter(c -> c.startsWith("HW pay")).reduce((a, b) -> b).get();
        assertTrue(pay, pay.matches("HW pay order=T\\d+ amount=650 product=gems_650 priceType=0"));
        assertTrue(Host.lastRequest("/v2/order/create").contains("cpFee=6.5"));
        // An empty product id must fail with error 60901; only that prefix is checked.
        assertTrue(host.pay(gems("")).toString().startsWith("1 pay error:60901status:"));

        ChannelSdk.setPaid(true);
        assertEquals("0 pay ORDER_STATE_SUCCESS", host.pay(gems("gems_650")).toString());
        String order = lastOrder();
        // The notify report is sent after the pay answer, so the test waits for one that names
        // this order.
        assertTrue(Host.waitFor(() -> Host.lastRequest(NOTIFY) != null && Host.lastRequest(NOTIFY).contains("tradeId=" + order)));
        String notify = Host.lastRequest(NOTIFY);
        assertTrue(notify, notify.contains("chnlTradeId=HW") && notify.contains("productId=gems_650")
                && notify.contains("payFee=650") && notify.contains("purchaseToken="));
        // After the report, the purchase token must be consumed; the token is 36 characters of hex
        // digits and dashes.
        assertTrue(Host.waitFor(HuaweiJobsTest::lastCallConsumes));
    }

    @Test
    public void purchaseFailingTheSignatureCheckStaysOwnedAndIsRecoveredOnTheNextPay() {
        initAndLogin();
        ChannelSdk.setPaid(true);
        Host.Answer<String> pay = new Host.Answer<>();
        Intent result = cashier(pay, gems("gems_650"));
        String order = lastOrder();

        // Lowering the price inside the signed purchase data makes the signature check fail.
        result.putExtra("inAppPurchaseData", result.getStringExtra("inAppPurchaseData").replace("\"price\":650", "\"price\":1"));
        host.sdk.onActivityResult(host.activity, 6666, Activity.RESULT_OK, result);

        assertEquals("1 pay sign error", Host.await(pay).toString());
        // A purchase that fails the check is not reported and stays owned. The next pay for the
        // same product answers ORDER_PRODUCT_OWNED and must then report and consume it.
        assertFalse(notifiedOrders().contains(order));
        assertEquals("1 pay ORDER_PRODUCT_OWNED", host.pay(gems("gems_650")).toString());
        assertTrue(Host.waitFor(() -> notifiedOrders().contains(order)));
        assertTrue(Host.waitFor(HuaweiJobsTest::lastCallConsumes));
    }

    @Test
    public void nextStartRecoversTheUnconsumedPurchaseAndResendsTheCachedOrder() throws Exception {
        initAndLogin();
        ChannelSdk.setPaid(true);
        // This purchase's result is never delivered, leaving it paid but unconsumed.
        cashier(new Host.Answer<>(), gems("gems_650"));
        String unconsumed = lastOrder();
        // failNext makes the report of the next purchase fail, so that order has to be cached.
        BackEnd.failNext(NOTIFY);
        assertEquals("0 pay ORDER_STATE_SUCCESS", host.pay(gems("gems_300")).toString());
        String cached = lastOrder();
        SharedPreferences cache = host.activity.getSharedPreferences("order_cache", 0);
        // The failed order must appear in the hw_order_key entry of the order_cache preferences.
        assertTrue(Host.waitFor(() -> cache.getString("hw_order_key", "").contains(cached)));
        assertFalse(notifiedOrders().contains(unconsumed));
        // This counts the reports for the cached order so far, so that exactly one more is
        // expected after the restart.
        long sent = notifiedOrders().stream().filter(cached::equals).count();

        // A new Host plays the next launch: its init must report the unconsumed purchase, resend
        // the cached order once and then remove it from the cache.
        host = new Host();
        assertEquals("0 init success", host.init("1001").toString());

        assertTrue(Host.waitFor(() -> notifiedOrders().contains(unconsumed)
                && notifiedOrders().stream().filter(cached::equals).count() == sent + 1));
        assertTrue(Host.waitFor(() -> !cache.getString("hw_order_key", "").contains(cached)));
        assertTrue(Host.waitFor(HuaweiJobsTest::lastCallConsumes));
    }

    @Test
    public void roleReportStopRestartLogoutAndConfirmedExit() {
        initAndLogin();
        String user = ChannelSdk.userId(host.activity);
        int before = BackEnd.requests().size();
        host.sdk.submitGameRoleInfo(host.activity, "enter", 3, "S3", "r1", "Hero", 12, 2, 5000L, "");
        assertTrue(Host.waitFor(() -> BackEnd.requests().stream().skip(before).anyMatch(r -> r.contains("type=CHARACTER"))));
        // This is the newest CHARACTER request since the size taken before the report.
        String role = BackEnd.requests().stream().skip(before).filter(r -> r.contains("type=CHARACTER")).reduce((a, b) -> b).get();
        assertTrue(role, role.contains("action=enter") && role.contains("roleName=Hero") && role.contains("power=5000"));

        host.sdk.onStop(host.activity);
        host.sdk.onRestart(host.activity);
        List<String> calls = ChannelSdk.calls();
        // onStop must send GAMEEND and onRestart GAMEBEGIN for the signed-in player, as the last
        // two calls in that order.
        assertEquals("HW player event GAMEEND player=" + user, calls.get(calls.size() - 2));
        assertEquals("HW player event GAMEBEGIN player=" + user, calls.get(calls.size() - 1));

        Host.Answer<String> logout = new Host.Answer<>();
        host.sdk.setLogoutListener(logout);
        host.sdk.logout(host.activity);
        // On this channel the logout answer reads SUCCESS, and both the server logout request and
        // the SDK sign-out must have happened.
        assertEquals("0 SUCCESS", Host.await(logout).toString());
        assertTrue(Host.lastRequest("/v2/user/logout") != null && ChannelSdk.calls().stream().anyMatch(c -> c.startsWith("HW sign-out")));
        assertFalse(host.sdk.isLogin());

        assertEquals("0 uninit success", host.uninit().toString());
        // After uninit, login is refused until init runs again.
        assertEquals("1 please init first", host.login().toString());
    }

    private static PayInfo gems(String productId) {
        // Every gems order costs 6.5; only the product id in exInfo changes.
        PayInfo info = Host.payInfo(6.5f);
        info.setExInfo(productId);
        return info;
    }

    /** Pays, and the game ends after the cashier answered and before its result came back. */
    private Intent cashier(Host.Answer<String> answer, PayInfo info) {
        // Forwarding stops so the cashier's answer can be captured here instead of being delivered
        // to the sdk.
        host.forwardResults = false;
        host.sdk.pay(host.activity, info, answer);
        // The order is created before the cashier starts, so the test waits for an activity
        // started with request code 6666.
        assertTrue(Host.waitFor(() -> shadowOf(host.activity).peekNextStartedActivityForResult() != null
                && shadowOf(host.activity).peekNextStartedActivityForResult().requestCode == 6666));
        Intent intent = shadowOf(host.activity).getNextStartedActivityForResult().intent;
        // Forwarding is turned back on, so later pays in the same test are answered through
        // onActivityResult again.
        host.forwardResults = true;
        // create() is enough to make the cashier set its result intent, which is returned
        // undelivered for the caller to edit or drop.
        return shadowOf(Robolectric.buildActivity(StandInPayActivity.class, intent).create().get()).getResultIntent();
    }

    private static boolean lastCallConsumes() {
        return Host.lastCall().matches("HW consume token=[-0-9a-f]{36}");
    }

    private static String lastOrder() {
        Matcher order = Pattern.compile("HW pay order=(\\S+)").matcher(
                ChannelSdk.calls().stream().filter(c -> c.startsWith("HW pay")).reduce((a, b) -> b).get());
        assertTrue(order.find());
        return order.group(1);
    }

    private static List<String> notifiedOrders() {
        List<String> orders = new java.util.ArrayList<>();
        for (String r : BackEnd.requests()) {
            // The pattern matches tradeId after a brace or a space, up to a comma or a brace, so
            // "{tradeId=T12, x=1}" gives T12.
            Matcher trade = Pattern.compile("[{ ]tradeId=([^,}]+)").matcher(r);
            // Only requests to NOTIFY count, so other requests that carry a tradeId are skipped.
            if (r.startsWith(NOTIFY + " ") && trade.find()) {
                orders.add(trade.group(1));
            }
        }
        return orders;
    }
}
