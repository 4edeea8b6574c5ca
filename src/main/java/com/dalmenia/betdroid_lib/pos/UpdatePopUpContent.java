package com.dalmenia.betdroid_lib.pos;

import java.util.HashMap;

/**
 * One pop-up's texts from the site-core content, by parameter name.
 */
public class UpdatePopUpContent {

	private HashMap<String, String> parameters = new HashMap<String, String>();

	public HashMap<String, String> getParameters() {
		return parameters;
	}
}
