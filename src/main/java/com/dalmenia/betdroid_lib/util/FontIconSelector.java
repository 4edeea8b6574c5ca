package com.dalmenia.betdroid_lib.util;

/**
 * Picks a sport's glyph in the app's icon font.
 */
public class FontIconSelector {

	/** The general glyph, for a sport without a glyph of its own. */
	private static final String DEFAULT_SPORT_CHAR = "\ue973";

	public static String getSportCharAsString(int sportId) {
		switch (sportId) {
			case 4: // football
				return "\ue900";
			case 5: // tennis
				return "\ue901";
			case 7: // basketball
				return "\ue902";
			case 12: // ice hockey
				return "\ue903";
			case 18: // volleyball
				return "\ue904";
			default:
				return DEFAULT_SPORT_CHAR;
		}
	}
}
