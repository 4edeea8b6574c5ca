package com.dalmenia.cas_wrapper_vbet_gr;

/**
 * The build's constants, as the Android build would generate them: the flavour built (a Flavour's name).
 */
public final class BuildConfig {
	public static final String FLAVOR = "prod";
}
