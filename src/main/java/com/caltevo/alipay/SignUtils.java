package com.caltevo.alipay;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * Signs an Alipay order string with the merchant's RSA private key (PKCS#8, Base64): SHA1withRSA, Base64 result.
 */
public class SignUtils {

	public static String sign(String content, String privateKey) {
		try {
			PrivateKey key = KeyFactory.getInstance("RSA")
					.generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey)));
			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initSign(key);
			signature.update(content.getBytes("UTF-8"));
			return Base64.encode(signature.sign());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
