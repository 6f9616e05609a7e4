/*
 * Appends terms to one StringBuilder in call order. where and atMost add no separator, so the
 * caller puts and() between terms. Values are longs, so nothing is quoted or escaped.
 */
package com.dalrito.sdk.util;

/**
 * Builds an SQL WHERE clause of column=value and column<=value terms over whole numbers, for
 * example "di=4 AND mt<=7000".
 */
public final class Selection {
	private final StringBuilder clause = new StringBuilder();

	public static Selection create() {
		return new Selection();
	}

	public Selection where(String column, long value) {
		clause.append(equalTo(column, value));
		return this;
	}

	public Selection atMost(String column, long value) {
		clause.append(column).append("<=").append(value);
		return this;
	}

	public Selection and() {
		clause.append(" AND ");
		return this;
	}

	/**
	 * Static so a single term can be built without a Selection; where reuses it.
	 */
	public static String equalTo(String column, long value) {
		return column + "=" + value;
	}

	@Override
	public String toString() {
		return clause.toString();
	}
}
