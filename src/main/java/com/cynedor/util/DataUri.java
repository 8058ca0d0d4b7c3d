package com.cynedor.util;

import com.codename1.util.Base64;

/**
 * Builds data: URIs, which put a resource such as an image inline in HTML.
 */
public class DataUri {

	/**
	 * The bytes as a base64 data: URI of the given MIME type, e.g. "data:image/png;base64,...".
	 */
	public static String encode(byte[] data, String mime) {
		return "data:" + mime + ";base64," + Base64.encodeNoNewline(data);
	}
}
