package com.dalmenia.betdroid_lib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.login.PosSession;
import com.dalmenia.betdroid_lib.login.TaCContent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.PosApi;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UtilJsonLogoutTest {

	private static final String DOMAIN = "<var class=\\\"phDic\\\" contenteditable=\\\"true\\\" type=\\\"dic\\\">"
			+ "CE7E0B50-1156-44B5-B841-BCF1D227C506/mLabelDomainName</var>";

	private final Application app = RuntimeEnvironment.getApplication();

	private static String tac(String items) {
		return "{\"Item\":{\"Fields\":[{\"Key\":\"text\",\"Content\":\"Read " + DOMAIN + "/terms\"},"
				+ "{\"Key\":\"title\",\"Content\":\"Marketing\"}]" + items + "}}";
	}

	@Test
	public void termsAreReadWithTheDomainFilledIn() throws Exception {
		TaCContent content = JsonUtils.TaCDataFromJson(tac(",\"Items\":[{\"Key\":\"checkboxtext\",\"Fields\":[{\"Key\":\"text\",\"Content\":\"I agree\"}]},"
				+ "{\"Key\":\"submitbutton\",\"Fields\":[{\"Key\":\"label\",\"Content\":\"Register\"}]}]"));
		assertEquals("Read http://" + app.getString(R.string.label_url) + "/terms", content.tacText);
		assertEquals("I agree", content.checkBoxText);
		assertEquals("Marketing", content.title);
		assertEquals("Register", content.buttonLabel);
		assertTrue(new JSONObject(JsonUtils.getRAWResJsonString(app.getResources(), R.raw.site_core)).has("touchFaceIdPopUp"));
	}

	@Test
	public void termsFallBackToEmptyTextsOrNull() {
		TaCContent noButton = JsonUtils.TaCDataFromJson(tac(",\"Items\":[]"));
		assertEquals("", noButton.checkBoxText);
		assertEquals("", noButton.buttonLabel);
		assertNull(JsonUtils.TaCDataFromJson(tac("")));
		assertNull(JsonUtils.TaCDataFromJson("{not json"));
	}

	@Test
	public void logoutEndsThePosSessionThenRunsTheCallbackAlsoWhenItFails() throws Exception {
		StubServer.start();
		PosSession session = new PosSession("s-" + System.nanoTime(), "u-1");
		final int[] runs = { 0 };
		new LogoutTask(() -> runs[0]++).execute(session);
		UtilNotificationTest.await(() -> runs[0] == 1);
		assertTrue(PosApi.loggedOut.contains(session.getPosTokens().getSessionToken()));
		// The POS API refuses a second logout of the session; no session at all fails before the call.
		new LogoutTask(() -> runs[0]++).execute(session);
		UtilNotificationTest.await(() -> runs[0] == 2);
		new LogoutTask(() -> runs[0]++).execute();
		UtilNotificationTest.await(() -> runs[0] == 3);
	}
}
