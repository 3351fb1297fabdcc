/*
 * Drives one whole session through Host in the container's call order and prints each step's
 * result after ">>> ", so a run reads as a transcript. Host's waits idle the main looper, letting
 * asynchronous answers land before each print. System properties choose the game id, amount,
 * exInfo and exit button, with the defaults 1001, 6.5, empty and positive.
 */
package com.alnovio.cooperation.content;

import com.alnovio.cooperation.container.bean.PayInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;

import standin.BackEnd;

/**
 * The start: plays the container's part once, on the channel of -Dchannel (the back end
 * stand-in answers it to the ACTIVATE report), for the game of -DgameId, paying -Damount
 * (with -DexInfo); where uninit asks in a dialog, the user presses -DexitButton.
 * Run: mvn -q test -Dtest=GameStart -Dchannel=OP
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

    @Test
    public void run() throws Exception {
        Host host = new Host();
        print("prepare + init", host.init(System.getProperty("gameId", "1001")));
        host.sdk.onCreate(host.activity);
        host.sdk.onStart(host.activity);
        host.sdk.onResume(host.activity);
        print("onCreate, onStart, onResume", "done");
        print("login", host.login() + " uid=" + host.sdk.getUid() + " session=" + host.sdk.getSession());
        print("queries", "isLogin=" + host.sdk.isLogin() + " gameId=" + host.sdk.getGameId() + " cpId=" + host.sdk.getCpId()
                + " accountName=" + host.sdk.getAccountName() + " chnlName=" + host.sdk.getChnlName()
                + " devicesId=" + host.sdk.getDevicesId());
        Host.Answer<String> logout = new Host.Answer<>();
        // The listener has to be in place before logout, which takes no callback of its own; its
        // answer is read through this Answer.
        host.sdk.setLogoutListener(logout);
        print("setLogoutListener", "set");
        host.sdk.submitGameRoleInfo(host.activity, "enter", 3, "S3", "r1", "Hero", 12, 2, 5000L,
                "{\"createTime\":\"1700000000\",\"balance\":\"100\"}");
        host.sdk.submitExtendData(host.activity, new HashMap<>(Collections.singletonMap("event", "start")));
        // Role and extend reports reach the back end asynchronously, so this waits, up to
        // Host.WAIT_MS, for a request of type CHARACTER before printing.
        Host.waitFor(() -> BackEnd.requests().stream().anyMatch(r -> r.contains("type=CHARACTER")));
        print("submitGameRoleInfo enter, submitExtendData", "sent");
        PayInfo payInfo = Host.payInfo(Float.parseFloat(System.getProperty("amount", "6.5")));
        print("pay " + payInfo.getCpFee(), host.pay(payInfo));
        host.sdk.showFloatView(host.activity);
        host.sdk.hideFloatView(host.activity);
        host.sdk.onPause(host.activity);
        host.sdk.onStop(host.activity);
        host.sdk.onRestart(host.activity);
        host.sdk.onNewIntent(host.activity.getIntent());
        // Forwards request code 1 with result 0, which is Activity.RESULT_CANCELED, and no data.
        host.sdk.onActivityResult(host.activity, 1, 0, null);
        print("float view, onPause, onStop, onRestart, onNewIntent, onActivityResult", "done");
        host.sdk.logout(host.activity);
        print("logout", Host.await(logout));
        Host.Answer<String> uninit = new Host.Answer<String>() {
            @Override
            public void onCallback(int code, String data) {
                super.onCallback(code, data);
                print("uninit", this); // on arrival: some channels end the process right after it
            }
        };
        // An answer that arrived during Host.uninit was already printed by the override; otherwise
        // this prints "no answer", and a late answer still prints when it comes.
        if (!host.uninit(uninit).done) {
            print("uninit", uninit);
        }
        host.sdk.onDestroy(host.activity);
        print("onDestroy", "done");
    }

    private static void print(String call, Object result) {
        System.out.println(">>> " + call + ": " + result);
    }
}
