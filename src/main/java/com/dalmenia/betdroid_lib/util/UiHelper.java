package com.dalmenia.betdroid_lib.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.dalmenia.betdroid_lib.R;

/**
 * Small helpers for screens.
 */
public class UiHelper {

	/** Length of the fragment transition, in milliseconds. */
	public static final int FRAGMENT_ANIMATION_DURATION = 300;

	private static final String APP_NAME_PLACEHOLDER = "-*appname*-";

	/**
	 * Puts the app's name in place of the placeholder, e.g. "Log in to -*appname*-".
	 */
	public static String replaceAppName(Context context, String text) {
		return text.replace(APP_NAME_PLACEHOLDER, context.getString(R.string._app_name));
	}

	/**
	 * The same for remote content, which may be missing.
	 */
	public static String replaceApplicationName(Context context, String text) {
		return text == null ? null : replaceAppName(context, text);
	}

	/**
	 * Shows a dialog with one button; the button says OK when no text is given.
	 */
	public static AlertDialog showDialog(Context context, String title, String message, String buttonText,
			DialogInterface.OnClickListener listener, DialogInterface.OnCancelListener cancelListener) {
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(buttonText != null ? buttonText : context.getString(android.R.string.ok), listener)
				.setOnCancelListener(cancelListener)
				.create();
		dialog.show();
		return dialog;
	}
}
