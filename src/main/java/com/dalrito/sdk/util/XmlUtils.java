/*
 * Pulls attribute pairs out of element text with one regular expression rather than an XML parser.
 */
package com.dalrito.sdk.util;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class XmlUtils {
	/**
	 * Group 1 is the name (word characters, colon, dot, hyphen); group 2 holds a double-quoted
	 * value and group 3 a single-quoted one, and only one of them is set in a match.
	 */
	private static final Pattern ATTRIBUTE = Pattern.compile("([\\w:.-]+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)')");

	/**
	 * The name="value" (or name='value') pairs of an element's attribute text, for example
	 * " sc=\"0.3\" si='2'" gives {sc=0.3, si=2}. Entities are not decoded.
	 */
	public static HashMap<String, String> parseAttributes(String text) {
		HashMap<String, String> attributes = new HashMap<String, String>();
		Matcher matcher = ATTRIBUTE.matcher(text);
		while (matcher.find()) {
			// A repeated name keeps its last value, since put replaces the earlier one.
			attributes.put(matcher.group(1), matcher.group(2) != null ? matcher.group(2) : matcher.group(3));
		}
		return attributes;
	}
}
