package com.dalmenia.betdroid_lib.ui.activity;

/**
 * The home of brands whose lobby loads the CCB wrapper script.
 */
public class HomeActivityCWrapper extends HomeActivityWrapper {

	@Override
	protected boolean usesCcbWrapper() {
		return true;
	}
}
