/*
 * Round-trips bytes through GZipUtil: deflater packs a slice of a larger array, and inflater must
 * return exactly that slice.
 */
package com.zalmedor.XINSHOW.utils;

import static org.junit.Assert.assertArrayEquals;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class GZipUtilTest {
    @Test
    public void deflatedSliceInflatesBack() {
        byte[] body = "{\"cmd\":\"UserLogin\",\"phone\":\"13800000000\"}".getBytes(StandardCharsets.UTF_8);
        // Sixteen leading bytes make the test fail if deflater ignores its offset.
        byte[] framed = new byte[body.length + 16];
        System.arraycopy(body, 0, framed, 16, body.length);
        byte[] packed = GZipUtil.deflater(framed, 16, body.length);
        assertArrayEquals(body, GZipUtil.inflater(packed, 0, packed.length));
    }
}
