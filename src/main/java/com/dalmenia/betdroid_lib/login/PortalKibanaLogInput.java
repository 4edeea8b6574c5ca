package com.dalmenia.betdroid_lib.login;

/**
 * A log entry the portal page hands to the app, read from its JSON, for the POS API's Kibana log.
 */
public class PortalKibanaLogInput {

	private String level;
	private String message;
}
