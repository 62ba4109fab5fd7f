package org.systemsbiology.jrap.stax;

/**
 * Stand-in for jrap's org.systemsbiology.jrap.stax.Base64 (not served on Maven Central).
 * Holds only the two members the suite calls and hands both on to java.util.Base64.
 */
public class Base64 {

	/**
	 * Decodes base64 text. The MIME decoder skips line breaks that &lt;binary&gt; text may hold.
	 */
	public static byte[] decode(String s) {
		return java.util.Base64.getMimeDecoder().decode(s);
	}

	public static String encodeBytes(byte[] source) {
		return java.util.Base64.getEncoder().encodeToString(source);
	}
}
