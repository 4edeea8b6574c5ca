package com.dalmenia.betdroid_lib.pos;

/**
 * The logged-in player's data from the POS API.
 */
public class Userdata {

	private String nameIdentifier;

	public String getNameIdentifier() {
		return nameIdentifier;
	}
}
