/*
 * Encodes the string with the named charset and decodes those bytes as UTF-8. If the charset name
 * is unsupported, the input comes back unchanged.
 */
package com.ralvavex.solobus.services;

import java.io.UnsupportedEncodingException;

public class EncodingHelper {

	public static String toUTF8From(String encoding, String string) {
		
		try {
			byte[] stringBytesISO = string.getBytes(encoding);
			// Only the encoding lookup can throw, since every Java platform supports UTF-8.
			string = new String(stringBytesISO, "UTF-8");
		} catch (UnsupportedEncodingException e) { /* Fail quietly */ }
		
		return string;
	}
}
