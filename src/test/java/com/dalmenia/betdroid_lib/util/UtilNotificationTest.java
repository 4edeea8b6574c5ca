/*
 * Robolectric tests that call SystemHelper's notification senders and BigNotificationIconRenderer,
 * then read the results back from the shadow NotificationManager. Each test posts through the
 * static senders, and assertPosted checks one posted notification by id. It checks the title,
 * text, ticker, channel, and the home-screen intent with its payload extra. The assertions expect
 * ids numbered from 1 in the order of the sends within each test. Marketing pictures finish
 * loading off the main thread, so that test waits with await, which UtilSystemHelperTest also
 * reuses.
 */
package com.dalmenia.betdroid_lib.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.dalmenia.betdroid_lib.R;
import com.dalmenia.cas_wrapper_vbet_gr.ui.activity.HomeActivityCWVBGR;

import java.io.File;
import java.io.FileOutputStream;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UtilNotificationTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final String appName = app.getString(R.string._app_name);
	/**
	 * Shadow of the app's NotificationManager; every notification sent in a test is read back from
	 * it by id, and its size counts what is still posted.
	 */
	private final ShadowNotificationManager posted = shadowOf(app.getSystemService(NotificationManager.class));

	/** Idles the main looper until done, for work ending on other threads. */
	static void await(BooleanSupplier done) throws InterruptedException {
		// Polls at most 200 times with a 50 ms sleep, about 10 seconds in all, idling the main
		// looper each round so callbacks posted from worker threads get to run; the final assert
		// fails the test if the condition never became true.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		assertTrue(done.getAsBoolean());
	}

	/**
	 * Asserts the shape every sender is expected to share: ticker is text, " - ", then title, the
	 * channel id equals the package name, and the tap intent opens HomeActivityCWVBGR; the extra
	 * under the given key must equal value, so a null value asserts the extra is absent.
	 */
	private Notification assertPosted(int id, String title, String text, String extra, String value) {
		Notification n = posted.getNotification(id);
		assertEquals(title, n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(text, n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(text + " - " + title, n.tickerText.toString());
		assertEquals(app.getPackageName(), n.getChannelId());
		// The shadow gives back the Intent the PendingIntent was built from, so its component and
		// extras can be checked.
		Intent home = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(HomeActivityCWVBGR.class.getName(), home.getComponent().getClassName());
		assertEquals(value, home.getStringExtra(extra));
		return n;
	}

	@Test
	public void eachKindIsPostedOnTheAppChannelAndOpensTheHome() {
		TimeZone zone = TimeZone.getDefault();
		// Fixing the default zone to UTC makes the formatted login time one known string on any
		// machine; the previous default is restored right after the sends, before the asserts.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		SystemHelper.sendAutoCashOutNotification(app, "Cash out", "Done", "full");
		SystemHelper.sendMarketingNotification(app, "Promo", "Bonus", "lvl/1", "ann", null, null, "c7");
		// The empty title is replaced by the app's name, which the check for id 3 expects.
		SystemHelper.sendBetDetailsPageNotification(app, "", "Won", "ann", null, "bet/1");
		SystemHelper.sendFreebetNotification(app, "Free", "Bet", "ann", "fb/1");
		SystemHelper.sendLiveAlertNotification(app, "Goal", "2-1", 4, 9L, null, "ann", "live/9");
		// The "/Date(ms)/" value becomes the formatted last-login text of id 6, and the name "Ann"
		// becomes part of the title.
		SystemHelper.sendLoginNotification(app, "Ann", "/Date(1700000000000)/");
		TimeZone.setDefault(zone);
		// The brand is a casino: the large icon goes on SPORTS notifications only.
		assertNull(assertPosted(1, "Cash out", "Done", "autoCashoutType", "full").getLargeIcon());
		assertPosted(2, "Promo", "Bonus", "campaignId", "c7");
		assertPosted(3, appName, "Won", "betresult_payload_key", "bet/1");
		assertPosted(4, "Free", "Bet", "free_bet_payload_key", "fb/1");
		assertPosted(5, "Goal", "2-1", "live_alert_payload_key", "live/9");
		// The login notification carries no payload, so the unused key "none" must read back as
		// null.
		assertPosted(6, "Welcome, Ann", "Last login: 11/14/2023 10:13:20 PM", "none", null);
		// Clearing must remove all six notifications, leaving the shadow manager empty.
		SystemHelper.clearNotifications(app);
		assertEquals(0, posted.size());
	}

	@Test
	public void largeIconIsTheGlyphOnARoundBitmap() {
		// Size 35 is taken in dp: at density 1.0 the bitmap is 35 px wide, at 2.0 it would be 70.
		Bitmap icon = BigNotificationIconRenderer.render(app, "\ue973", Color.WHITE, Color.BLUE, 35);
		assertEquals(Math.round(35 * app.getResources().getDisplayMetrics().density), icon.getWidth());
		// The corner pixel lies outside the circle and so stays transparent, while a pixel two
		// rows down at the middle column lies inside it and shows the background colour.
		assertEquals(Color.TRANSPARENT, icon.getPixel(0, 0));
		assertEquals(Color.BLUE, icon.getPixel(icon.getWidth() / 2, 2));
	}

	@Test
	public void marketingPictureIsShownBigAndAFailedOneFallsBackToPlain() throws Exception {
		// A blank 40x20 PNG in the cache directory serves as a picture the sender can load from a
		// local path.
		File picture = new File(app.getCacheDir(), "promo.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The picture is loaded asynchronously, so the notification only appears after await sees
		// one posted.
		SystemHelper.sendMarketingNotification(app, "Promo", "Bonus", "lvl/1", "ann", picture.getPath(), "", null);
		await(() -> posted.size() == 1);
		// The big-picture extra holds the loaded bitmap, and its 40 px width matches the file
		// written above.
		assertEquals(40, ((Bitmap) posted.getNotification(1).extras.getParcelable(Notification.EXTRA_PICTURE)).getWidth());

		// A path that does not exist must still post a notification, with the app name standing in
		// for the empty title.
		SystemHelper.sendMarketingNotification(app, "", "Bonus", "lvl/1", "ann", picture.getPath() + ".gone", "", null);
		await(() -> posted.size() == 2);
		Notification plain = assertPosted(2, appName, "Bonus", "other_level_url_key", "lvl/1");
		// A failed picture falls back to the big-text template instead of big-picture.
		assertEquals(Notification.BigTextStyle.class.getName(), plain.extras.getString(Notification.EXTRA_TEMPLATE));
	}
}
