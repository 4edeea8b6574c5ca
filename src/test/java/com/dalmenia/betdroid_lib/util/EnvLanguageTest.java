/*
 * Checks how BwinLanguage picks its supported languages, default language and current locale from
 * resources, the "webLangPref" preference, the device locale, and lists stored in betdroid_prefs.
 * The list is static, so setUp rebuilds it from resources for each test, and tearDown puts back
 * the default Locale that the tests change.
 */
package com.dalmenia.betdroid_lib.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class EnvLanguageTest {

	/**
	 * Captured when the test instance is built, before any test changes the default.
	 */
	private final Locale deviceLocale = Locale.getDefault();
	private Context context;
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		prefs = context.getSharedPreferences("betdroid_prefs", Context.MODE_PRIVATE);
		// The list is shared static state: start each test from languages.xml again.
		BwinLanguage.initialize(context.getResources());
	}

	@After
	public void tearDown() {
		Locale.setDefault(deviceLocale);
	}

	private static List<String> supported() {
		// Sorted so the checks ignore order; duplicates are kept, so an appended default shows up
		// twice.
		List<String> list = Arrays.asList(BwinLanguage.getSupportedLangList().split(","));
		java.util.Collections.sort(list);
		return list;
	}

	@Test
	public void languagesComeFromResourcesAndTheLocaleFromThePreference() {
		// commit writes at once, so BwinLanguage reads the new value in the same test.
		prefs.edit().putString("webLangPref", "el").commit();
		Locale.setDefault(new Locale("el", "GR"));

		BwinLanguage.updateLocale(context);

		assertEquals("el", LocaleHelper.getCurrentLanguage());
		assertEquals(Arrays.asList("el", "en"), supported());
		assertEquals("en", BwinLanguage.getAppDefaultLang());
		// Greek has language code 2, and code 2 maps back to the prefix "el".
		assertEquals(2, BwinLanguage.getBwinLanguageCode());
		assertEquals("el", BwinLanguage.getPrefixByCode(2));
	}

	@Test
	@Config(qualifiers = "el-rCY")
	public void prefixAndCodeFallBackToLanguagePartThenDefault() {
		// No preference: the device's "el-CY", by its language part.
		assertEquals("el-CY", BwinLanguage.getDeviceLangRegion(context));
		assertEquals("el", BwinLanguage.getCurrentLanguagePrefix(context));
		// "EL" is returned as given, "en-GB" by its language part, and the unsupported "fr-FR"
		// falls back to the default "en".
		String[][] cases = {{"EL", "EL"}, {"en-GB", "en"}, {"fr-FR", "en"}};
		for (String[] c : cases) {
			prefs.edit().putString("webLangPref", c[0]).commit();
			assertEquals(c[0], c[1], BwinLanguage.getCurrentLanguagePrefix(context));
		}
		Locale.setDefault(Locale.FRENCH);
		// The French default locale gets code 1, and an unknown code such as 9 gives the default
		// prefix "en".
		assertEquals(1, BwinLanguage.getBwinLanguageCode());
		assertEquals("en", BwinLanguage.getPrefixByCode(9));
	}

	@Test
	public void listsAreRebuiltFromPreferencesOrTheAppConfig() {
		// Nothing stored: the app config's languages, then the default once more.
		BwinLanguage.updateLanguageList(context);
		assertEquals(Arrays.asList("el", "en", "en"), supported());

		prefs.edit().putString("defaultLang", "de").putStringSet("supportedLangList", new HashSet<String>(Arrays.asList("de", "fr"))).commit();
		BwinLanguage.updateLanguageList(context);
		// The stored default "de" is added to the stored set {de, fr} and also becomes the current
		// language.
		assertEquals(Arrays.asList("de", "de", "fr"), supported());
		assertEquals("de", LocaleHelper.getCurrentLanguage());

		// Unified lists: the locale is left alone until the last-state base URL and access id are stored.
		prefs.edit().putString("unifiedDefaultLang", "it").putStringSet("unifiedSupportedLangList", new HashSet<String>(Arrays.asList("it"))).commit();
		BwinLanguage.updateUnifiedLanguageList(context);
		assertEquals(Arrays.asList("it", "it"), supported());
		assertEquals("de", LocaleHelper.getCurrentLanguage());
		prefs.edit().putString("unifiedLastStateBaseUrl", "u").putString("unifiedAccessId", "a").commit();
		BwinLanguage.updateUnifiedLocale(context);
		assertEquals("it", LocaleHelper.getCurrentLanguage());

		// No stored list: the default changes, the list stays.
		prefs.edit().putString("defaultLang", "el").remove("supportedLangList").commit();
		BwinLanguage.updatePrefLanguageList(context);
		assertEquals("el", BwinLanguage.getAppDefaultLang());
		// The appended default becomes "el", while the earlier supported entry "it" is still in
		// the list.
		assertEquals(Arrays.asList("el", "it"), supported());
	}
}
