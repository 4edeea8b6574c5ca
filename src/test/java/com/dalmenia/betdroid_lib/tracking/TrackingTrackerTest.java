/*
 * Checks the records that BwinOtherLevelsTracker writes to the player-metrics library's events
 * file, under a test application whose product name can be overridden. Tests compare the file
 * before and after: recordsOf counts its lines, runs an action, and returns only the JSON records
 * appended after that point. The has helper then compares named fields in a record's "event"
 * object, or the top-level "endpoint". The product override, the internal endpoint and the stored
 * login response are static state, so they are cleared before and after each test.
 */
package com.dalmenia.betdroid_lib.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.deeplinking.DeepLinkActionActivity;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.SingleInitConfig;
import com.dalmenia.betdroid_lib.nativeNetwork.response.PlayerLoginBaseResponse;
import com.dalmenia.betdroid_lib.search.Result;
import com.dalmenia.betdroid_lib.util.LocaleHelper;
import com.dalmenia.betdroid_lib.util.SystemHelper;
import com.dalmenia.betdroid_lib.wrapper_handler.BetPlacementInfoModel;
import com.dalmenia.betdroid_lib.wrapper_handler.BetSlipResult;
import com.dalmenia.cas_wrapper_vbet_gr.BetdroidApplicationWrapper;
import com.dalmenia.cas_wrapper_vbet_gr.ui.activity.HomeActivityCWVBGR;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.gvc.playermetrics.android.sdk.GVCAndroidLibrary;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(application = TrackingTrackerTest.App.class)
public class TrackingTrackerTest {

	/**
	 * Uses the static product as the player-metrics product name when it is set, and the wrapper's
	 * own name otherwise.
	 */
	public static class App extends BetdroidApplicationWrapper {
		static String product;

		@Override
		public String getPlayerMetricsProductName() {
			return product != null ? product : super.getPlayerMetricsProductName();
		}
	}

	/**
	 * Uses single quotes; it serves both as a bet slip result and as the one bet in a
	 * confirmation.
	 */
	private static final String BET = "{'eventId':'34','marketId':23,'resultId':12,'sportId':4}";
	private static final String URL = "http://localhost:8765/playermetrics";
	/**
	 * The tracker is a singleton, so every test shares the same instance and its remembered state.
	 */
	private final BwinOtherLevelsTracker tracker = BwinOtherLevelsTracker.getInstance();
	private final Gson gson = new Gson();

	/**
	 * Unlike Runnable, this interface lets the lambdas throw checked exceptions such as the
	 * JSONException from new JSONObject.
	 */
	interface Action {
		void run() throws Exception;
	}

	/**
	 * Runs both before and after each test, so no override carries between tests or into other
	 * classes.
	 */
	@Before
	@After
	public void reset() {
		App.product = null;
		BwinOtherLevelsTracker.internalOlEndPoint = null;
		SingleInitConfig.instance().setPlayerLoginResponse(null);
	}

	private static List<JsonObject> records(int from) throws Exception {
		List<JsonObject> list = new ArrayList<>();
		// Each line of the events file is one JSON record; records before index from are skipped.
		List<String> lines = Files.readAllLines(GVCAndroidLibrary.getInstance(BetdroidApplication.instance()).getEventsFile().toPath());
		lines.subList(from, lines.size()).forEach(line -> list.add(JsonParser.parseString(line).getAsJsonObject()));
		return list;
	}

	private static List<JsonObject> recordsOf(Action action) throws Exception {
		int from = records(0).size();
		action.run();
		return records(from);
	}

	private static void has(JsonObject record, String... pairs) {
		for (int i = 0; i < pairs.length; i += 2) {
			// Pairs alternate field name and expected value; "endpoint" is read from the record
			// itself, every other name from its nested "event" object, and a missing field
			// compares as null.
			JsonElement value = (pairs[i].equals("endpoint") ? record : record.getAsJsonObject("event")).get(pairs[i]);
			assertEquals(pairs[i], pairs[i + 1], value == null ? null : value.getAsString());
		}
	}

	private static String join(List<JsonObject> records, String name) {
		String values = "";
		for (JsonObject record : records) {
			// Each value is followed by a space, which is why the expected strings end with one.
			values += record.getAsJsonObject("event").get(name).getAsString() + " ";
		}
		return values;
	}

	private static void stateCode(String code) {
		BetdroidApplication.instance().getSharedPreferences("betdroid_prefs", 0).edit().putString("lastStateCode", code).apply();
	}

	@Test
	public void appStartSendsInitThenOpen() throws Exception {
		List<JsonObject> all = records(0);
		// Startup has already written INIT and then OPEN as the last two records, and INIT carries
		// no endpoint.
		JsonObject init = all.get(all.size() - 2);
		has(init, "eventName", "INIT", "productName", "CASINO", "frontEnd", "vbgr", "endpoint", null);
		has(all.get(all.size() - 1), "eventName", "OPEN");
		for (String set : new String[]{"installDate", "deviceInfo", "appInfo"}) {
			assertNotNull(set, init.getAsJsonObject("event").get(set));
		}

		// "EL-GR" is recorded as "el"; an empty language falls back to the device locale's
		// language.
		LocaleHelper.setCurrentLanguage("EL-GR");
		has(recordsOf(tracker::updateLanguage).get(0), "language", "el");
		LocaleHelper.setCurrentLanguage("");
		has(recordsOf(tracker::updateLanguage).get(0), "language", Locale.getDefault().getLanguage());
	}

	@Test
	public void aSportsSessionSendsItsEvents() throws Exception {
		// With the SPORTS product the records carry sports-prefixed fields.
		App.product = "SPORTS";
		Bundle deal = new Bundle();
		deal.putString("GameType", "20223");
		List<JsonObject> sent = recordsOf(() -> {
			tracker.setHasLoggedInTag(true);
			tracker.sendBrowseEvent("sports-home");
			tracker.sendAddBetToBetSlipEvent(gson.fromJson("{'id':11,'realMarketId':22,'eventID':'33','sportID':7}", Result.class));
			tracker.sendAddBetToBetSlipEvent(gson.fromJson(BET, BetSlipResult.class));
			tracker.sendBetConfirmationEvent(gson.fromJson("{'betType':'single','bets':[" + BET + "]}", BetPlacementInfoModel.class));
			tracker.trackSuccessBetPlacement(new JSONObject("{'bets':[{'sportId':'7','eventId':'9'},{'sportId':'99'}]}"));
			tracker.sendMiniGameEvent("DealTap", deal);
			tracker.sendNotificationClickEvent("c1");
			tracker.sendRegistrationEvent(7);
			tracker.sendSuccessfulDepositEvent(10.5, "EUR", "card", true);
			tracker.setLastSessionCloseBalanceTag(12.5);
		});
		// One call can write several records: two bets give two PLACED_BET, and the DealTap mini
		// game writes a BET_CONFIRM, making twelve records in all.
		assertEquals("LOG_IN BROWSE BET_SLIP BET_SLIP BET_CONFIRM PLACED_BET PLACED_BET BET_CONFIRM CLICKED REGISTRATION DEPOSIT SESSION_CLOSE_BALANCE ", join(sent, "eventName"));
		has(sent.get(0), "sportsLogin", "true");
		has(sent.get(1), "sportsBrowseSubCategory", "SPORTS");
		has(sent.get(2), "sportsBetSlipSportName", "BASKETBALL");
		// The BetSlipResult bet, unlike the Result one, gets no sport name.
		has(sent.get(3), "sportsBetSlipSportName", null);
		has(sent.get(4), "sportsBetConfirmationBets", "[{\"eventId\":\"34\",\"marketId\":23,\"resultId\":12,\"sportId\":4}]");
		has(sent.get(5), "sportsBetPlacementEventIDBacked", "9", "sportsBetPlacementSportName", "BASKETBALL");
		// A bet with only an unknown sportId gets league "-1" and the sport name OTHER.
		has(sent.get(6), "sportsBetPlacementLeague", "-1", "sportsBetPlacementSportName", "OTHER");
		has(sent.get(7), "sportsBetPlacementSportName", "BLACKJACK");
		has(sent.get(9), "sportsRegUserId", "7");
		has(sent.get(10), "sportsDepositAmount", "10.5", "sportsFirstTimeDeposit", "TRUE");
		// The balance of 12.5 is written with two decimals.
		has(sent.get(11), "lastSessionCloseBalance", "12.50");
	}

	@Test
	public void fieldsFollowTheProduct() throws Exception {
		// "CASINO" and "Bingo" get casino- and bingo-prefixed login and deposit fields; lowercase
		// "casino" gets neither, and no non-sports product gets sportsFirstTimeDeposit.
		for (String[] p : new String[][]{{"CASINO", "casino", "5.0"}, {"Bingo", "bingo", "5.0"}, {"casino", "casino", null}}) {
			App.product = p[0];
			List<JsonObject> sent = recordsOf(() -> {
				tracker.setHasLoggedInTag(false);
				tracker.sendSuccessfulDepositEvent(5, "EUR", "card", false);
			});
			has(sent.get(0), p[1] + "Login", p[2] == null ? null : "false");
			has(sent.get(1), p[1] + "DepositAmount", p[2], "sportsFirstTimeDeposit", null);
		}
	}

	@Test
	public void placedBetLeagues() throws Exception {
		List<JsonObject> sent = recordsOf(() -> tracker.trackSuccessBetPlacement(new JSONObject("{'bets':[{'leagueId':'43'},"
				+ "{'leagueId':'16108'},{'leagueId':'42'},{'leagueId':'4131'},{'leagueGroupId':'77'},{'sportId':4},{}]}")));
		// Seven bets give five records: the first bet with a numeric sportId ends the loop, so it
		// and the empty bet after it write nothing.
		assertEquals("numeric sportId stops", 5, sent.size());
		// The first four league ids map, in order, to the listed premier league names.
		assertEquals("Bundesliga LaLiga SerieA Ligue1 ", join(sent.subList(0, 4), "sportsBetPlacementPremierLeague"));
		// A bet with only a leagueGroupId gets no premier league name, and its group id goes into
		// the league field.
		has(sent.get(4), "sportsBetPlacementPremierLeague", null, "sportsBetPlacementLeague", "77");
	}

	@Test
	public void miniGameTypes() throws Exception {
		// An empty or non-numeric GameType, or an unknown tap name, writes no record; null is
		// expected then.
		String[][] cases = {{"2xBetTap", "20216", "BLACKJACK"}, {"SpinTap", "80192", "ROULETTE"}, {"RebetTap", "80346", "OTHER"},
				{"SpinTap", "", null}, {"SpinTap", "x", null}, {"Other", "20207", null}};
		for (String[] c : cases) {
			Bundle parameters = new Bundle();
			parameters.putString("GameType", c[1]);
			List<JsonObject> sent = recordsOf(() -> tracker.sendMiniGameEvent(c[0], parameters));
			assertEquals(c[1], c[2], sent.isEmpty() ? null : sent.get(0).getAsJsonObject("event").get("sportsBetPlacementSportName").getAsString());
		}
	}

	@Test
	public void browseSendsNoImmediateRepeat() throws Exception {
		List<JsonObject> sent = recordsOf(() -> {
			for (String page : new String[]{"lobby", "lobby", "", "slots", "lobby"}) {
				tracker.sendBrowseEvent(page);
			}
		});
		// An immediate repeat and the empty page are skipped, but "lobby" is sent again after
		// another page.
		assertEquals("lobby slots lobby ", join(sent, "casinoBrowseCategory"));
	}

	@Test
	public void stadiumStateThenUnregisterSkipsTheLastState() throws Exception {
		// The stored state code and the tracked state start as NJ, then the stored code moves to
		// NV.
		stateCode("NJ");
		tracker.updateState("NJ");
		stateCode("NV");
		// A player id of 1234 turns the name identifier into "vbgr_1234" and the front end into
		// "vbgr-unified".
		SingleInitConfig.instance().setPlayerLoginResponse(gson.fromJson("{'Player':{'Id':1234}}", PlayerLoginBaseResponse.class));
		List<JsonObject> sent = recordsOf(() -> {
			tracker.sendOpenEvent();
			tracker.updateState("NV");
		});
		// The open event writes INIT first, with no endpoint; the state update's record, two
		// records later, goes to the player-metrics URL.
		has(sent.get(0), "eventName", "INIT", "frontEnd", "vbgr-unified", "nameIdentifier", "vbgr_1234", "endpoint", null);
		has(sent.get(2), "eventName", "UPDATE_STATE", "state", "NV", "endpoint", URL);

		SingleInitConfig.instance().setPlayerLoginResponse(null);
		// Clearing the login, storing "nj" and setting another internal endpoint still gives one
		// UNREGISTER carrying NV, the player id and the same URL.
		stateCode("nj");
		BwinOtherLevelsTracker.internalOlEndPoint = "other";
		sent = recordsOf(tracker::unRegister);
		assertEquals(1, sent.size());
		has(sent.get(0), "eventName", "UNREGISTER", "state", "NV", "frontEnd", "vbgr-unified", "nameIdentifier", "vbgr_1234", "endpoint", URL);
	}

	@Test
	public void notificationTapsAndDeepLinksOpenTheirPageAndTrackTheirValues() throws Exception {
		Application app = BetdroidApplication.instance();
		String page = "http://localhost:8765/mobile/promo/";
		// Two marketing notifications with pages ending 1 and 2 and their own campaign ids, then a
		// login notification; the test expects them as ids 1, 2 and 3.
		SystemHelper.sendMarketingNotification(app, "Promo", "Bonus", page + 1, "ann", null, null, "camp-1");
		SystemHelper.sendMarketingNotification(app, "Promo", "Bonus", page + 2, "ann", null, null, "camp-2");
		SystemHelper.sendLoginNotification(app, "Ann", "/Date(1700000000000)/");
		ShadowNotificationManager posted = shadowOf(app.getSystemService(NotificationManager.class));
		for (int id = 1; id <= 2; id++) {
			// Holds the loop's id in a single-element array so the lambda can capture it.
			int[] tapped = {id};
			List<JsonObject> sent = recordsOf(() -> {
				ActivityController<HomeActivityCWVBGR> home = tap(posted.getNotification(tapped[0]));
				assertEquals(page + tapped[0], shadowOf(web(home)).getLastLoadedUrl());
				home.pause().stop().destroy();
			});
			// Tapping a marketing notification records CLICKED with that notification's campaign
			// id.
			has(sent.get(0), "eventName", "CLICKED", "campaignId", "camp-" + id);
		}
		ActivityController<HomeActivityCWVBGR> home = tap(posted.getNotification(3));
		// The login notification opens the lobby page.
		assertEquals("http://localhost:8765/mobile/lobby", shadowOf(web(home)).getLastLoadedUrl());
		SystemHelper.openDeepLinkUri(home.get(), "caswrapper://bets/7?tab=open", null);
		// The deep link first starts DeepLinkActionActivity, which starts the next activity; that
		// intent goes to the open home, which loads the matching web page.
		Robolectric.buildActivity(DeepLinkActionActivity.class, shadowOf(app).getNextStartedActivity()).setup();
		home.newIntent(shadowOf(app).getNextStartedActivity());
		assertEquals("http://localhost:8765/bets/7?tab=open", shadowOf(web(home)).getLastLoadedUrl());
		home.pause().stop().destroy();

		// Registering a device token writes a new INIT record carrying the token.
		has(recordsOf(() -> tracker.registerDeviceWithToken("tok-A")).get(0), "eventName", "INIT", "deviceToken", "tok-A");
	}

	/** The notification's tap: the home started with its content intent. */
	private static ActivityController<HomeActivityCWVBGR> tap(Notification notification) throws Exception {
		// Sending the content intent records the started activity, and the home is then built from
		// that intent.
		notification.contentIntent.send();
		return Robolectric.buildActivity(HomeActivityCWVBGR.class, shadowOf(BetdroidApplication.instance()).getNextStartedActivity()).setup();
	}

	private static WebView web(ActivityController<HomeActivityCWVBGR> home) {
		// The web view is expected to be the first child of the activity's content view.
		return (WebView) ((ViewGroup) home.get().findViewById(android.R.id.content)).getChildAt(0);
	}
}
