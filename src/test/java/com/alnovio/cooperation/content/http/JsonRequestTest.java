/*
 * Checks the sign on a JsonRequest: for a POST it is the lowercase hex MD5 of body, game key and
 * game id joined with no separator, zero-padded to 32 digits, and the body is sent unchanged. A
 * request built without a body has no headers and an empty body. prepare runs first so
 * DefaultSDKImpl holds its context and settings.
 */
package com.alnovio.cooperation.content.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alnovio.cooperation.content.config.StorageConfig;
import com.alnovio.cooperation.content.impl.DefaultSDKImpl;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.security.MessageDigest;

@RunWith(RobolectricTestRunner.class)
public class JsonRequestTest {

    @Test
    public void postIsSignedWithBodyGameKeyAndGameId() throws Exception {
        new DefaultSDKImpl().prepare(RuntimeEnvironment.getApplication());
        StorageConfig.setGameId("g7");
        JsonRequest post = new JsonRequest("http://h/p", "{\"k\":1}", new RequestCallback<JSONObject>());

        byte[] md5 = MessageDigest.getInstance("MD5").digest("{\"k\":1}demo_game_keyg7".getBytes("UTF-8"));
        // %032x keeps leading zeros that BigInteger would drop, and the signum 1 keeps the digest
        // positive.
        assertEquals(String.format("%032x", new BigInteger(1, md5)), post.getHeader().get("sign"));
        assertEquals("{\"k\":1}", new String(post.getBody(), "UTF-8"));

        JsonRequest get = new JsonRequest("http://h/p", new RequestCallback<JSONObject>());
        assertTrue(get.getHeader().isEmpty());
        assertEquals(0, get.getBody().length);
    }
}
