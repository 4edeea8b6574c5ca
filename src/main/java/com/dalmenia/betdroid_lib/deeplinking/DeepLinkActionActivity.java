package com.dalmenia.betdroid_lib.deeplinking;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dalmenia.betdroid_lib.AppHelper;

/**
 * Receives the app's deep links and hands each one, with its extras, to the home screen.
 */
public class DeepLinkActionActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent home = new Intent(this, AppHelper.getInstance().getHomeActivityClass());
		home.setData(getIntent().getData());
		if (getIntent().getExtras() != null) {
			home.putExtras(getIntent().getExtras());
		}
		home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(home);
		finish();
	}
}
