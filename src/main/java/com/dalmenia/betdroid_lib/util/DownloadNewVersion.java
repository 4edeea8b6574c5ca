package com.dalmenia.betdroid_lib.util;

import android.app.Activity;

/**
 * Downloads the app's new version from the update url, through the system's download manager.
 */
public class DownloadNewVersion {

	public DownloadNewVersion(Activity activity, String url) {
		SystemHelper.startDownloadAPK(activity, null, url);
	}
}
