package com.dalmenia.betdroid_lib.nativeNetwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import com.dalmenia.betdroid_lib.initialize.loadtask.configs.SingleInitConfig;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;

import okhttp3.CertificatePinner;
import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.GET;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilApisServiceTest {

	interface Ping {
		@GET("ping")
		Call<Void> ping();
	}

	private static Field field(Object target, String name) throws Exception {
		Field field = target.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	private static int pins(Retrofit retrofit) throws Exception {
		CertificatePinner pinner = ((OkHttpClient) retrofit.callFactory()).certificatePinner();
		return ((Set<?>) field(pinner, "pins").get(pinner)).size();
	}

	/** Sets a private field and gives back its old value. */
	private static Object swap(Object target, String name, Object value) throws Exception {
		Field field = field(target, name);
		Object old = field.get(target);
		field.set(target, value);
		return old;
	}

	@Test
	public void servicesGoToTheMobileOrLaunchUrlWithOwnCookiesAndPinsOnlyWhenPinningIsOn() throws Exception {
		SingleInitConfig.FinalStadiumStateConfig state = SingleInitConfig.getInstance().getFinalStadiumStateConfig();
		Object launchUrl = swap(state, "launchApiUrl", "http://localhost:8765/launch");
		Object keys = swap(state, "androidPublicKeyHash", new ArrayList<String>(Arrays.asList(
				"sha256/AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA=", "sha256/BBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBB=")));
		try {
			ApisService.createService(Ping.class, true);
			Retrofit locator = ApisService.getRetrofitClinet();
			assertEquals("http://localhost:8765/launch/", locator.baseUrl().toString());
			ApisService.createService(Ping.class, false);
			Retrofit mobile = ApisService.getRetrofitClinet();
			assertEquals(SingleInitConfig.getInstance().getLocatorApiResponse().getMobileServiceUrl() + "/", mobile.baseUrl().toString());
			assertNotSame(((OkHttpClient) mobile.callFactory()).cookieJar(), ((OkHttpClient) locator.callFactory()).cookieJar());
			assertEquals(0, pins(mobile));

			swap(state, "enablePublicPinning", true);
			assertEquals(2, pins(ApisService.getRetrofitClinet()));
		} finally {
			swap(state, "enablePublicPinning", false);
			swap(state, "launchApiUrl", launchUrl);
			swap(state, "androidPublicKeyHash", keys);
		}
	}
}
