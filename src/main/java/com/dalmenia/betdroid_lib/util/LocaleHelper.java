package com.dalmenia.betdroid_lib.util;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import java.util.Locale;

/**
 * The app's current language and strings in it.
 */
public class LocaleHelper {

	private static String currentLanguage;

	public static String getCurrentLanguage() {
		return currentLanguage;
	}

	public static void setCurrentLanguage(String language) {
		currentLanguage = language;
	}

	/**
	 * The resource's text in the current language, e.g. "de-AT" picks values-de-rAT.
	 */
	public static String getString(Context context, int resId) {
		if (TextUtils.isEmpty(currentLanguage)) {
			return context.getString(resId);
		}
		Configuration config = new Configuration(context.getResources().getConfiguration());
		config.setLocale(Locale.forLanguageTag(currentLanguage));
		return context.createConfigurationContext(config).getString(resId);
	}
}
