/*
 * Helpers for JSON content. `TaCDataFromJson` pulls the terms-and-conditions text, checkbox text,
 * marketing title and register button label out of an `Item` object, using two lookups.
 * `textFromFieldsJson` finds the `Content` of the `Fields` entry whose `Key` matches.
 * `textFromItemsJson` first selects an `Items` entry by `Key` and then searches its `Fields`.
 * `getRAWResJsonString` reads a raw resource into a string.
 */
package com.dalmenia.betdroid_lib.util;

import android.content.res.Resources;

import asynctask.AppLogger;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.login.TaCContent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

	private JsonUtils() {
	}

	private static final String TAG = JsonUtils.class.getCanonicalName();

	/**
	 * Returns null if the JSON is malformed, lacks `Item`, `Fields` or `Items`, or any step
	 * throws. A key that is simply absent yields an empty string instead.
	 */
	public static TaCContent TaCDataFromJson(String json) {

		String TaCText;
		String checkBoxText;
		String acceptMerketing;
		String registerButton;

		try {

			JSONObject jsonObjectItem = new JSONObject(json)
					.getJSONObject("Item");

			TaCText = textFromFieldsJson(
					jsonObjectItem.getJSONArray("Fields"), "text")
					.replace(
							"<var class=\"phDic\" contenteditable=\"true\" type=\"dic\">CE7E0B50-1156-44B5-B841-BCF1D227C506/mLabelDomainName</var>",
							"http://"
									+ BetdroidApplication.instance()
											.getResources()
											.getString(R.string.label_url));

			// For example, this finds the `Items` entry keyed "checkboxtext" and returns the
			// `Content` of its field keyed "text".
			checkBoxText = textFromItemsJson(
					jsonObjectItem.getJSONArray("Items"), "text",
					"checkboxtext");

			acceptMerketing = textFromFieldsJson(
					jsonObjectItem.getJSONArray("Fields"), "title");

			registerButton = textFromItemsJson(
					jsonObjectItem.getJSONArray("Items"), "label",
					"submitbutton");

		} catch (JSONException e) {
			AppLogger.f("TaCDataFromJson", "JSONException", e);
			return null;
		} catch (Exception e) {
			AppLogger.f("TaCDataFromJson", "Exception", e);
			return null;
		}

		return new TaCContent(TaCText, checkBoxText, acceptMerketing,
				registerButton);
	}

	/**
	 * Decodes the resource as UTF-8 in 1024-char chunks. On a read error it returns whatever was
	 * read before the failure.
	 */
	public static String getRAWResJsonString(Resources res, int resourceId) {
		String jsonContent;

		InputStream inputStream = res.openRawResource(resourceId);

		Writer writer = new StringWriter();

		char[] buffer = new char[1024];
		try {
			Reader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
			int n;
			while ((n = reader.read(buffer)) != -1) {
				writer.write(buffer, 0, n);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		jsonContent = writer.toString();

		return jsonContent;

	}

	/**
	 * Returns the first match only; throws if an entry lacks `Key` or `Content`.
	 */
	private static String textFromFieldsJson(JSONArray jsonArray, String key)
			throws JSONException {
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject joItem = jsonArray.getJSONObject(i);
			if (joItem.getString("Key").equals(key)) {
				return joItem.getString("Content");
			}
		}

		return "";
	}

	private static String textFromItemsJson(JSONArray jsonArray,
			String fikdsKey, String itemsKey) throws JSONException {

		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject joItem = jsonArray.getJSONObject(i);
			if (joItem.getString("Key").equals(itemsKey)) {
				return textFromFieldsJson(joItem.getJSONArray("Fields"),
						fikdsKey);
			}
		}

		return "";
	}

}
