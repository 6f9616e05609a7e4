/*
 * Treats a null or zero-length string as empty; a string of only whitespace counts as non-empty.
 */
package com.dorlarel.screenoffwifioff;

public class StringUtils {

	public static boolean isNullOrEmpty(String s) {
		if( s == null ) {
			return true;
		}
		if( s.length() == 0 ) {
			return true;
		}
		return false;
	}
}
