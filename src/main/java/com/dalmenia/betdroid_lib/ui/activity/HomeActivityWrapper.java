package com.dalmenia.betdroid_lib.ui.activity;

import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.brandconfig.AppConfig;
import com.dalmenia.betdroid_lib.util.DownloadNewVersion;
import com.dalmenia.betdroid_lib.util.SystemHelper;
import com.dalmenia.betdroid_lib.util.UiHelper;

import geolocation.com.GeoComplyManager;
import webcontainer.WebContainer;

/**
 * The home: shows the lobby in a WebContainer and owns the geolocation manager.
 */
public class HomeActivityWrapper extends AppCompatActivity {

	protected WebContainer mWebContainer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final String lobbyUrl = AppConfig.instance().getLobbyUrl();
		mWebContainer = new WebContainer(this, AppConfig.instance().getFeaturesConfig().isUseCcbWrapper());
		mWebContainer.setDownloadHandler(url -> new DownloadNewVersion(this, url));
		// Links away from the lobby's host open as deep links or in the in-app browser.
		mWebContainer.setPageCallback(url -> {
			if (Uri.parse(lobbyUrl).getHost().equalsIgnoreCase(Uri.parse(url).getHost())) {
				return false;
			}
			SystemHelper.openDeepLinkUri(this, url, null);
			return true;
		});
		mWebContainer.setSslErrorListener((view, handler, error) -> {
			UiHelper.showDialog(this, null, error.toString(), null, null, null);
			return true;
		});
		setContentView(mWebContainer.getCurrentWebView());
		BetdroidApplication.instance().setGeoLocationManager(new GeoComplyManager(this));
		mWebContainer.loadUrl(lobbyUrl);
	}
}
