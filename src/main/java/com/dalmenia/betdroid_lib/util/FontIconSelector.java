package com.dalmenia.betdroid_lib.util;

import com.dalmenia.betdroid_lib.Sports;

/**
 * Picks a sport's glyph in the app's icon font.
 */
public class FontIconSelector {

	/** The general glyph, for a sport without a glyph of its own. */
	private static final String DEFAULT_SPORT_CHAR = "\ue973";

	public static String getSportCharAsString(int sportId) {
		switch (Sports.getSportByID(sportId)) {
			case Football:
				return "\ue900";
			case Tennis:
				return "\ue901";
			case Basketball:
				return "\ue902";
			case Volleyball:
				return "\ue903";
			default:
				return DEFAULT_SPORT_CHAR;
		}
	}
}
