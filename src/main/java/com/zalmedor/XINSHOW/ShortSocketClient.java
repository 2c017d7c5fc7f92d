/*
 * Sends one request over a short-lived TCP connection and prints the reply. start() reads host and
 * port from Constants.IP and writes a 16-byte header, lowest byte first, followed by the UTF-8
 * body. It then reads a 16-byte reply header, takes the body length from its bytes 2 to 5, reads
 * exactly that many bytes, and inflates them with GZipUtil when the flag in byte 15 is set. The
 * byte helpers build and parse these headers, and main runs one login request through start().
 */
package com.zalmedor.XINSHOW;

import android.util.Log;

import com.zalmedor.XINSHOW.utils.GZipUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * XINSHOWPhone
 * Socket短连接客户端
 *
 */
public class ShortSocketClient {

	// 2秒
	protected static final int REPLY_TIME = 2;
	// 连接超时时间设置
	protected static final int CONNECT_TIMEOUT = 20 * 1000;

	// 数据读取超时时间设置
	protected static final int READ_TIMEOUT = 40 * 1000;

	/**
	 * This is the header size that start() writes and reads.
	 */
	protected static final int MSG_HEADER_LENGTH = 16;

	// 封装header信息使用的编码
	protected static final String MSG_ENCODE_UTF8 = "UTF-8";
	/**
	 * Flag values for the reserved header bytes; start() tests only GZIP_RESERVE_HEADER, against
	 * byte 15 of the reply header.
	 */
	public static final byte MD5_RESERVE_HEADER = 0x01;
	public static final byte MD5_INCLUDE_RESERVE_HEADER = 0x03;
	public static final byte MD5_EQUAL_RESERVE_HEADER = 0x05;
	/** 压缩标记 */
	public static final byte GZIP_RESERVE_HEADER = 0x10;
	/**
	 * Sends a sample login request through start(); the reply is only printed.
	 */
	public static void main(String[] args) {
		//用户登录测试
		String params = "{\"command\":\"UserLogin\",\"phone\":\"13000000000\",\"userType\":\"1\",\"password\":\"PASSWORD_PLACEHOLDER\"}";
		start(params);
	}

	/**
	 * Any exception, from parsing Constants.IP to a short read, is caught and printed, so the
	 * caller gets neither a result nor a failure signal.
	 */
	public static void start(String params) {
		Socket socket = null;
		OutputStream out = null;
		InputStream in = null;
		try {
			// If IP has no colon, indexOf returns -1 and substring throws, which the catch below
			// prints.
			String address = Constants.IP.substring(0, Constants.IP.indexOf(':'));
			int port = Integer.parseInt(Constants.IP.substring(Constants.IP.indexOf(':') + 1));
			InetSocketAddress serverAddress = new InetSocketAddress(address, port);
			socket = new Socket();
			// With linger on, close() blocks for up to REPLY_TIME seconds while unsent data is
			// still being delivered.
			socket.setSoLinger(true, REPLY_TIME);
			// 设置读取数据时等待的最长时间
			socket.setSoTimeout(READ_TIMEOUT);
			// 设置在套接字上该缓冲区发送的字节数。
			socket.setSendBufferSize(1024*32);
			// 将此 Socket 的 SO_RCVBUF 选项设置为指定的值。
			socket.setReceiveBufferSize(1024*32);
			// Disables Nagle's algorithm so the small request is sent without waiting to be
			// combined with later data.
			socket.setTcpNoDelay(true);
			socket.connect(serverAddress, CONNECT_TIMEOUT);
			out = socket.getOutputStream();
			IoBuffer headerBuf = IoBuffer.allocate(MSG_HEADER_LENGTH);
			byte[] body = null;
			// The length field holds the UTF-8 byte count of params. For example, 300 bytes puts 2C 01
			// 00 00 in bytes 2..5.
			int length = params.getBytes(MSG_ENCODE_UTF8).length;
			// Bytes 0 and 1 carry this message ID lowest byte first, so ID 1 is written as 01 00.
			short objID = 1;
			headerBuf.put(retShort2Byte(objID, 0)); // 消息ID(低8位)
			headerBuf.put(retShort2Byte(objID, 8)); // 消息ID(高8位)
			headerBuf.put(retInt2Byte(length, 0)); // 消息内容长度（去掉头部）(最低8位)
			headerBuf.put(retInt2Byte(length, 8));
			headerBuf.put(retInt2Byte(length, 16));
			headerBuf.put(retInt2Byte(length, 24)); // 消息内容长度（去掉头部）(最高8位)
			headerBuf.put((byte) 0);// =要搭配后两字节存：消息头部最大长度，为0不超过512时无需设置后面 byte
			// （未压缩标志位、簇_类型、编码类型、加密类型）(路由)
			headerBuf.putShort((short) 0);// （信息头部长度、校验和(低8位有用)）
			// getRandom() returns 100000 to 999999, and the short cast keeps only the low 16 bits,
			// so 100000 (0x186A0) becomes 0x86A0.
			headerBuf.putShort((short) getRandom());// 消息头（随机数表示）
			headerBuf.put((byte) 0); // （保留字节0）即：未压缩标志位
			headerBuf.put((byte) 0); // （保留字节1）即：簇_类型
			headerBuf.put((byte) 0); // （保留字节2）即：编码类型
			headerBuf.put((byte) 0); // （保留字节3）即：加密类型
			headerBuf.put((byte) 0); // （保留字节4）
			// The fields above add up to 2 + 4 + 1 + 2 + 2 + 5 = 16 bytes, so the header fills
			// headerBuf exactly and the payload starts at index 16.
			body = new byte[MSG_HEADER_LENGTH+params.getBytes(MSG_ENCODE_UTF8).length];
			for (int i=0;i<MSG_HEADER_LENGTH;i++){
				body[i]= headerBuf.array()[i];
			}
			for (int i=0;i<body.length-MSG_HEADER_LENGTH;i++){
				body[i+MSG_HEADER_LENGTH] = params.getBytes(MSG_ENCODE_UTF8)[i];
			}
			// Prints the whole frame, header included, decoded with the platform charset.
			System.out.println(new String(body));
			out.write(body);
			out.flush();
			// 读取服务端返回的消息
			in = socket.getInputStream();
			byte[] readinfo = new byte[MSG_HEADER_LENGTH];
			byte[] returndata = null;
			// 读取前十六个字节
			readinfo = readFixData(readinfo, in);
			// The reply length sits in the same bytes 2 to 5 that the request used, with the
			// lowest byte first.
			int reversedLength = littleEndianToInt(readinfo[2], readinfo[3],
					readinfo[4], readinfo[5]);
			//根据数据长度字段，读取指定长度数据,如果没有子byte数组则长度为0，之后的方法正常执行不会报错
			returndata = readFixLength(reversedLength, in);
			// 解压缩标记
			 if( (readinfo[15] & GZIP_RESERVE_HEADER) == GZIP_RESERVE_HEADER ){
				 // Only the body is inflated, when bit 0x10 of reply byte 15 is set; otherwise the
				 // raw bytes are decoded as UTF-8 below.
				 returndata = GZipUtil.inflater(returndata, 0, returndata.length);
				 Log.i("1111", "read inflater ="+returndata.length);
			 }
			String reply = new String(returndata, "UTF-8");
			System.out.println("body---"+reply);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Each close has its own try, so a failure on one stream still lets the other stream
			// and the socket be closed.
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (in != null)
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			if (socket != null)
				try {
					socket.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
	}

	/**
	 * Assembles four bytes with a as the lowest and d as the highest, where each mask removes the
	 * sign extension of the promoted byte, so 2C 01 00 00 gives 300.
	 */
	private static int littleEndianToInt(byte a, byte b, byte c, byte d) {
		int x = a & 0xff;
		x |= ((b << 8) & 0xff00);
		x |= ((c << 16) & 0xff0000);
		x |= ((d << 24) & 0xff000000);
		x = x & (0xfffffffe >> 1);
		return x;
	}

	/**
	 * Repeats read() until b is full, because one socket read can return fewer bytes; if the
	 * stream ends before b is full, it throws IOException.
	 */
	protected static byte[] readFixData(byte[] b, InputStream serverInput)
			throws IOException {
		int count = b.length;
		int readedCount = 0;
		int i = 0;
		while ((i = serverInput.read(b, readedCount, count)) > 0) {
			readedCount += i;
			count -= i;
			if (count == 0) {
				break;
			}
		}

		if (i < 0) {
			throw new IOException("Readed EOF with socket inputstream.");
		}
		return b;
	}

	/**
	 * Reads exactly length bytes in chunks of at most 32 KB; length 0 returns an empty array
	 * without reading, and if the stream ends early it throws IOException.
	 */
	private static byte[] readFixLength(int length, InputStream serverInput)
			throws IOException {
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		byte[] buf = new byte[Math.min(length, 1024 * 32)];
		int remaining = length;
		while (remaining > 0) {
			int i = serverInput.read(buf, 0, Math.min(buf.length, remaining));
			if (i < 0) {
				throw new IOException("Readed EOF with socket inputstream.");
			}
			data.write(buf, 0, i);
			remaining -= i;
		}
		return data.toByteArray();
	}

	/**
	 * Reads bytes from startIndex as a big-endian value, so 01 02 gives 258; the byte count is
	 * min(4, valueAry.length), not what remains after startIndex.
	 */
	protected static int changeBytesToInt(byte[] valueAry, int startIndex) {
		int value = 0;
		int valueLen = 4;
		if (valueAry.length <= 4) {
			valueLen = valueAry.length;
		}
		for (int i = 0; i < valueLen; i++) {
			// & 0xff 去掉负数byte转int时的符号扩展
			value |= (valueAry[startIndex + i] & 0xff) << (valueLen - i - 1) * 8;
		}
		return value;
	}

	/**
	 * Treats length as an end index and copies positions start through length - 1, so start 2 and
	 * length 5 take three bytes. It returns "" when value is shorter than that count and decodes
	 * with the platform charset.
	 */
	public static String bytesToString(byte[] value, int start, int length) {
		String string = "";
		if (value.length < (length - start)) {
			return string;
		}
		byte[] result = new byte[length - start];
		int ii = 0;
		for (int i = 0; i < (length - start); i++, start++) {
			result[ii++] = value[start];
		}
		string = new String(result);
		return string;
	}

	/**
	 * 将inputstream转化为字节数组
	 *
	 * @param in
	 * @param length
	 * @return
	 */
	public static byte[] streamToBytes(InputStream in, int length) {
		byte[] buf = new byte[length];
		try {
			// A single read may fill only part of buf, leaving the other positions zero; an
			// IOException is printed and the buffer is still returned.
			in.read(buf, 0, length);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return buf;
	}

	/**
	 * 数字-->byte
	 *
	 * @param length
	 * @return
	 */
	private static byte retInt2Byte(int length, int b) {
		// Shifts right without sign by b bits and keeps the low eight, so 300 with b = 8 gives 1.
		int low = length >>> b & 0x00ff;
		return (byte) low;
	}

	private static byte retShort2Byte(short s, int b) {
		// The short is widened to int with sign extension first, then shifted and masked in the
		// same way.
		int low = s >>> b & 0x00ff;
		return (byte) low;
	}

	// get random of 6 digits
	private static int getRandom() {
		double lower = 100000;
		double upper = 999999;
		// With r from Math.random() in [0, 1), upper - r × 899999 falls in (100000, 999999], and
		// the int cast truncates it to 100000 through 999999.
		return (int) (Math.random() * (lower - upper) + upper);
	}
}
