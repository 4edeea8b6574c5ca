package com.dalmenia.betdroid_lib.wrapper_handler.nevada.ui;

import java.io.Serializable;

/**
 * The location check's result that LocationSettingsActivity hands to its options screen as
 * "LocationOption".
 */
public class BoundaryResultDetails implements Serializable {
}
