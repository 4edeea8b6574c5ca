package com.dalmenia.betdroid_lib.ui.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.brandconfig.AppConfig;
import com.dalmenia.betdroid_lib.eventbus.NevadaEvent;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.SingleInitConfig;
import com.dalmenia.betdroid_lib.login.PosSession;
import com.dalmenia.betdroid_lib.nativeNetwork.response.PlayerLoginBaseResponse;
import com.dalmenia.betdroid_lib.tracking.BwinOtherLevelsTracker;
import com.dalmenia.betdroid_lib.util.DownloadNewVersion;
import com.dalmenia.betdroid_lib.util.SystemHelper;
import com.dalmenia.betdroid_lib.util.UiHelper;
import com.dalmenia.betdroid_lib.util.Utility;
import com.dalmenia.betdroid_lib.wrapper_handler.InterceptorLoginHandler;

import geolocation.com.GeoComplyManager;
import webcontainer.WebContainer;

/**
 * The home: shows the lobby, or the page a notification or deep link opens, in a WebContainer, and
 * owns the geolocation manager, which it starts when the player has logged in.
 */
public class HomeActivityWrapper extends AppCompatActivity {

	/** The extras that the notifications carry their page in. */
	private static final String[] PAGE_URL_KEYS = {"other_level_url_key", "betresult_payload_key",
			"free_bet_payload_key", "live_alert_payload_key"};

	protected WebContainer mWebContainer;
	private GeoComplyManager mGeoLocationManager;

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
		mGeoLocationManager = new GeoComplyManager(this);
		BetdroidApplication.instance().setGeoLocationManager(mGeoLocationManager);
		BetdroidApplication.instance().getEventBus().register(this);
		openPage(getIntent(), lobbyUrl);
	}

	/** A notification tap or deep link that finds the home open opens its page in it. */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		openPage(intent, null);
	}

	/**
	 * Loads the page that a notification's payload names, or a deep link's path and query on the
	 * lobby's host (caswrapper://bets/7 opens /bets/7), else pageUrl when it is not null. A
	 * notification's campaign is tracked as its click.
	 */
	private void openPage(Intent intent, String pageUrl) {
		String campaignId = intent.getStringExtra(BwinOtherLevelsTracker.KEY_CAMPAIGN_ID);
		if (!TextUtils.isEmpty(campaignId)) {
			BwinOtherLevelsTracker.getInstance().sendNotificationClickEvent(campaignId);
		}
		Uri link = intent.getData();
		if (link != null) {
			pageUrl = Uri.parse(AppConfig.instance().getLobbyUrl()).buildUpon()
					.encodedPath("/" + link.getEncodedAuthority() + link.getEncodedPath())
					.encodedQuery(link.getEncodedQuery()).build().toString();
		}
		for (String key : PAGE_URL_KEYS) {
			if (!TextUtils.isEmpty(intent.getStringExtra(key))) {
				pageUrl = intent.getStringExtra(key);
			}
		}
		if (pageUrl != null) {
			mWebContainer.loadUrl(pageUrl);
		}
	}

	@Override
	protected void onDestroy() {
		BetdroidApplication.instance().getEventBus().unregister(this);
		super.onDestroy();
	}

	/**
	 * After the login the player is geolocated; GeoComply needs the location permission first.
	 */
	public void onEvent(NevadaEvent nevadaEvent) {
		if (nevadaEvent.getEventType() == NevadaEvent.EventType.POST_LOGIN) {
			InterceptorLoginHandler.isLoggedIn = true;
			if (Utility.checkAndRequestLocationPermission(this)) {
				startGeolocation();
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == Utility.LOCATION_PERMISSION_REQUEST && grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			startGeolocation();
		}
	}

	private void startGeolocation() {
		PlayerLoginBaseResponse login = SingleInitConfig.instance().getPlayerLoginResponse();
		mGeoLocationManager.initialize(new PosSession(login.getSessionToken(), login.getUserToken()));
	}
}
