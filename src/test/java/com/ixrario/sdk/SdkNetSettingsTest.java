/*
 * Tests RemoteSettingsCallback on a manager set up by reflection in the state initialize leaves
 * while it waits for settings. A settings response signed as the settings server signs sets the
 * server address and lets initialization finish. A response whose fields no longer match its
 * signature makes the manager fall back to the production address stored encrypted in resources.
 */
package com.ixrario.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.SdkServer;

/** Remote settings, taken only with a valid signature. */
@RunWith(RobolectricTestRunner.class)
public class SdkNetSettingsTest {
    SdkServer server;
    OpportunityManager manager;

    @Before
    public void setUp() throws Exception {
        server = SdkNetInitTest.startServer();
        Field instance = OpportunityManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // as initialize leaves it in non-local mode, waiting for the settings
        manager = OpportunityManager.getInstance();
        manager.activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The manager is marked as initializing, with applicationId and secret set to their own
        // field names; the callback continues from this state.
        manager.initializing = true;
        for (String name : new String[] {"applicationId", "secret"}) {
            Field field = OpportunityManager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(manager, name);
        }
        // signed() reads the settings key through SdkUtils.getContext, so the context has to be
        // set first.
        SdkUtils.setContext(manager.activity);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Signed as the settings server signs: MD5 over the sorted pairs and the settings key. */
    static SignedParams signed(String address) throws Exception {
        SignedParams params = new SignedParams();
        params.put("server_address", address);
        params.put("mode", "live");
        String key = AesCrypto.decrypt(SdkUtils.getContext().getString(R.string.apj_settings_key));
        // The pairs are in alphabetical order, mode before server_address, with the address
        // URL-encoded and the decrypted key appended last. The MD5 of this text is written as two
        // lowercase hex digits per byte.
        String data = "mode=live&server_address=" + SdkNetInitTest.enc(address) + "&" + key;
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        params.put("signature", hex.toString());
        return params;
    }

    @Test
    public void remoteSettingsTakeASignedAddressAndFallBackOnAWrongSignature() throws Exception {
        SignedParams params = signed(SdkNetInitTest.BASE);
        new RemoteSettingsCallback(manager).onResponse(new Response<>(true, params, null));
        assertEquals(SdkNetInitTest.BASE, manager.serverAddress);
        SdkFlowGame.waitFor(() -> manager.sessionId != null);
        assertTrue(manager.initialized);

        // Changing mode after signing leaves the old signature in place, so verification has to
        // fail.
        params.put("mode", "changed");
        new RemoteSettingsCallback(manager).onResponse(new Response<>(true, params, null));
        assertNotEquals(SdkNetInitTest.BASE, manager.serverAddress);
        // On a failed check, the address becomes the decrypted production address from resources.
        assertEquals(AesCrypto.decrypt(manager.activity.getString(R.string.apj_prod_server_address)), manager.serverAddress);
    }
}
