// Stand-in for sauronsoftware's Base64: UTF-8 strings, hands on to java.util.Base64.
package it.sauronsoftware.base64;

import java.nio.charset.StandardCharsets;

public class Base64 {
    public static String encode(String s) {
        return java.util.Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    public static String decode(String s) {
        return new String(java.util.Base64.getDecoder().decode(s), StandardCharsets.UTF_8);
    }
}
