package com.ixrario.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static com.ixrario.sdk.SdkFlowGame.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import java.lang.reflect.Field;
import java.net.BindException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.SdkServer;

/** Initialize, signed requests, sessions and re-authorization against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SdkNetInitTest {
    static final String BASE = "http://127.0.0.1:18088/";
    SdkServer server;
    Activity activity;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        Field instance = OpportunityManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.INTERNET);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Another test JVM may hold the port for a while. */
    static SdkServer startServer() throws Exception {
        // Up to 181 attempts one second apart, about three minutes, before the last BindException
        // is rethrown.
        for (int i = 0; ; i++) {
            try {
                return SdkServer.start(18088);
            } catch (BindException e) {
                if (i == 180) {
                    throw e;
                }
                Thread.sleep(1000);
            }
        }
    }

    /**
     * Matches the path exactly, so a request with a query string does not count.
     */
    List<String[]> requests(String uri) {
        List<String[]> found = new ArrayList<>();
        for (String[] r : server.requests) {
            if (r[1].equals(uri)) {
                found.add(r);
            }
        }
        return found;
    }

    OpportunityManager initialize() throws InterruptedException {
        IxrarioClient.initialize(activity, "app-id", "sdk-key");
        OpportunityManager manager = OpportunityManager.getInstance();
        waitFor(() -> manager.sessionId != null);
        return manager;
    }

    @Test
    public void initializeAuthorizesRegistersTheDeviceAndSignsRequests() throws Exception {
        // the app's own cookie handler stays the process's handler
        CookieManager appsCookies = new CookieManager();
        CookieHandler.setDefault(appsCookies);
        OpportunityManager manager = initialize();

        assertSame(appsCookies, CookieHandler.getDefault());
        assertNotNull(manager.apiClient.authToken.getToken());
        assertNotNull(manager.apiClient.deviceId);
        // The device id and client token are both persisted in preferences under these keys, and
        // the device is registered with exactly one /device call.
        assertEquals(manager.apiClient.deviceId, SdkUtils.getPref("deviceId"));
        assertEquals(1, requests("/device").size());
        assertEquals(manager.apiClient.clientToken.getToken(), SdkUtils.getPref("clientToken"));

        // each level signs with its own token's secret first
        ApiClient client = manager.apiClient;
        // session/start is signed with the auth secret followed by the client secret.
        // token/authorize is signed with the client secret followed by the request secret.
        TreeMap<String, String> params = assertSigned("session/start", client.authToken.getSecret() + client.clientToken.getSecret());
        assertEquals(client.authToken.getToken(), params.get("AuthToken"));
        assertEquals(client.clientToken.getToken(), params.get("ClientToken"));
        assertSigned("token/authorize", client.clientToken.getSecret() + client.requestToken.getSecret());
    }

    /**
     * OAuth "k"="v" pairs; the signature is HMAC-SHA1 over method, url and sorted pairs. Gives the
     * header's other pairs.
     */
    TreeMap<String, String> assertSigned(String path, String key) throws Exception {
        // Element 2 of the first recorded request for the path is its authorization header.
        String header = requests("/" + path).get(0)[2];
        assertTrue(header.startsWith("OAuth "));
        TreeMap<String, String> params = new TreeMap<>();
        // The text after "OAuth " (six characters) is URL-decoded once and split on comma plus
        // newline. For each k="v" pair, the quotes are cut off and both sides are decoded again.
        for (String pair : URLDecoder.decode(header.substring(6), "UTF-8").split(",\n")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1].substring(1, kv[1].length() - 1), "UTF-8"));
        }
        // The signature is removed so it is not part of the signed text. The TreeMap then gives
        // the remaining names in sorted order.
        String signature = params.remove("signature");
        StringBuilder sorted = new StringBuilder();
        for (String name : params.keySet()) {
            sorted.append(sorted.length() > 0 ? "&" : "").append(enc(name)).append('=').append(enc(params.get(name)));
        }
        String base = "GET&" + enc(BASE + path) + "&" + enc(sorted.toString());
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        // The Base64 form of the HMAC over the base string must equal the header's signature.
        assertEquals(Base64.getEncoder().encodeToString(mac.doFinal(base.getBytes(StandardCharsets.UTF_8))), signature);
        return params;
    }

    static String enc(String s) throws Exception {
        // URLEncoder writes a space as "+", so the recomputed signature only matches a client that
        // encodes the same way.
        return java.net.URLEncoder.encode(s, "UTF-8");
    }

    @Test
    public void onStopAndOnStartStopAndStartASession() throws Exception {
        OpportunityManager manager = initialize();
        String first = manager.sessionId;

        IxrarioClient.onStop();
        // onStop sends /session/stop/ with the first session id. onStart then opens a new session
        // with a different id, making two /session/start requests in total.
        waitFor(() -> requests("/session/stop/" + first).size() == 1);
        IxrarioClient.onStart();
        waitFor(() -> !first.equals(manager.sessionId));
        assertEquals(2, requests("/session/start").size());
    }

    @Test
    public void an401MakesTheClientReauthorizeAndResend() throws Exception {
        int[] calls = {0};
        server.http.createContext("/session/start", exchange -> {
            // The replaced handler records its own requests, with no header or body, so requests()
            // still counts them.
            server.requests.add(new String[] {exchange.getRequestMethod(), "/session/start", null, null});
            byte[] body = "\"second\"".getBytes(StandardCharsets.UTF_8);
            // The first call gets 401 and every later call gets 200, with the JSON string "second"
            // as the session id.
            exchange.sendResponseHeaders(calls[0]++ == 0 ? 401 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });

        OpportunityManager manager = initialize();

        assertEquals("second", manager.sessionId);
        assertEquals(2, requests("/session/start").size());
        // A 401 repeats token/initialize and token/authorize, but /client and the device update
        // are sent only once.
        assertEquals(2, requests("/token/initialize").size());
        assertEquals(2, requests("/token/authorize").size());
        assertEquals(1, requests("/client").size());
        assertEquals(1, requests("/device/" + manager.apiClient.deviceId).size());
    }
}
