package com.dalmenia.betdroid_lib.flavours;

/**
 * Build flavours of the app.
 */
public enum Flavour {
	beta, prod, prodMarket
}
