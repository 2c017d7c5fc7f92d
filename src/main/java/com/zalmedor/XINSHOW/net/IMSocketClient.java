/*
 * Frames outgoing text for a socket connection and unframes incoming data by overriding the
 * SocketClient hooks buildPackage, parsePackage and setReadState. Outgoing text gets a 16-byte
 * header holding a version, the UTF-8 length in little-endian order and a random value, followed
 * by the UTF-8 bytes. Incoming data is handled by reading a header, taking the length from bytes 2
 * to 5, reading that many bytes in chunks, inflating them when a flag bit in the last header byte
 * is set, and decoding them as UTF-8.
 */
package com.zalmedor.XINSHOW.net;

import android.util.Log;

import com.zalmedor.XINSHOW.utils.GZipUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.mina.core.buffer.IoBuffer;

public class IMSocketClient extends SocketClient {


    private static final String LOG_TAG = IMSocketClient.class.getName();


    public IMSocketClient(String address, String port) {
        super(address, port);
    }

    @Override
    protected byte[] buildPackage(String msg) {
        byte[] packageByte = null;
        //报文头部共16字节：
        //2字节 版本号
        //4字节 内容长度
        //1字节 0
        //2字节 0
        //2字节 随机数
        //5字节 0
        // A null or empty msg builds nothing, and the method returns null.
        if (msg != null && msg.length() > 0) {

            try {
                byte[] bodyByte = msg.getBytes("utf-8");
                Log.i(LOG_TAG, "write original =" + bodyByte.length );
                bodyByte = GZipUtil.deflater(bodyByte,0,bodyByte.length);//压缩
                Log.i(LOG_TAG, "write deflater =" + bodyByte.length );
                IoBuffer ioBuffer = IoBuffer.allocate(MSG_HEADER_LENGTH);
                int bodyLength = msg.getBytes("utf-8").length;
                // Version 1 is written low byte first, so the first two bytes are 0x01 and then
                // 0x00.
                ioBuffer.put(retShort2Byte((short) 0x1, 0));
                ioBuffer.put(retShort2Byte((short) 0x1, 8));
                // The length is written low byte first by shifting 0, 8, 16 and 24 bits; for
                // example, 300 (0x012C) becomes 0x2C, 0x01, 0x00, 0x00, the same order that
                // littleEndianToInt reassembles.
                ioBuffer.put(retInt2Byte(bodyLength, 0));
                ioBuffer.put(retInt2Byte(bodyLength, 8));
                ioBuffer.put(retInt2Byte(bodyLength, 16));
                ioBuffer.put(retInt2Byte(bodyLength, 24));
                ioBuffer.put((byte) 0);
                ioBuffer.putShort((short) 0);
                // The six-digit value from getRandom is cast to short, so only its low 16 bits
                // reach the header.
                ioBuffer.putShort((short) getRandom());
                ioBuffer.put((byte) 0);
                ioBuffer.put((byte) 0);
                ioBuffer.put((byte) 0);
                ioBuffer.put((byte) 0);
                ioBuffer.put((byte) 0);

                packageByte = new byte[MSG_HEADER_LENGTH + msg.getBytes("utf-8").length];
                for (int i = 0; i < MSG_HEADER_LENGTH; i++) {
                    packageByte[i] = ioBuffer.array()[i];
                }
                for (int i = 0; i < packageByte.length - MSG_HEADER_LENGTH; i++) {
                    packageByte[i + MSG_HEADER_LENGTH] = (msg.getBytes("utf-8"))[i];
                }
                System.out.println(new String(packageByte));
            } catch (Exception ex) {
                Log.e(LOG_TAG, "Build package is error", ex);
            }

        }
        return packageByte;
    }

    @Override
    protected String parsePackage() throws IOException {

        byte[] b = new byte[MSG_HEADER_LENGTH];
        // 读取消息头
        readFixData(b);
        // Bytes 2 to 5 hold the length bytes that buildPackage writes; if the top byte is 0x80 or
        // more, the result is a negative int, which the next check rejects.
        int bodyLen = littleEndianToInt(b[2], b[3], b[4], b[5]);
        if (bodyLen < 0) {
            throw new IOException("Invalid body length: " + bodyLen);
        }
        String bodyResult = null;
        if (bodyLen != 0) {

            // 读取消息主体
            byte[] bodyBytes = readBody(bodyLen);
            //解压缩：消息头最后一字节标记是否压缩
            if((b[15] & GZIP_RESERVE_HEADER) == GZIP_RESERVE_HEADER){
                bodyBytes = GZipUtil.inflater(bodyBytes,0,bodyLen);
                Log.i(LOG_TAG, "read inflater =" + bodyBytes.length );
            }

            bodyResult = new String(bodyBytes, "utf-8");
        }
        return bodyResult;
    }

    private byte[] readBody(int bodyLen) throws IOException {
        // Reads at most 8192 bytes per step. For example, 20000 bytes arrive as 8192, then 8192,
        // then a new 3616-byte array for the last part, so readFixData always gets an array
        // exactly as long as the piece it must fill.
        int chunkSize = Math.min(bodyLen, 8192);
        ByteArrayOutputStream out = new ByteArrayOutputStream(chunkSize);
        byte[] chunk = new byte[chunkSize];
        int remaining = bodyLen;
        while (remaining > 0) {
            int n = Math.min(remaining, chunk.length);
            byte[] part = n == chunk.length ? chunk : new byte[n];
            readFixData(part);
            out.write(part, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    private static int littleEndianToInt(byte b, byte b1, byte b2, byte b3) {
        // Each shifted byte is masked so its sign extension cannot spill into higher bits; for
        // example, byte 0xF0 contributes 240, not -16.
        return b & 0xff | (b1 << 8) & 0xff00
                | (b2 << 16) & 0xff0000
                | (b3 << 24) & 0xff000000;
    }

    @Override
    protected void setReadState() {

    }

    private static byte retInt2Byte(int data, int index) {

        return (byte) ((data >>> index) & 0xff);
    }

    private static byte retShort2Byte(short data, int index) {

        return (byte) ((data >>> index) & 0xff);

    }

    /**
     * Because d lies in [0,1), the result runs from 999999 at d = 0 down to just above 100000, and
     * truncation gives whole numbers in that range; for example, d = 0.5 gives 549999.
     */
    private static int getRandom() {
        double d = Math.random();
        double lower = 100000;
        double upper = 999999;
        return (int) (d * (lower - upper) + upper);

    }


}
