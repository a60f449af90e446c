package com.igaworks.adpopcorn;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

public class NetworkUtilTest {
    @Test
    public void signatureIsTheHmacOfTheDataUnderTheKey() throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec("hash-key".getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        byte[] expected = mac.doFinal("app-keyuser-11700000000000".getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : expected) hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));

        assertEquals(hex.toString(), NetworkUtil.makeSign("hash-key", "app-key" + "user-1" + "1700000000000"));
    }

    @Test
    public void noKeyGivesAnEmptySignature() {
        assertEquals("", NetworkUtil.makeSign(null, "auth"));
    }
}
