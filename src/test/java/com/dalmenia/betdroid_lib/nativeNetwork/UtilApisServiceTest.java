/*
 * Checks that ApisService builds its Retrofit clients against either the launch URL or the mobile
 * service URL, and that each client has its own cookie jar. It also checks that certificate pins
 * appear only when public pinning is enabled in the stadium state config. The test swaps private
 * config fields through reflection and puts the old values back in a finally block, so later tests
 * see the original config.
 */
package com.dalmenia.betdroid_lib.nativeNetwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import com.dalmenia.betdroid_lib.initialize.loadtask.configs.SingleInitConfig;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilApisServiceTest {

	/** Gives a private field's value, after setting it to value if one is given. */
	private static Object field(Object target, String name, Object... value) throws Exception {
		Field field = target.getClass().getDeclaredField(name);
		field.setAccessible(true);
		// The old value is read before any write, so callers can keep it and restore it
		// afterwards; with no value given the field is only read.
		Object old = field.get(target);
		if (value.length > 0) {
			field.set(target, value[0]);
		}
		return old;
	}

	private static OkHttpClient client(Retrofit retrofit) {
		return (OkHttpClient) retrofit.callFactory();
	}

	private static int pins(Retrofit retrofit) throws Exception {
		// Counts the entries in the client's CertificatePinner by reading its private "pins" set
		// through reflection.
		return ((Set<?>) field(client(retrofit).certificatePinner(), "pins")).size();
	}

	@Test
	public void servicesGoToTheMobileOrLaunchUrlWithOwnCookiesAndPinsOnlyWhenPinningIsOn() throws Exception {
		SingleInitConfig.FinalStadiumStateConfig state = SingleInitConfig.getInstance().getFinalStadiumStateConfig();
		// The returned old URL is kept so the finally block can put it back.
		Object launchUrl = field(state, "launchApiUrl", "http://localhost:8765/launch");
		String pin = "sha256/AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA=";
		// Two different pin strings, so a pinned client is expected to carry exactly two pins.
		Object keys = field(state, "androidPublicKeyHash", new ArrayList<String>(Arrays.asList(pin, pin.replace('A', 'B'))));
		try {
			ApisService.createService(MobileApiInterface.class, true);
			Retrofit locator = ApisService.getRetrofitClinet();
			assertEquals("http://localhost:8765/launch/", locator.baseUrl().toString());
			// The one-argument form makes a mobile service, whatever the call before it made.
			assertEquals(SingleInitConfig.getInstance().getLocatorApiResponse().getMobileServiceUrl() + "/Player/Balance",
					ApisService.createService(MobileApiInterface.class).getBalance(null).request().url().toString());
			ApisService.createService(MobileApiInterface.class, false);
			Retrofit mobile = ApisService.getRetrofitClinet();
			assertEquals(SingleInitConfig.getInstance().getLocatorApiResponse().getMobileServiceUrl() + "/", mobile.baseUrl().toString());
			assertNotSame(client(mobile).cookieJar(), client(locator).cookieJar());
			assertEquals(0, pins(mobile));
			// Pinning is switched on after the client was made, yet two pins are expected, so the
			// client getRetrofitClinet returns must follow the flag as it stands at that call.
			field(state, "enablePublicPinning", true);
			assertEquals(2, pins(ApisService.getRetrofitClinet()));
		} finally {
			// Restoring in finally keeps a failed assertion from leaking pinning or the test URL
			// into other tests.
			field(state, "enablePublicPinning", false);
			field(state, "launchApiUrl", launchUrl);
			field(state, "androidPublicKeyHash", keys);
		}
	}
}
