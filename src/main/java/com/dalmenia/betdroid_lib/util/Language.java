/*
 * A value holder for one app language, with its name, prefix, code and default flag.
 */
package com.dalmenia.betdroid_lib.util;

public class Language {
	private final String name;
	/**
	 * This is the only field that is not final, so setPrefix can replace it.
	 */
	private String prefix;
	private final int code;
	private final boolean isDefault;

	public Language(String name, String prefix, int code, boolean isDefault) {
		this.name = name;
		this.prefix = prefix;
		this.code = code;
		this.isDefault = isDefault;
	}

	public String getName() {
		return name;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public int getCode() {
		return code;
	}

	public boolean isDefault() {
		return isDefault;
	}
}
