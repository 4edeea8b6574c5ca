/*
 * Brand home screen that adds nothing to the HomeActivityCWrapper it extends; onCreate only defers
 * to it.
 */
package com.dalmenia.cas_wrapper_vbet_gr.ui.activity;

import android.os.Bundle;

import com.dalmenia.betdroid_lib.ui.activity.HomeActivityCWrapper;

public class HomeActivityCWVBGR extends HomeActivityCWrapper {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
