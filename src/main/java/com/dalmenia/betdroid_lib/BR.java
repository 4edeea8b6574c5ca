package com.dalmenia.betdroid_lib;

/**
 * In the form data binding generates: the ids of the layouts' variables.
 */
public class BR {
  public static final int _all = 0;

  public static final int stringResources = 1;
}
