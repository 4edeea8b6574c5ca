package com.dalmenia.betdroid_lib.wrapper_handler;

/**
 * The player's login state as the wrapper sees it: set when the player logs in or out.
 */
public class InterceptorLoginHandler {

    public static boolean isLoggedIn = false;
}
