/*
 * A static helper that turns a parameter map into a fixed text form and signs it. Because key
 * order and UTF-8 encoding are fixed, the same map and key always give the same signature.
 */
package com.altara.genshang.utils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SignatureException;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs a request's parameters.
 */
public class SignUtil {

    /**
     * HMAC-SHA1 (lower-case hex) of the parameters as "k=v" joined by '&', keys sorted, null
     * values left out.
     */
    public static String sign(Map<String, Object> params, String key) throws SignatureException {
        StringBuilder text = new StringBuilder();
        // The TreeMap orders keys by natural String order, so the order of the caller's map does
        // not matter; for example, {b=2, a=1, c=null} becomes "a=1&b=2".
        for (Map.Entry<String, Object> e : new TreeMap<>(params).entrySet()) {
            if (e.getValue() == null) {
                continue;
            }
            // The separator goes only between entries, so the text never starts with '&'.
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(e.getKey()).append('=').append(e.getValue());
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.toString().getBytes(StandardCharsets.UTF_8))) {
                // %02x pads each byte to two hex digits and prints a negative byte as its unsigned
                // value, so -1 becomes "ff"; the 20-byte HMAC-SHA1 gives 40 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            // A missing algorithm or a rejected key surfaces as the checked SignatureException
            // that callers already handle.
            throw new SignatureException(e);
        }
    }
}
