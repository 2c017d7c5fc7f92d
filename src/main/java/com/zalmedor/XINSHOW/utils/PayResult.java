/*
 * Parses a result string once in the constructor and keeps the status and result values.
 */
package com.zalmedor.XINSHOW.utils;

/** 支付结果串 resultStatus={..};memo={..};result={..} */
public class PayResult {

	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		resultStatus = value(rawResult, "resultStatus");
		result = value(rawResult, "result");
	}

	private static String value(String raw, String key) {
		int i = raw.indexOf(key + "={");
		// Takes the text between "key={" and the next "}"; a search for "result={" cannot match
		// "resultStatus={", and a missing key gives null.
		return i < 0 ? null : raw.substring(i + key.length() + 2, raw.indexOf("}", i));
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
