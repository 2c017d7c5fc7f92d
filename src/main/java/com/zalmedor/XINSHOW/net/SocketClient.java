/*
 * Keeps one TCP connection to a server and runs request/response exchanges over it, leaving the
 * wire format to subclasses. buildPackage turns a string into bytes to send and parsePackage reads
 * one reply from the stream; readFixData, changeBytesToInt and writeIntToBytes help with
 * fixed-length reads and 4-byte big-endian lengths. replyMsgData sends, reads and, on failure,
 * reconnects and retries, recording the outcome in the static READ_STATE before calling
 * setReadState. The stream fields are set by createSocket and cleared by closeSocket, so sendData
 * and reciveData need an open connection.
 */
package com.zalmedor.XINSHOW.net;

import android.util.Log;

import com.zalmedor.XINSHOW.Constants;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

public abstract class SocketClient {
	 private static final String LOG_TAG = SocketClient.class.getName();

	// 一些常量设置------------------------------
	/** 通信读超时时间（40秒钟） */
	protected static final int READ_TIMEOUT = 40000;

	/** 通信连接超时时间（20秒钟） */
	protected static final int CONNECT_TIMEOUT = 20000;

	/** 消息编码为UTF8 */
	protected static final String MSG_ENCODE_UTF8 = "UTF-8";

	public static final byte MD5_RESERVE_HEADER = 0x01;

	public static final byte MD5_INCLUDE_RESERVE_HEADER = 0x03;

	public static final byte MD5_EQUAL_RESERVE_HEADER = 0x05;
	
	public static final byte GZIP_RESERVE_HEADER = 0x10;
	/** 报文头长度为16 */
	protected static final int MSG_HEADER_LENGTH = 16;
	
	// -----------------------------------------
	/**
	 * server重新连接的次数
	 */
	protected static final int REPLY_TIME = 2;

	/** 输入流 */
	private InputStream mInputStream;

	/** 建立远程连接的地址 */
	private SocketAddress mAddress;

	/** 输出流 */
	private OutputStream mOutputStream;

	/** 保存的SOCKET连接 */
	private Socket mSocketCon;

	/**
	 * Static, so all clients share it: 1 after a successful exchange, 2 after a failed attempt;
	 * subclasses can read it in setReadState.
	 */
	public static byte READ_STATE = 0;
 
	/**
	 * 构造函数
	 * 
	 * @param remote
	 *            链接地址(IP或域名)
	 * @param port
	 *            链接端口
	 */
	public SocketClient(String remote, String port) {
		// Connecting happens here, so constructing a client does blocking network I/O; a failed
		// connect leaves the client unconnected instead of throwing, and replyMsgData tries to
		// connect again.
		mAddress = new InetSocketAddress(remote, Integer.parseInt(port));
		createSocket();
	}

	
	/**
	 * 返回响应数据包
	 * @param msg
	 * @return
	 */
	public String  replyMsgData(String msg ){
		String replyStr = null;
		byte[] byteMsg = buildPackage(msg);
		if (byteMsg != null) {
			boolean flag = true;
			// With REPLY_TIME 2: if the first write or read fails, the socket is closed and
			// reopened and a second attempt runs; if reopening fails the loop stops. A failed last
			// attempt leaves flag false, so null is returned.
			if (isConnect() || createSocket()) {
				for (int i = 0; i < REPLY_TIME; i++) {
					try {
						Log.v("tag", "try...:");
						mOutputStream.write(byteMsg);
						mOutputStream.flush();
						replyStr = parsePackage();
						READ_STATE = 1;
						flag = true;
						break;
					} catch (Exception e) {
						Log.v("tag", "e.getMessage:"+e.getMessage());
						READ_STATE = 2;
						flag = false;
						closeSocket();
						// 重连成功则重试，否则放弃
						if (i >= REPLY_TIME || createSocket()) {
							Log.i(LOG_TAG, "Reply data error!" + e.getLocalizedMessage());
							continue;
						}
						break;
					}
				}

				// Runs after every exchange that got a connection, whether it succeeded or not.
				setReadState();
				if (!flag) {
					replyStr = null;
				}
			}
		}
		return replyStr;
	}
	
	/**
	 * Writes one package without reconnecting; returns false only when buildPackage returns null.
	 */
	public boolean sendData(String msg) throws IOException {
		boolean sentStatus = true;
		byte[] byteMsg = buildPackage(msg);
		if (byteMsg == null) {
			sentStatus = false;
		}else{
			mOutputStream.write(byteMsg);
			mOutputStream.flush();
		}
		return sentStatus;
		
		
	}
	
	public String reciveData() throws IOException{
		String reciData = parsePackage();
		return reciData;
	}

	/**
	 * 构建发送报文包，由子类实现
	 * 
	 * @param data
	 *            用户数据
	 * @return
	 */
	protected abstract byte[] buildPackage(String data);

	/**
	 * 解析响应报文包，由子类实现
	 * 
	 * @return
	 * @throws IOException
	 */
	protected abstract String parsePackage() throws IOException;

	/**
	 * 读取长度固定的数据包
	 * 
	 * @param byteData
	 * @return
	 * @throws IOException
	 */
	protected byte[] readFixData(byte[] byteData) throws IOException {
		// Reads until byteData is full, asking for the remaining count m at offset n each time. A
		// read of 0 stops early and returns a partly filled array; end of stream (-1) throws.
		int m = byteData.length;
		int n = 0;
		int tmp = 0;
		do {
			tmp = this.mInputStream.read(byteData, n, m);
			if (tmp <= 0) {
				break;
			}
			n += tmp;
			m -= tmp;
		} while (m != 0);
		if (tmp < 0) {
			throw new IOException("Readed EOF with socket inputstream.");
		}
		return byteData;
	}

	/**
	 * 解析byte数据包的length部分
	 * 
	 * @param byteData
	 * @param start
	 * @return
	 */
	protected int changeBytesToInt(byte[] byteData, int start) {
		// Combines up to 4 bytes from start as a big-endian int; {0x00,0x00,0x01,0x02} at 0 gives
		// 258. Arrays of 4 bytes or fewer use their own length as the byte count.
		int f = 4;
		if (byteData.length <= 4) {
			f = byteData.length;
		}
		int tmp = 0;
		for (int i = 0; i < f; i++) {
			tmp |= (byteData[start + i] & 0x000000ff) << ((f - i - 1) * 8);
		}
		return tmp;
	}

	protected byte[] writeIntToBytes(byte[] byteData, int start, int length) {
		// Writes length big-endian into the 4 bytes from start, the inverse of changeBytesToInt:
		// 258 becomes 00 00 01 02.
		byteData[start + 3] = (byte) ((length) & 0x000000FF);
		byteData[start + 2] = (byte) ((length >> 8) & 0x000000FF);
		byteData[start + 1] = (byte) ((length >> 16) & 0x000000FF);
		byteData[start] = (byte) ((length >> 24) & 0x000000FF);
		return byteData;
	}

	/**
	 * 创建SOCKET连接
	 * 
	 * @return
	 */
	private boolean createSocket() {
		boolean result = true;

		try {
			// Options are set before connect; SO_LINGER of 2 seconds makes close wait up to 2
			// seconds for unsent data, and the 40-second read timeout makes a stalled read throw
			// instead of blocking forever.
			mSocketCon = new Socket();
			// linger设为2秒
			mSocketCon.setSoLinger(true, 2);

			// 接收数据超时时间
			mSocketCon.setSoTimeout(READ_TIMEOUT);
			// 发送缓冲区大小
			mSocketCon.setSendBufferSize(32 * 1024);
			// 接收缓冲区大小
			mSocketCon.setReceiveBufferSize(32 * 1024);

			mSocketCon.setTcpNoDelay(true);

			mSocketCon.connect(mAddress, CONNECT_TIMEOUT);
			mSocketCon.setSoTimeout(READ_TIMEOUT);

			this.mOutputStream = mSocketCon.getOutputStream();
			this.mInputStream = mSocketCon.getInputStream();
		} catch (Exception e) {
			// Any failure marks Constants.STATE as CON_ERROR for callers such as Network and
			// clears the half-built socket.
			Constants.STATE = Constants.CON_ERROR;
			result = false;
			closeSocket();
			e.printStackTrace();
		}
		
		return result;
	}

	protected abstract void setReadState();

	/**
	 * isConnected only says the socket was once connected, so a dropped peer is found when a write
	 * or read fails; closeSocket nulls the socket, which makes this false.
	 */
	private boolean isConnect() {
		return mSocketCon != null && mSocketCon.isConnected();
	}

	/**
	 * 关闭当前链接
	 */
	private void closeSocket() {

		try {
			if (mSocketCon != null) {
				mSocketCon.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Fields are cleared even if close throws, so isConnect reports false afterwards and
			// old streams are not reused.
			this.mInputStream = null;
			this.mOutputStream = null;
			this.mSocketCon = null;
		}
	}

	/**
	 * 结束链接
	 */
	public void close() {
		this.closeSocket();
	}

	/**
	 * Holds one message's header and body bytes; isEmpty is true only when both are null.
	 */
	protected static class PackByteMsg {
		public byte[] header = null;
		public byte[] body = null;

		public PackByteMsg(byte[] header, byte[] body) {
			this.header = header;
			this.body = body;
		}

		public boolean isEmpty() {
			return header == null && body == null;
		}
	}

}
