package com.lanbedor.tools;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * URL-encodes query values without a checked exception.
 */
public class UrlEncoder {

	/**
	 * s encoded in charset for a query string; "" stays "".
	 */
	public static String encode(String s, String charset) {
		try {
			return URLEncoder.encode(s, charset);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
