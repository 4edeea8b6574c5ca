/*
 * Collects a context, title, message, button text and click listener in a builder, then turns them
 * into a platform AlertDialog on demand. build() only wraps the builder, and create() reads its
 * fields at that moment, so setters called between build() and create() still take effect. Each
 * create() returns a new dialog, which the caller must show itself.
 */
package com.dalmenia.betdroid_lib.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The epcot-styled alert: a non-cancelable dialog with one button.
 */
public class EpcotAlertDialog {

	/**
	 * Held by reference, so later changes to this builder reach the next create().
	 */
	private final Builder builder;

	private EpcotAlertDialog(Builder builder) {
		this.builder = builder;
	}

	public AlertDialog create() {
		// With setCancelable(false), back or an outside tap cannot close the dialog; only the
		// button can.
		return new AlertDialog.Builder(builder.context)
				.setTitle(builder.title)
				.setMessage(builder.message)
				.setCancelable(false)
				.setPositiveButton(builder.positiveButton, builder.listener)
				.create();
	}

	public static class Builder {
		private final Context context;
		private String title;
		private String message;
		private String positiveButton;
		private DialogInterface.OnClickListener listener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder title(String title) {
			this.title = title;
			return this;
		}

		public Builder message(String message) {
			this.message = message;
			return this;
		}

		public Builder positiveButton(String positiveButton) {
			this.positiveButton = positiveButton;
			return this;
		}

		public Builder setListener(DialogInterface.OnClickListener listener) {
			this.listener = listener;
			return this;
		}

		public EpcotAlertDialog build() {
			return new EpcotAlertDialog(this);
		}
	}
}
