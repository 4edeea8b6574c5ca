package com.dalmenia.betdroid_lib.ui.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The in-app browser: shows the page of the "intent.extra.transferred.url" extra in a WebView, without
 * the action bar when "hide_header_tag" is set.
 */
public class CommonWebViewActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent().getBooleanExtra("hide_header_tag", false)) {
			getSupportActionBar().hide();
		}
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		// Links keep opening in this WebView.
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("intent.extra.transferred.url"));
	}
}
