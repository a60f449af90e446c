package com.igaworks.adpopcorn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StatStoreTest {

    @Test
    public void bodyIsSignedWithTheHashKey() throws Exception {
        StatStore store = new StatStore();
        store.setCredentials("app1", "secret", RuntimeEnvironment.getApplication());
        JSONObject body = store.buildRequest("user7", "srv-signed", "1700000000000", "rk9", "ad-id");

        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec("secret".getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        byte[] digest = mac.doFinal("app1user7rk91700000000000".getBytes(StandardCharsets.UTF_8));
        String expected = String.format("%064x", new BigInteger(1, digest));

        assertEquals(expected, body.getString("signature"));
        assertEquals("user7", body.getString("usn"));
        assertEquals("srv-signed", body.getString("signed"));
        assertEquals("rk9", body.getString("reward_key"));
    }

    @Test
    public void withoutHashKeyNothingIsBuilt() throws Exception {
        StatStore store = new StatStore();
        store.setCredentials("app1", null, RuntimeEnvironment.getApplication());
        assertNull(store.buildRequest("user7", "s", "1", "rk", "ad"));
    }
}
