package com.dalmenia.betdroid_lib;

/**
 * The sports the app knows by their ids. Any other id is Unknown.
 */
public enum Sports {
	Football(4), Tennis(5), Basketball(7), Volleyball(18), Unknown(0);

	public final long id;

	Sports(long id) {
		this.id = id;
	}

	public static Sports getSportByID(long id) {
		for (Sports sport : values()) {
			if (sport.id == id) {
				return sport;
			}
		}
		return Unknown;
	}
}
