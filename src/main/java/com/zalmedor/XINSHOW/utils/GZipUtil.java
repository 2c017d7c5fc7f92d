/*
 * Compresses and expands a byte range as raw deflate data (nowrap set to true), with no zlib
 * header, checksum or gzip container. The two methods match, so inflater reads what deflater
 * writes. Both check the range first and return null for a zero length. deflater feeds the whole
 * range, calls finish and drains output in 512-byte chunks. inflater drains until inflate returns
 * 0 and gives null if decompression throws. Each call creates its own Deflater or Inflater and
 * ends it, so the methods keep no state between calls.
 */
package com.zalmedor.XINSHOW.utils;

import java.io.ByteArrayOutputStream;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public class GZipUtil {

    public static byte[] deflater(byte[] input,int offset, int len) throws IndexOutOfBoundsException {
        // Prepare Check Arguments
        if ((offset | len | offset + len | input.length - (offset + len)) < 0) {
            throw new IndexOutOfBoundsException();
        }
        // Test Optimization Case
        byte[] result = null;
        // A zero length returns null, not an empty array.
        if (len == 0) {
            return null;
        }
        // true selects raw deflate with no header or checksum.
        Deflater deflater = new Deflater(Deflater.DEFAULT_COMPRESSION, true);
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream(len / 2);
        byte[] tmpbs = new byte[512];
        int l;
        deflater.setInput(input, offset, len);
        // This first call usually writes little or nothing because the deflater buffers its input.
        // The finish-and-drain loop below then flushes all remaining output.
        if (!deflater.needsInput()) {
            l = deflater.deflate(tmpbs, 0, tmpbs.length);
            if (l > 0) {
                outputStream.write(tmpbs, 0, l);
            }
        }
        if (!deflater.finished()) {
            deflater.finish();
            while (!deflater.finished()) {
                l = deflater.deflate(tmpbs, 0, tmpbs.length);
                if (l > 0) {
                    outputStream.write(tmpbs, 0, l);
                }
            }
        }
        result = outputStream.toByteArray();
        // Frees the deflater's native memory; the deflater cannot be used after this.
        deflater.end();
        return result;
    }

    public static byte[] inflater(byte[] input,int offset, int len) throws IndexOutOfBoundsException {
        if ((offset | len | offset + len | input.length - (offset + len))
                < 0) {
            throw new IndexOutOfBoundsException();
        }
        // Test Optimization Case
        byte[] result = null;
        if (len != 0) {
            int r;
            // Raw mode matches deflater's output, so zlib-wrapped input fails to decode.
            Inflater inflater = new Inflater(true);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream(len * 2);
            byte[] tmpbs = new byte[512];
            try {
                inflater.setInput(input, offset, len);
                // inflate returns 0 when the stream is finished or needs more input, which ends
                // the loop.
                while ((r = inflater.inflate(tmpbs, 0, tmpbs.length)) > 0) {
                    outputStream.write(tmpbs, 0, r);
                }
                if (!inflater.finished()) {
                    while ((r = inflater.inflate(tmpbs, 0, tmpbs.length)) > 0) {
                        outputStream.write(tmpbs, 0, r);
                    }
                }
                result = outputStream.toByteArray();
            }catch (Exception e){
                e.printStackTrace();
            } finally {
                // Frees native memory on both success and failure.
                inflater.end();
            }
        }
        return result;
    }
}
