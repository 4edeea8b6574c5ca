/*
 * Keeps a process-wide list of the languages the app supports and a default language, and picks
 * the language prefix the app should use. A static initializer fills both from the `languages` XML
 * resource and falls back to English if that fails. The update methods later rebuild the list from
 * stored preferences or the brand config. `updateLocale` and `updateUnifiedLocale` then resolve
 * the current prefix with `getCurrentLanguagePrefix`, hand it to `LocaleHelper` and report it to
 * the event tracker.
 */
package com.dalmenia.betdroid_lib.util;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Build;
import android.text.TextUtils;

import asynctask.AppLogger;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.Prefs;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.brandconfig.AppConfig;
import com.dalmenia.kibana.model.KibanaEventTracker;

import java.io.IOException;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BwinLanguage {
	public static final String TAG = "Applanguage";
	/**
	 * Default language; its prefix is the last resort for every lookup. The update methods change
	 * its prefix in place rather than replacing the object.
	 */
	private static Language mDefaultLanguage;
	/**
	 * A `HashSet`, so iteration order is unspecified and the "first match" loops below may pick
	 * any matching entry.
	 */
	private static Set<Language> mLanguageList;

	static {
		// Runs once, on first use of the class, and needs the application instance to be available
		// for its resources.
		try {
			BwinLanguage.initialize(BetdroidApplication.instance()
					.getResources());
		} catch (Exception ex) {
			AppLogger.f(BwinLanguage.class.getName(), "", ex);

		} finally {
			// fall back to English when the language resource could not be loaded
			if (mDefaultLanguage == null)
				mDefaultLanguage = new Language("English", "en", 1, true);
			if (mLanguageList == null)
				mLanguageList = new HashSet<Language>();
			// After this the list is never empty, so the lookups always have at least the default
			// to compare against.
			if (mLanguageList.isEmpty())
				mLanguageList.add(mDefaultLanguage);

			AppLogger.e(TAG,
					"initialize:dlang:::" + mDefaultLanguage.getPrefix());

			for (Language lang : mLanguageList)
				AppLogger.e(TAG, "initialize:slang:::" + lang.getPrefix());
		}

	}

	public static String getAppDefaultLang() {
		return mDefaultLanguage.getPrefix();
	}

	/**
	 * Compares the bare device language, such as "en", for exact equality, so a stored prefix like
	 * "en-GB" never matches and the default code is returned.
	 */
	public static int getBwinLanguageCode() {

		String lang = Locale.getDefault().getLanguage();

		for (Language language : mLanguageList)
			if (language.getPrefix().equals(lang))
				return language.getCode();
		return mDefaultLanguage.getCode();
	}

	/**
	 * Resolution order is the stored web language preference, else the device locale such as
	 * "de-AT"; then an exact supported prefix, then one sharing the base language, then the
	 * default prefix.
	 */
	public static String getCurrentLanguagePrefix(Context context) {

		String webLangPref = Prefs.getWebLangPref(context);
		if (TextUtils.isEmpty(webLangPref)) {
			webLangPref = getDeviceLangRegion(context);
		}

		for (Language language : mLanguageList) {
			if (language.getPrefix().equalsIgnoreCase(webLangPref)) {
				// Returns the preference string as stored, not the list entry, so the caller gets
				// its original letter case.
				return webLangPref;
			}
		}

		for (Language language : mLanguageList) {
			// For example "de-AT" has no exact entry, `getLang` gives "de", and a supported
			// "de-DE" or "de" is returned, whichever the set yields first.
			if (language.getPrefix().startsWith(getLang(webLangPref))) {
				return language.getPrefix();
			}
		}

		return mDefaultLanguage.getPrefix();
	}

	/**
	 * The locale's `toString` uses an underscore, so "en_US" becomes "en-US" to match the
	 * hyphenated prefixes.
	 */
	public static String getDeviceLangRegion(Context context) {
		String langRegion;
		// From API 24 the configuration holds a locale list, and its first entry is the user's top
		// choice.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			langRegion = context.getResources().getConfiguration().getLocales()
					.get(0).toString();
		} else {
			langRegion = context.getResources().getConfiguration().locale
					.toString();
		}
		return langRegion.replace("_", "-");
	}

	private static String getLang(String webLangPref) {
		// en-US to en
		String lang = webLangPref;
		if (lang.contains("-")) {
			String[] strs = lang.split("-");
			lang = strs[0];
		}
		return lang;
	}

	public static String getLanguagePrefix() {
		return LocaleHelper.getCurrentLanguage();
	}

	/**
	 * The lists rebuilt by the update methods give every entry code 1, so looking up code 1 then
	 * returns whichever entry the iteration reaches first.
	 */
	public static String getPrefixByCode(int lang) {
		for (Language language : mLanguageList)
			if (language.getCode() == lang) {
				return language.getPrefix();
			}
		return mDefaultLanguage.getPrefix();
	}

	/**
	 * Builds, for example, "en,de," with a trailing comma, in set iteration order; an empty string
	 * results only if the list is null.
	 */
	public static String getSupportedLangList() {

		String supportedLangList = "";

		if (mLanguageList != null) {

			for (Language lang : mLanguageList) {

				supportedLangList = supportedLangList + lang.getPrefix() + ",";
			}
		}

		return supportedLangList;
	}

	/**
	 * Reads each `country` element's `name`, `prefix` and `code` attributes, and marks as default
	 * the one whose prefix equals the `_default_lang` string.
	 */
	public static void initialize(Resources res) {
		XmlResourceParser xpp = null;
		try {
			xpp = res.getXml(R.xml.languages);
			xpp.next();
			int eventType = xpp.getEventType();

			// The list is replaced before parsing, so a parse error partway leaves only the
			// countries read so far. If no prefix matches `dlang`, `mDefaultLanguage` keeps its
			// previous value.
			mLanguageList = new HashSet<Language>();
			String dlang = res.getString(R.string._default_lang);

			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG
						&& xpp.getName().equals("country")) {
					String name = xpp.getAttributeValue(null, "name");
					String prefix = xpp.getAttributeValue(null, "prefix");

					int code = 0;
					// A missing or non-numeric code skips just that country; parsing continues.
					try {
						code = Integer.parseInt(xpp
								.getAttributeValue(null, "code"));
						boolean isd = prefix.equals(dlang);

						Language language = new Language(name, prefix, code,
								isd);
						if (isd)
							mDefaultLanguage = language;

						mLanguageList.add(language);
					} catch (NumberFormatException ex) {
						ex.printStackTrace();
					}

				}

				eventType = xpp.next();
			}

		} catch (XmlPullParserException e) {
			AppLogger.f(BwinLanguage.class.getName() + ".initialize()", "", e);
		} catch (IOException e) {
			AppLogger.f(BwinLanguage.class.getName() + ".initialize()", "", e);
		} finally {
			if (xpp != null) {
				xpp.close();
			}
		}

	}

	/**
	 * Takes the default language and supported list from preferences, falling back to the app
	 * config for each, rebuilds the list and then applies the locale. Any exception silently stops
	 * the remaining steps, including `updateLocale`.
	 */
	public static void updateLanguageList(Context context) {

		try {

			String defaultLang = Prefs.getDefaultLang(context);
			if (TextUtils.isEmpty(defaultLang)) {
				defaultLang = AppConfig
						.instance()
						.getFeaturesConfig()
						.getDefaultLanguage();
			}

			if (!TextUtils.isEmpty(defaultLang)) {
				mDefaultLanguage.setPrefix(defaultLang);
			}

			Set<String> langList = Prefs.getSupportedLangList(context);
			if (langList == null || (langList != null && langList.size() <= 0)) {
				langList = AppConfig
						.instance()
						.getFeaturesConfig()
						.getSupportedLangList();
			}

			if (langList.size() > 0) {

				// The list is replaced only when a non-empty source list exists; otherwise the
				// existing entries stay.
				mLanguageList.clear();

				for (String lang : langList) {

					mLanguageList.add(new Language("English", lang, 1, false));
				}
				// at last, add default lang
				mLanguageList.add(mDefaultLanguage);
			}

			updateLocale(context);

		} catch (Exception ex) {

		}
	}

	/**
	 * Re-reads preferences if a default language is stored, resolves and publishes the current
	 * prefix, logs it, and for apps that are not standalone repeats this with the unified
	 * settings.
	 */
	public static void updateLocale(Context context) {
		if (context != null) {

			String defaultLang = Prefs.getDefaultLang(context);
			if (!TextUtils.isEmpty(defaultLang)) {
				BwinLanguage.updatePrefLanguageList(context);
			}

			String currentLanguagePrefix = getCurrentLanguagePrefix(context);

			LocaleHelper.setCurrentLanguage(currentLanguagePrefix);

			KibanaEventTracker.getInstance().logAppLanguage(
					currentLanguagePrefix,
					getDeviceLangRegion(context),
					getAppDefaultLang(),
					getSupportedLangList()
			);

			if (!BetdroidApplication.instance().getBrandConfig().isStandAloneApp()) {
				BwinLanguage.updateUnifiedLocale(context);
			}
		}
	}

	/**
	 * Same rebuild as `updateLanguageList`, but it uses only preferences, without the config
	 * fallback or the locale update. A null stored list throws, and the exception is swallowed.
	 */
	public static void updatePrefLanguageList(Context context) {
		try {

			String defaultLang = Prefs.getDefaultLang(context);
			if (!TextUtils.isEmpty(defaultLang)) {
				BwinLanguage.mDefaultLanguage.setPrefix(defaultLang);
			}

			Set<String> langList = Prefs.getSupportedLangList(context);
			if (langList.size() > 0) {

				mLanguageList.clear();

				for (String lang : langList) {

					mLanguageList.add(new Language("English", lang, 1, false));
				}

				// at last, add default lang
				mLanguageList.add(mDefaultLanguage);
			}

		} catch (Exception ex) {
		}

	}

	/**
	 * Rebuilds from the unified preference keys and then applies the unified locale.
	 */
	public static void updateUnifiedLanguageList(Context context) {
		try {

			String defaultLang = Prefs.getUnifiedDefaultLang(context);
			if (!TextUtils.isEmpty(defaultLang)) {
				BwinLanguage.mDefaultLanguage.setPrefix(defaultLang);
			}

			Set<String> langList = Prefs
					.getUnifiedSupportedLangList(context);
			if (langList.size() > 0) {

				mLanguageList.clear();

				for (String lang : langList) {

					mLanguageList.add(new Language("English", lang, 1, false));
				}

				// at last, add default lang
				mLanguageList.add(mDefaultLanguage);
			}

			updateUnifiedLocale(context);

		} catch (Exception ex) {

		}

	}

	public static void updateUnifiedLocale(Context context) {

		// When this preference check is true, the unified settings are not applied at all.
		if (Prefs.checkForUnifiedLastStateBaseUrlAndAccessID(context)) {
			return;
		}
		if (context != null) {

			String defaultLang = Prefs.getUnifiedDefaultLang(context);
			if (!TextUtils.isEmpty(defaultLang)) {
				BwinLanguage.updateUnifiedPrefLanguageList(context);
			}

			String currentLanguagePrefix = getCurrentLanguagePrefix(context);

			LocaleHelper.setCurrentLanguage(currentLanguagePrefix);

			KibanaEventTracker.getInstance().logAppLanguage(
					currentLanguagePrefix,
					getDeviceLangRegion(context),
					getAppDefaultLang(),
					getSupportedLangList()
			);
		}

	}

	/**
	 * Unified counterpart of `updatePrefLanguageList`; it changes only the list and the default
	 * prefix.
	 */
	public static void updateUnifiedPrefLanguageList(Context context) {

		try {

			String defaultLang = Prefs.getUnifiedDefaultLang(context);
			if (!TextUtils.isEmpty(defaultLang)) {
				BwinLanguage.mDefaultLanguage.setPrefix(defaultLang);
			}

			Set<String> langList = Prefs
					.getUnifiedSupportedLangList(context);
			if (langList.size() > 0) {

				mLanguageList.clear();

				for (String lang : langList) {

					mLanguageList.add(new Language("English", lang, 1, false));
				}

				// at last, add default lang
				mLanguageList.add(mDefaultLanguage);
			}

		} catch (Exception ex) {
		}

	}

}
