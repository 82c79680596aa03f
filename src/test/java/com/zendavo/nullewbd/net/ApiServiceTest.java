/*
 * Runs ApiService's Retrofit client against an OkHttp MockWebServer and inspects what goes over
 * the wire. The first test stores an access token and user code through SP_Utils and queues a
 * reply whose fields are MyAES-encrypted. It then checks that the sent request has the expected
 * path, HeAES-encrypted headers and form fields, and an MD5 sign, and that the body comes back
 * decrypted. The second test answers a token refresh with HTTP 500 and waits for
 * RefreshTokenHelper's failure callback. In both tests the server must be started before its URL
 * is read, and Constants.BASE_URL must be set before updateInstance rebuilds the client.
 */
package com.zendavo.nullewbd.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.zendavo.nullewbd.Start;
import com.zendavo.nullewbd.net.head.AddFloorHeader;
import com.zendavo.nullewbd.net.response.AddFloorEntity;
import com.zendavo.nullewbd.utils.Constants;
import com.zendavo.nullewbd.utils.HeAES;
import com.zendavo.nullewbd.utils.Md5;
import com.zendavo.nullewbd.utils.MyAES;
import com.zendavo.nullewbd.utils.SP_Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class ApiServiceTest {

    /**
     * JUnit creates a new test instance for each test, so every test gets its own server, and
     * tearDown shuts it down.
     */
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void addFloorSendsEncryptedSignedHeadersAndReadsDecryptedReply() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        SP_Utils.saveString("accessToken", "tok-1");
        SP_Utils.saveString("usercode", "u-9");
        // The reply encrypts its fields with MyAES, while the request side is checked with HeAES.
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"ok\",\"data\":{\"floor_id\":\""
                + MyAES.encrypt("12") + "\",\"floor_name\":\"" + MyAES.encrypt("一楼") + "\"}}"));
        server.start();
        // server.url only has a port once start() has run. The base URL ends in "/api/", so the
        // recorded path starts with it.
        Constants.BASE_URL = server.url("/api/").toString();
        // Rebuilds the cached client so that it uses the base URL just set.
        ApiService.updateInstance(ctx);

        Response<AddFloorEntity> response = ApiService.newInstance(ctx)
                .addFloor(new AddFloorHeader(ctx, "7", "一楼", "3")).execute();

        RecordedRequest request = server.takeRequest();
        assertEquals("/api/floor_room/add_floor.do", request.getPath());
        String token = request.getHeader("access_token");
        // The header must not carry the plain token; decrypting it with HeAES gives the stored one
        // back.
        assertNotEquals("tok-1", token);
        assertEquals("tok-1", HeAES.decrypt(token));
        assertEquals("u-9", HeAES.decrypt(request.getHeader("code")));
        assertEquals("0", HeAES.decrypt(request.getHeader("type")));
        String nonce = HeAES.decrypt(request.getHeader("nonce"));
        String timestamp = HeAES.decrypt(request.getHeader("timestamp"));
        // The sign is the MD5 of token, user code, nonce, timestamp, type "0" and "123456", joined
        // in that order. It is compared as sent, not decrypted, while the nonce and timestamp
        // inputs are first recovered from their encrypted headers.
        assertEquals(new Md5().getMD5ofStr("tok-1" + "u-9" + nonce + timestamp + "0" + "123456"),
                request.getHeader("sign"));
        // The body is a URL-encoded form, and each field value is separately HeAES-encrypted.
        Map<String, String> form = form(request.getBody().readUtf8());
        assertEquals("7", HeAES.decrypt(form.get("family_id")));
        assertEquals("一楼", HeAES.decrypt(form.get("floor_name")));
        assertEquals("3", HeAES.decrypt(form.get("data_version")));

        // The reply's encrypted floor_id and floor_name reach the entity already decrypted, as
        // "12" and "一楼".
        assertEquals(0, response.body().getCode());
        assertEquals("12", response.body().getData().getFloor_id());
        assertEquals("一楼", response.body().getData().getFloor_name());
    }

    @Test
    public void aRefreshTheServerAnswersWithAnErrorStatusIsReportedAsFailed() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        SP_Utils.saveString("refreshToken", "rt-1");
        // A bare 500 with no body is what the refresh call meets.
        server.enqueue(new MockResponse().setResponseCode(500));
        server.start();
        Constants.BASE_URL = server.url("/api/").toString();
        ApiService.updateInstance(ctx);
        // A one-element array lets the anonymous callback write the outcome. 0 means no callback
        // has run yet, and onSuccess writes -1 so that a success fails the assertion.
        int[] result = {0};
        new RefreshTokenHelper(ctx, new RefreshTokenHelper.RefreshCallback() {
            public void onSuccess() {
                result[0] = -1;
            }

            public void onFailed(int errCode) {
                result[0] = errCode;
            }
        }).refreshAccessToken();
        // Polls until a callback writes or Start.WAIT_BOUND_MS passes. Idling the main looper on
        // each pass lets work queued there run, and the sleep leaves time for the request thread.
        long end = System.currentTimeMillis() + Start.WAIT_BOUND_MS;
        while (result[0] == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(RefreshTokenHelper.FAIL_TYPE_CODE, result[0]);
    }

    /**
     * Splits the body on '&' and each pair on its first '=' only. The limit of 2 keeps any later
     * '=' inside the value, which is then URL-decoded as UTF-8. For example "a=b%3D" gives a →
     * "b=".
     */
    private static Map<String, String> form(String body) throws Exception {
        Map<String, String> map = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            map.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
        }
        return map;
    }
}
