/*
 * Uploads a file, a byte array or a Bitmap with the loopj AsyncHttpClient and reports the result
 * to a FileManagerDelegate. Each upload posts multipart params, records the RequestHandle in
 * mRequests so cancel can stop it, and uses a PendingHandler subclass. On success the reply is
 * parsed for a server path, which reaches the delegate; on failure fileUploadFail is called.
 * Callbacks run on the library's schedule, so the delegate hears back after the method returns.
 */
package com.zalmedor.XINSHOW.net.manager;

import com.zalmedor.XINSHOW.Constants;
import android.graphics.Bitmap;
import android.util.Log;

import com.zalmedor.XINSHOW.utils.JSONUtil;
import com.zalmedor.XINSHOW.utils.StringUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FileManager {

	private final static String TAG = FileManager.class.getSimpleName();
	/**
	 * Receives every callback from every upload made through this instance.
	 */
	private FileManagerDelegate mDelegate;

	// 头像
	public static final int AVATAR = 1;
	// 会话图片
	public static final int CONVERSATION_IAMGE = 2;
	// 会话语音
	public static final int CONVERSATION_VOICE = 3;


	private AsyncHttpClient client;
	/**
	 * Holds handles only so cancel can stop them. Nothing else removes entries from this list.
	 */
	private final List<RequestHandle> mRequests = new ArrayList<RequestHandle>();
	// The library reaches a response handler only through a weak reference once the request is
	// done, so each handler is kept here until onFinish, or a garbage collection drops its answer.
	private static final List<AsyncHttpResponseHandler> sPending = new ArrayList<AsyncHttpResponseHandler>();

	/**
	 * Each instance adds itself to the static sPending list when it is built and removes itself in
	 * onFinish. Subclasses that override onFinish must call super or the handler is never
	 * released.
	 */
	private static class PendingHandler extends AsyncHttpResponseHandler {
		PendingHandler() {
			sPending.add(this);
		}

		@Override
		public void onFinish() {
			sPending.remove(this);
		}
	}
	/**
	 * The command is appended straight after "tradecode=", so the byte upload's URL ends in
	 * "tradecode=upload.do".
	 */
	public final static String V_DOMAIN = "http://upload.example/phpdir/trade_hz.php?tradecode=";

	public FileManager(FileManagerDelegate delegate) {
		this.mDelegate = delegate;
		this.client = new AsyncHttpClient();
		// Connection and response timeout, in milliseconds: 20000 is 20 seconds.
		client.setTimeout(20000);
	}

	/**
	 * Uploads the file at path to Constants.domain plus "/uploadFile.do". Position is passed back
	 * unchanged in the two-argument success callback so the caller can match the reply to its
	 * item. The type argument is not sent.
	 */
	public void fileUpload(final String path , final int type, final int position)
			throws Exception {
		String command = "/uploadFile.do";
		final StringBuffer sb = new StringBuffer(Constants.domain);
		sb.append(command);
		Log.w("fileUpload", "file path  ====== " + sb.toString());
		RequestParams params = new RequestParams();
		params.put("file", new File(path));

		mRequests.add(client.post(sb.toString(), params,
				new PendingHandler() {
					@Override
					public void onSuccess(String response) {

						String serverPath = "";
						try {
							// A reply that is not JSON leaves serverPath empty, and the delegate
							// is still told of success with that empty path.
							serverPath = uploadRes(response);
						} catch (JSONException e) {
							e.printStackTrace();
						}


						Log.w(TAG, "response ====== " + StringUtil.unicode2Str(response));
						mDelegate.fileUploadSuccess(serverPath, position);

					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
										  byte[] arg2, Throwable arg3) {
						super.onFailure(arg0, arg1, arg2, arg3);
						mDelegate.fileUploadFail();
						Log.w(TAG, "response ======失败 ");
					}

					@Override
					public void onProgress(int bytesWritten, int totalSize) {
						// Progress is forwarded to the delegate on every report, before it is
						// logged.
						super.onProgress(bytesWritten, totalSize);
						mDelegate.onProgress(bytesWritten, totalSize);
						Log.w(TAG, "bytesWritten:" + bytesWritten + "totalSize:" + totalSize);
						Log.w(TAG, "response ======正在上传");
					}


				}));
	}

	/**
	 * Posts the bytes as a stream under the part name "File" to the V_DOMAIN address, and reports
	 * success through the one-argument callback.
	 */
	public void fileUpload(final byte[] file)
			throws Exception {
		String command = "upload.do";
		final StringBuffer sb = new StringBuffer(V_DOMAIN);
		sb.append(command);
		sb.append("");
		Log.w("fileUpload", "file path  ====== " + sb.toString());
		RequestParams params = new RequestParams();
		params.put("File", new ByteArrayInputStream(file));

		mRequests.add(client.post(sb.toString(), params,
				new PendingHandler() {
					@Override
					public void onSuccess(String response) {

						String serverPath = "";
						try {
							serverPath = uploadRes(response);
						} catch (JSONException e) {
							e.printStackTrace();
						}


						Log.w(TAG, "response ====== " + StringUtil.unicode2Str(response));
						mDelegate.fileUploadSuccess(serverPath);

					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
										  byte[] arg2, Throwable arg3) {
						super.onFailure(arg0, arg1, arg2, arg3);
						mDelegate.fileUploadFail();
					}

					@Override
					public void onProgress(int bytesWritten, int totalSize) {
						super.onProgress(bytesWritten, totalSize);
						mDelegate.onProgress(bytesWritten, totalSize);
					}


				}));
	}

	/**
	 * Posts the bitmap with its type code and a name equal to the current time in milliseconds.
	 * Progress is not forwarded for this upload.
	 */
	public void fileUpload(final Bitmap bitmap, final int type)
			throws Exception {
		String command = "/uploadFile.do";
		final StringBuffer sb = new StringBuffer(Constants.domain);
		sb.append(command);
		Log.w("fileUpload", "file path  ====== " + sb.toString());
		RequestParams params = new RequestParams();
		params.put("Type", String.valueOf(type));
		params.put("Name", String.valueOf(System.currentTimeMillis()));
		params.put("File", bitmap);

		mRequests.add(client.post(sb.toString(), params,
				new PendingHandler() {
					@Override
					public void onSuccess(String response) {

						String serverPath = "";
						try {
							serverPath = uploadRes(response);
						} catch (JSONException e) {
							e.printStackTrace();
						}


						Log.w(TAG, "response ====== " + StringUtil.unicode2Str(response));
						mDelegate.fileUploadSuccess(serverPath);

					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
										  byte[] arg2, Throwable arg3) {
						super.onFailure(arg0, arg1, arg2, arg3);
						mDelegate.fileUploadFail();
					}
				}));
	}

	/**
	 * Parses the upload response; returns the server path, or an empty string on failure.
	 */
	private String uploadRes(String response)
			throws JSONException {

		// Stays empty unless result is 0, so a failed or rejected upload yields "".
		StringBuffer serverPath = new StringBuffer();
		
		Log.i(TAG, "response ========= " + response);

		JSONObject mJSONObject = new JSONObject(response);
		String status = JSONUtil.getValue(mJSONObject, "result", "-1");
		// The message is read but its value is discarded.
		JSONUtil.getValue(mJSONObject, "message", "");


		// Only a numeric result is handled. Text such as "ok" throws NumberFormatException, which
		// the callers' catch of JSONException does not cover.
		if (Integer.parseInt(status) == 0) {
			String url = JSONUtil.getValue(mJSONObject, "path", "");
			serverPath.append(url);
		}
		return serverPath.toString();
	}

	/**
	 * Stops every recorded request, then empties the list so later uploads start with no old
	 * handles.
	 */
	public void cancel() {
		this.client.clearBasicAuth();
		for (RequestHandle handle : mRequests) {
			// Passing true lets a request already running be interrupted, not just one still
			// queued.
			handle.cancel(true);
		}
		mRequests.clear();
	}


	/**
	 * Two success callbacks exist: the path-based upload calls the one with a position, and the
	 * other two uploads call the one without.
	 */
	public interface FileManagerDelegate {
		void fileUploadFail();
		void fileUploadSuccess(String serverPath);
		void onProgress(int bytesWritten, int totalSize);
		void fileUploadSuccess(String serverPath, int position);

	}

}
