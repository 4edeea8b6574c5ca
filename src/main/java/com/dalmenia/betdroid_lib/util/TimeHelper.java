package com.dalmenia.betdroid_lib.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Dates as the .NET services send them.
 */
public class TimeHelper {

	private static final Pattern DOT_NET_DATE = Pattern.compile("/Date\\((-?\\d+)([+-]\\d{4})?\\)/");

	/**
	 * "/Date(1500000000000)/" or "/Date(1500000000000+0200)/" gives 1500000000000: the number is
	 * already UTC milliseconds and the offset only tells the sender's zone.
	 */
	public static long decodeDotNetDateToUtcMiliseconds(String date) {
		Matcher matcher = DOT_NET_DATE.matcher(date);
		if (!matcher.find()) {
			throw new IllegalArgumentException("Not a .NET date: " + date);
		}
		return Long.parseLong(matcher.group(1));
	}
}
