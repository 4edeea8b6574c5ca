package com.dalmenia.betdroid_lib.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.os.Bundle;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.SingleInitConfig;
import com.dalmenia.betdroid_lib.nativeNetwork.response.PlayerLoginBaseResponse;
import com.dalmenia.betdroid_lib.search.Result;
import com.dalmenia.betdroid_lib.util.LocaleHelper;
import com.dalmenia.betdroid_lib.wrapper_handler.BetPlacementInfoModel;
import com.dalmenia.betdroid_lib.wrapper_handler.BetSlipResult;
import com.dalmenia.cas_wrapper_vbet_gr.BetdroidApplicationWrapper;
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TrackingTrackerTest.App.class)
public class TrackingTrackerTest {

	/** The brand's app, with the player-metrics product a test picks. */
	public static class App extends BetdroidApplicationWrapper {
		static String product;

		@Override
		public String getPlayerMetricsProductName() {
			return product != null ? product : super.getPlayerMetricsProductName();
		}
	}

	private static final String BET = "{'eventId':'34','eventName':'C - D','marketId':23,'marketName':'Total','resultId':12,'resultName':'Over','sportId':4}";
	private final BwinOtherLevelsTracker tracker = BwinOtherLevelsTracker.getInstance();
	private final Gson gson = new Gson();

	@Before
	@After
	public void reset() {
		App.product = null;
		BwinOtherLevelsTracker.internalOlEndPoint = null;
		SingleInitConfig.instance().setPlayerLoginResponse(null);
	}

	/** The records the player-metrics stand-in holds, from the index'th on. */
	private static List<JsonObject> records(int from) throws Exception {
		List<JsonObject> list = new ArrayList<>();
		List<String> lines = Files.readAllLines(GVCAndroidLibrary.getInstance(BetdroidApplication.instance()).getEventsFile().toPath());
		for (String line : lines.subList(from, lines.size())) {
			list.add(JsonParser.parseString(line).getAsJsonObject());
		}
		return list;
	}

	interface Action {
		void run() throws Exception;
	}

	/** The records that the action makes. */
	private static List<JsonObject> recordsOf(Action action) throws Exception {
		int from = records(0).size();
		action.run();
		return records(from);
	}

	private static String field(JsonObject record, String name) {
		JsonElement value = record.getAsJsonObject("event").get(name);
		return value == null ? null : value.getAsString();
	}

	private static String endpoint(JsonObject record) {
		return record.has("endpoint") ? record.get("endpoint").getAsString() : null;
	}

	private void stateCode(String code) {
		BetdroidApplication.instance().getSharedPreferences("betdroid_prefs", 0).edit().putString("lastStateCode", code).commit();
	}

	@Test
	public void appStartSendsInitThenOpen() throws Exception {
		List<JsonObject> all = records(0);
		JsonObject init = all.get(all.size() - 2), open = all.get(all.size() - 1);
		assertEquals("INIT", field(init, "eventName"));
		assertEquals("OPEN", field(open, "eventName"));
		assertEquals("CASINO", field(init, "productName"));
		assertEquals("vbgr", field(init, "frontEnd"));
		assertNotNull(field(init, "installDate"));
		assertEquals("Android", init.getAsJsonObject("event").getAsJsonObject("deviceInfo").get("osName").getAsString());
		assertEquals(String.valueOf(BetdroidApplication.instance().getAppVersionCode()),
				init.getAsJsonObject("event").getAsJsonObject("appInfo").get("appVersionInt").getAsString());

		LocaleHelper.setCurrentLanguage("EL-GR");
		assertEquals("el", field(recordsOf(tracker::updateLanguage).get(0), "language"));
		LocaleHelper.setCurrentLanguage("");
		assertEquals(java.util.Locale.getDefault().getLanguage(), field(recordsOf(tracker::updateLanguage).get(0), "language"));
	}

	@Test
	public void stadiumStateUsesUnifiedKeyPlayerAndEndpoint() throws Exception {
		stateCode("NV");
		SingleInitConfig.instance().setPlayerLoginResponse(gson.fromJson("{'Player':{'Id':1234}}", PlayerLoginBaseResponse.class));
		List<JsonObject> sent = recordsOf(tracker::sendOpenEvent);
		assertEquals("vbgr-unified", field(sent.get(1), "frontEnd"));
		assertEquals("vbgr_1234", field(sent.get(1), "nameIdentifier"));
		assertNull(endpoint(sent.get(0)));
		assertEquals("http://localhost:8765/playermetrics", endpoint(sent.get(1)));
	}

	@Test
	public void aSportsSessionSendsItsEvents() throws Exception {
		App.product = "SPORTS";
		final Bundle deal = new Bundle();
		deal.putString("GameType", "20207");
		List<JsonObject> sent = recordsOf(() -> {
			tracker.setHasLoggedInTag(true);
			tracker.sendBrowseEvent("sports-home");
			tracker.sendAddBetToBetSlipEvent(gson.fromJson("{'id':11,'name':'Home','realMarketId':22,'marketName':'1X2','eventID':'33','eventName':'A - B','sportID':7}", Result.class));
			tracker.sendAddBetToBetSlipEvent(gson.fromJson(BET, BetSlipResult.class));
			tracker.sendBetConfirmationEvent(gson.fromJson("{'betType':'single','bets':[" + BET + "]}", BetPlacementInfoModel.class));
			tracker.trackSuccessBetPlacement(new JSONObject("{'bets':[{'sportId':'7','eventId':'9','leagueId':'43'},{'sportId':'99'}]}"));
			tracker.sendMiniGameEvent("DealTap", deal);
			tracker.sendNotificationClickEvent("c1");
			tracker.sendRegistrationEvent(7);
			tracker.sendSuccessfulDepositEvent(10.5, "EUR", "card", true);
			tracker.setLastSessionCloseBalanceTag(12.5);
		});
		String[][] expected = {{"LOG_IN", "sportsLogin", "true"}, {"BROWSE", "sportsBrowseSubCategory", "SPORTS"},
				{"BET_SLIP", "sportsBetSlipSportName", "BASKETBALL"}, {"BET_SLIP", "sportsBetSlipMarketId", "23"},
				{"BET_CONFIRM", "sportsBetConfirmationBets", "[{\"eventId\":\"34\",\"marketId\":23,\"resultId\":12,\"sportId\":4}]"},
				{"PLACED_BET", "sportsBetPlacementPremierLeague", "Bundesliga"}, {"PLACED_BET", "sportsBetPlacementSportName", "OTHER"},
				{"BET_CONFIRM", "sportsBetPlacementSportName", "BLACKJACK"}, {"CLICKED", "eventName", "CLICKED"},
				{"REGISTRATION", "sportsRegUserId", "7"}, {"DEPOSIT", "sportsFirstTimeDeposit", "TRUE"},
				{"SESSION_CLOSE_BALANCE", "lastSessionCloseBalance", "12.50"}};
		assertEquals(expected.length, sent.size());
		for (int i = 0; i < expected.length; i++) {
			assertEquals(expected[i][0], field(sent.get(i), "eventName"));
			assertEquals(expected[i][1], expected[i][2], field(sent.get(i), expected[i][1]));
		}
		assertNull(field(sent.get(3), "sportsBetSlipSportName"));
		assertEquals("-1", field(sent.get(6), "sportsBetPlacementLeague"));
	}

	@Test
	public void fieldsFollowTheProduct() throws Exception {
		String[][] products = {{"CASINO", "casino", "sent"}, {"Bingo", "bingo", "sent"}, {"casino", "casino", null}};
		for (String[] product : products) {
			App.product = product[0];
			List<JsonObject> sent = recordsOf(() -> {
				tracker.setHasLoggedInTag(false);
				tracker.sendRegistrationEvent(8);
				tracker.sendSuccessfulDepositEvent(5, "EUR", "card", false);
			});
			String[] fields = {product[1] + "Login", product[1] + "RegUserId", product[1] + "DepositAmount"};
			String[] values = {"false", "8", "5.0"};
			for (int i = 0; i < 3; i++) {
				assertEquals(product[0] + " " + fields[i], product[2] == null ? null : values[i], field(sent.get(i), fields[i]));
			}
			assertNull(field(sent.get(2), "sportsFirstTimeDeposit"));
		}
	}

	@Test
	public void placedBetLeagues() throws Exception {
		List<JsonObject> sent = recordsOf(() -> tracker.trackSuccessBetPlacement(new JSONObject("{'bets':[{'leagueId':'16108'},"
				+ "{'leagueId':'42'},{'leagueId':'4131'},{'leagueId':'5','leagueGroupId':'77'},{'sportId':4},{'leagueId':'43'}]}")));
		assertEquals("numeric sportId ends the loop", 4, sent.size());
		String[] premier = {"LaLiga", "SerieA", "Ligue1", null};
		for (int i = 0; i < 4; i++) {
			assertEquals(premier[i], field(sent.get(i), "sportsBetPlacementPremierLeague"));
		}
		assertEquals("77", field(sent.get(3), "sportsBetPlacementLeague"));
	}

	@Test
	public void miniGameTypes() throws Exception {
		String[][] cases = {{"2xBetTap", "20216", "BLACKJACK"}, {"SpinTap", "80192", "ROULETTE"}, {"RebetTap", "80346", "OTHER"},
				{"SpinTap", "20000", null}, {"SpinTap", "", null}, {"SpinTap", "x", null}, {"Other", "20207", null}};
		for (final String[] c : cases) {
			final Bundle parameters = new Bundle();
			parameters.putString("GameType", c[1]);
			List<JsonObject> sent = recordsOf(() -> tracker.sendMiniGameEvent(c[0], parameters));
			assertEquals(c[0] + c[1], c[2] == null ? 0 : 1, sent.size());
			if (c[2] != null) {
				assertEquals(c[2], field(sent.get(0), "sportsBetPlacementSportName"));
			}
		}
	}

	@Test
	public void browseSendsNoImmediateRepeat() throws Exception {
		List<JsonObject> sent = recordsOf(() -> {
			for (String page : new String[]{"lobby", "lobby", "", "slots", "lobby"}) {
				tracker.sendBrowseEvent(page);
			}
		});
		assertEquals(3, sent.size());
		assertEquals("lobby", field(sent.get(0), "casinoBrowseCategory"));
		assertEquals("slots", field(sent.get(1), "casinoBrowseCategory"));
		assertEquals("lobby", field(sent.get(2), "casinoBrowseCategory"));
	}

	@Test
	public void unregisterSkipsTheLastStateAndUsesTheSavedIdentity() throws Exception {
		stateCode("NJ");
		List<JsonObject> updates = recordsOf(() -> tracker.updateState("NJ"));
		stateCode("NV");
		updates.addAll(recordsOf(() -> tracker.updateState("NV")));
		assertEquals("UPDATE_STATE", field(updates.get(1), "eventName"));
		assertEquals("NV", field(updates.get(1), "state"));

		stateCode("nj");
		BwinOtherLevelsTracker.internalOlEndPoint = "http://localhost:8765/other";
		List<JsonObject> sent = recordsOf(tracker::unRegister);
		assertEquals(1, sent.size());
		assertEquals("UNREGISTER", field(sent.get(0), "eventName"));
		assertEquals("NV", field(sent.get(0), "state"));
		assertEquals(field(updates.get(1), "frontEnd"), field(sent.get(0), "frontEnd"));
		assertEquals("http://localhost:8765/playermetrics", endpoint(sent.get(0)));
	}
}
