package com.dalmenia.betdroid_lib.login;

/**
 * The terms and conditions content: its text, the checkbox text, the title and the button label.
 */
public class TaCContent {

	public final String tacText;
	public final String checkBoxText;
	public final String title;
	public final String buttonLabel;

	public TaCContent(String tacText, String checkBoxText, String title, String buttonLabel) {
		this.tacText = tacText;
		this.checkBoxText = checkBoxText;
		this.title = title;
		this.buttonLabel = buttonLabel;
	}
}
