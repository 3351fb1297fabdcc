/*
 * Covers the SdkRequest pipeline: how the POST body and its sign are built, how parseResponse and
 * the deliver calls map the result envelope onto the callback, how FileDownloadRequest reports a
 * bad checksum or an HTTP error, and where DownloadTools puts an update APK and how often it
 * installs it. The callback and the download listeners append short strings to calls, so every
 * test checks its outcomes and their order there.
 */
package com.alnovio.cooperation.content.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.alnovio.cooperation.content.Host;
import com.alnovio.cooperation.content.api.ApiFacade;
import com.alnovio.cooperation.content.bean.ActivateBean;
import com.alnovio.cooperation.content.bean.ForceUpdateBean;
import com.alnovio.cooperation.content.download.DownloadTools;
import com.alnovio.cooperation.content.impl.DefaultSDKImpl;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.ResponseBody;

import standin.BackEnd;

@RunWith(RobolectricTestRunner.class)
public class SdkRequestTest {

    private final List<String> calls = new ArrayList<>();

    private final RequestCallback<ActivateBean> callback = new RequestCallback<ActivateBean>() {
        @Override
        public void onNetSucc(String url, Map<String, String> postparms, ActivateBean resinfo) {
            calls.add("succ " + resinfo.getChannel());
        }

        @Override
        public void onNetSucc(String url, Map<String, String> postparms, List<ActivateBean> reslist) {
            // Reads index 1, so list payloads in these tests need at least two items.
            calls.add("list " + reslist.size() + " " + reslist.get(1).getChannel());
        }

        @Override
        public void onNetError(String url, Map<String, String> postparms, String errno, String errmsg) {
            calls.add("netError " + errno + " " + errmsg);
        }

        @Override
        public void onFail(int errorNo, String errmsg) {
            calls.add("fail " + errorNo + " " + errmsg);
        }
    };

    @Before
    public void setUp() {
        new DefaultSDKImpl().prepare(RuntimeEnvironment.getApplication());
    }

    @Test
    public void postBodyIsSortedJsonSignedWithTheGameKey() throws Exception {
        // The game key is set on the RequestManager singleton and stays set after this test.
        RequestManager.getInstance().setGameKey("key1");
        // TreeMap keeps the keys sorted, so the body is built a then b.
        Map<String, String> params = new TreeMap<>();
        params.put("b", "2");
        params.put("a", "x=y");
        SdkRequest<ActivateBean> request = new SdkRequest<>("http://h/p", params, ActivateBean.class, callback);

        String body = new String(request.getBody(), "UTF-8");

        assertEquals("{\"a\":\"x\\u003dy\",\"b\":\"2\"}", body);
        byte[] md5 = MessageDigest.getInstance("MD5")
                .digest("{\"a\":\"x=y\",\"b\":\"2\"}key1YOUR_SIGN_KEY_SUFFIX".getBytes("UTF-8"));
        // Unlike JsonRequest's hex sign, this one is the Base64 of the raw MD5 over JSON, game key
        // and fixed suffix.
        assertEquals(Base64.getEncoder().encodeToString(md5), request.getHeader().get("sign"));
        assertEquals(ApiFacade.getInstance().getAccessToken(), request.getHeader().get("accessToken"));
        assertEquals(Request.POST, request.getMethod());
        // A request built without params is a GET.
        assertEquals(Request.GET, new SdkRequest<>("http://h/p", ActivateBean.class, callback).getMethod());
    }

    @Test
    public void envelopeDeliversDataOrErrors() throws Exception {
        // Outcomes in order: result 0 with an object goes to the single onNetSucc, an array to the
        // list one, result 7 with message SUCCESS to onNetError, result 5 with another message to
        // onFail with 5, text that is not JSON to onFail 1002, and HTTP 400 to onFail 400.
        deliver(200, "{\"result\":0,\"message\":\"SUCCESS\",\"data\":{\"channel\":\"OP\"}}");
        deliver(200, "{\"result\":0,\"message\":\"SUCCESS\",\"data\":[{\"channel\":\"A\"},{\"channel\":\"B\"}]}");
        deliver(200, "{\"result\":7,\"message\":\"SUCCESS\"}");
        deliver(200, "{\"result\":5,\"message\":\"bad sign\"}");
        deliver(200, "not json");
        deliver(400, "{\"result\":0,\"message\":\"SUCCESS\"}");

        assertEquals("succ OP", calls.get(0));
        assertEquals("list 2 B", calls.get(1));
        assertEquals("netError 7 SUCCESS", calls.get(2));
        assertEquals("fail 5 bad sign", calls.get(3));
        assertTrue(calls.get(4).startsWith("fail 1002 "));
        assertEquals("fail 400 response is null", calls.get(5));
    }

    @Test
    public void fileDownloadTellsTheCallerOfABadChecksumOrAnErrorStatus() throws Exception {
        // The first URL is downloaded but its expected checksum "00" can't match; the second is
        // not served, so the status text reaches onDownLoadFail.
        BackEnd.start();
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        for (String[] download : new String[][]{{"http://cdn.sdk.example/v2/game.apk", "00"}, {"http://cdn.sdk.example/game.apk", ""}}) {
            RequestManager.getInstance().addRequest(new FileDownloadRequest(download[0], dir.getPath(), "game.apk", download[1],
                    new FileDownloadCallback() {
                        @Override
                        public void onDownLoadSucc(File file) {
                            calls.add("succ");
                        }

                        @Override
                        public void onDownLoadFail(String msg) {
                            calls.add("fail " + msg);
                        }
                    }), null);
            // The count taken after addRequest lets waitFor see the one new callback for this
            // download.
            int before = calls.size();
            Host.waitFor(() -> calls.size() > before);
        }

        assertEquals("[fail md5 not match , fail Not Found]", calls.toString());
    }

    @Test
    public void updateApkGoesToTheAppsOwnFolderAndIsInstalledOnce() {
        Application app = RuntimeEnvironment.getApplication();
        DownloadTools tools = DownloadTools.getInstance();
        // The name "game" becomes the file game_tt.apk.
        tools.startDownloadAPK(new Gson().fromJson("{\"durl\":\"http://cdn.sdk.example/game.apk\",\"name\":\"game\"}",
                ForceUpdateBean.class), new FileDownloadCallback() {
            @Override
            public void onDownFinish() {
                calls.add("finish");
            }
        });
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(tools.getDownloadManager()).getRequest(tools.getDownloadID()));
        File apk = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "game_tt.apk");
        // The download goes into the app's own external Downloads folder.
        assertEquals(Uri.fromFile(apk).getPath(), request.getDestination().getPath());

        // The change notice is sent twice with the looper idled each time, yet finish and install
        // must happen only once.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        for (int i = 0; i < 2; i++) {
            app.getContentResolver().notifyChange(Uri.parse("content://downloads/my_downloads"), null);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("[finish]", calls.toString());
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(apk.getPath(), install.getData().getPath());
        // No second install intent was started.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        tools.uninit();
    }

    /**
     * Builds a real okhttp response with the given code and body, parses it, then delivers it as
     * the request queue would: data on success, otherwise the parsed error number and message.
     */
    private void deliver(int code, String json) throws Exception {
        SdkRequest<ActivateBean> request = new SdkRequest<>("http://h/p", ActivateBean.class, callback);
        Response<Result<ActivateBean>> response = request.parseResponse(new okhttp3.Response.Builder()
                .request(new okhttp3.Request.Builder().url("http://h/p").build())
                .protocol(Protocol.HTTP_1_1).code(code).message("")
                .body(ResponseBody.create(MediaType.parse("application/json"), json)).build());
        if (response.isSucc()) {
            request.deliverResponse(response.data);
        } else {
            assertFalse(response.isSucc());
            request.deliverError(response.errorNo, response.errorMsg);
        }
    }
}
