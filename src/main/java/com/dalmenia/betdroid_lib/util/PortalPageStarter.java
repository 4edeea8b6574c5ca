package com.dalmenia.betdroid_lib.util;

import android.content.Context;
import android.content.Intent;

import com.dalmenia.betdroid_lib.AppHelper;

/**
 * Starts a portal screen above the home screen, so that going back from it lands on the home.
 */
public class PortalPageStarter {

	public static void startActivityStackWithHomeAtRoot(Context context, Intent intent) {
		Intent home = new Intent(context, AppHelper.getInstance().getHomeActivityClass());
		// A running home is brought to the front and kept, not started again.
		home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivities(new Intent[] { home, intent });
	}
}
