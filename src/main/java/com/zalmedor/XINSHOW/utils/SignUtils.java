/*
 * Signs text with RSA over SHA-1 and returns the signature as Base64.
 */
package com.zalmedor.XINSHOW.utils;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

public class SignUtils {

	/** RSA-SHA1签名，privateKey为Base64的PKCS#8私钥；失败返回null */
	public static String sign(String content, String privateKey) {
		try {
			Signature signature = Signature.getInstance("SHA1WithRSA");
			// The key text is Base64-decoded into PKCS#8 bytes before KeyFactory builds the
			// private key from them.
			signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(
					new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT))));
			signature.update(content.getBytes("UTF-8"));
			// NO_WRAP keeps the encoded signature free of line breaks.
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, such as a bad key, is printed and turned into null, so callers must
			// check for null.
			return null;
		}
	}
}
