/*
 * Builds the request signature. The TreeMap orders keys, so the same params give the same sign
 * whatever their insertion order. For example, {b=2, a=1} with app key K hashes "a=1&b=2K", and
 * empty params hash the app key alone.
 */
package com.dalvero.app.http.core.utils;

import com.dalvero.app.utils.ConfigUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

public class ParamSign {

    /**
     * MD5 (lower-case hex) of "k1=v1&k2=v2..." in key order, followed by the app key.
     */
    public static String getSign(TreeMap<String, String> params) {
        StringBuilder buffer = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (buffer.length() > 0) {
                buffer.append('&');
            }
            buffer.append(entry.getKey()).append('=').append(entry.getValue());
        }
        buffer.append(ConfigUtils.getAppKey());
        try {
            StringBuilder sign = new StringBuilder();
            // Each digest byte becomes two lower-case hex digits. A negative byte prints its low 8
            // bits, e.g. -1 gives "ff", so the result is always 32 characters.
            for (byte b : MessageDigest.getInstance("MD5").digest(buffer.toString().getBytes(StandardCharsets.UTF_8))) {
                sign.append(String.format("%02x", b));
            }
            return sign.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is a required MessageDigest on every Java platform; this rethrows the checked
            // exception unchecked.
            throw new IllegalStateException(e);
        }
    }
}
