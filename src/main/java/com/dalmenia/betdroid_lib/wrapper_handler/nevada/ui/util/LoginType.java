package com.dalmenia.betdroid_lib.wrapper_handler.nevada.ui.util;

/**
 * What the user name of the login setting is.
 */
public enum LoginType {
    Email,
    AcctNumber
}
