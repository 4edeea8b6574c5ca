/*
 * Texts of the app's pop-ups, parsed by Gson from the raw site_core resource into touchFaceIdPopUp
 * and playStorePopUp, whose names must match the JSON keys. BetdroidApplication parses it once, on
 * the first request, and keeps the result.
 */
package com.dalmenia.betdroid_lib;

import android.content.res.Resources;

import com.dalmenia.betdroid_lib.pos.UpdatePopUpContent;
import com.dalmenia.betdroid_lib.util.JsonUtils;
import com.google.gson.Gson;

/**
 * The site-core content: the texts of the app's pop-ups, shipped in res/raw/site_core.json.
 */
public class SiteCoreData {

	private UpdatePopUpContent touchFaceIdPopUp;
	private UpdatePopUpContent playStorePopUp;

	public static SiteCoreData fromRaw(Resources res) {
		return new Gson().fromJson(JsonUtils.getRAWResJsonString(res, R.raw.site_core), SiteCoreData.class);
	}

	public UpdatePopUpContent getTouchFaceIdPopUpContent() {
		return touchFaceIdPopUp;
	}

	public String getPlayStorePopUpContent(String key) {
		return playStorePopUp.getParameters().get(key);
	}
}
