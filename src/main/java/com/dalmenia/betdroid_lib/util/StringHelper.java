/*
 * String comparisons that treat null as equal only to null.
 */
package com.dalmenia.betdroid_lib.util;

/**
 * String checks that accept null.
 */
public class StringHelper {

	public static boolean isEmptyString(String s) {
		return s == null || s.length() == 0;
	}

	/**
	 * For example ("ABC", "abc") gives true and ("a", null) gives false.
	 */
	public static boolean isEqualsIgnoreCase(String a, String b) {
		return a == null ? b == null : a.equalsIgnoreCase(b);
	}

	/**
	 * The array itself must not be null, and a null item matches a null s.
	 */
	public static boolean arrayContainsString(String[] array, String s, boolean ignoreCase) {
		for (String item : array) {
			if (ignoreCase ? isEqualsIgnoreCase(item, s) : (item == null ? s == null : item.equals(s))) {
				return true;
			}
		}
		return false;
	}
}
