package com.dalmenia.betdroid_lib.ui.activity;

/**
 * The home of the casino wrapper brands; the lobby setup is HomeActivityWrapper's.
 */
public class HomeActivityCWrapper extends HomeActivityWrapper {
}
