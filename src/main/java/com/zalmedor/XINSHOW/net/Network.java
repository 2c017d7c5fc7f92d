/*
 * Sends map-based requests to a server over one persistent socket and returns the reply text. A
 * constructor splits a host:port string at its first colon and creates an IMSocketClient, which
 * connects at once. Each call turns the map into a request string with NetMethods, resets
 * Constants.STATE to NONE so a connect failure in SocketClient can set it to CON_ERROR, sends
 * under a lock and converts a non-null reply with StringUtil.changeStringToSC.
 */
package com.zalmedor.XINSHOW.net;

import android.util.Log;

import com.zalmedor.XINSHOW.Constants;
import com.zalmedor.XINSHOW.utils.NetMethods;
import com.zalmedor.XINSHOW.utils.StringUtil;

import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class Network {
	
	private final String TAG = Network.class.getSimpleName();
	
	/** SocketClient对象 */
	private SocketClient socketClient = null;
	/**
	 * Serializes requests so two threads never interleave writes and reads on the shared socket.
	 */
	private final ReentrantLock lock = new ReentrantLock();
	//接口IP地址
	private final String defaultAddress = Constants.IP;
	
	 int separateIndex = defaultAddress.indexOf(':');
	
	/**
	 * 构造函数
	 */
	public Network() {
		socketClient = new IMSocketClient(defaultAddress.substring(0, separateIndex),
				defaultAddress.substring(separateIndex + 1));
	}

	/**
	 * 构造函数
	 */
	public Network(String test, String ip, String version) {
		// A null ip falls back to the default address; the string used must contain a colon for
		// the split to work.
		if (ip == null) {
			ip = defaultAddress;
		}
		int separateIndex = ip.indexOf(':');

		socketClient = new IMSocketClient(ip.substring(0, separateIndex),
				ip.substring(separateIndex + 1));
	}

	/**
	 * 请求服务器获取数据,根据请求参数生成JSON
	 * 
	 * @param message
	 * @return
	 */
	public String callService(Map<String, Object> message) throws Exception {
		String strReq = NetMethods.pingJson(message);
		Constants.STATE= Constants.NONE;
		Log.i(TAG, defaultAddress);
		Log.i(TAG, "================= Request ========================\n"	+ strReq);
		lock.lock();
		String strRes = null;
		try {
			strRes = socketClient.replyMsgData(strReq);
		} finally {
			lock.unlock();
		}
		if (strRes != null) {
			strRes = StringUtil.changeStringToSC(strRes);
		}
		Log.i(TAG, "================= Response ========================\n"	+ StringUtil.dealNull(strRes, "null"));
		return strRes;
	}
	
	/**
	 * 请求服务器获取数据,根据请求参数生成JSON
	 * 
	 * @param message
	 * @return
	 */
	public String callServiceAndroid(Map<String, Object> message) throws Exception {
		String strReq = NetMethods.pingJsonAndroid(message);
		Constants.STATE= Constants.NONE;
		Log.i(TAG, "================= Request ========================\n"	+ strReq);
		lock.lock();
		String strRes = null;
		try {
			strRes = socketClient.replyMsgData(strReq);
		} finally {
			lock.unlock();
		}
		if (strRes != null) {
			strRes = StringUtil.changeStringToSC(strRes);
		}
		Log.i(TAG, "================= Response ========================\n"	+ StringUtil.dealNull(strRes, "null"));
		return strRes;
	}

	/**
	 * 断开连接
	 */
	public void close() {
		// Exceptions from closing are printed and swallowed, so close never throws.
		try {
			if (socketClient != null) {
				socketClient.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.gc();
	}

}
