/*
 * Provides static Android helpers for the app: posting system notifications, checking network
 * state and VPN use, reading device and memory details, opening deep links and URLs, hashing,
 * restarting the app, and starting updates, geolocation and IP checks. The send…Notification
 * methods build an intent for the home activity, mostly with a payload extra, and all lead into
 * one private makeNotification. That method creates the channel on Android O and later and posts
 * the notification under an id taken from Prefs. Picture notifications first load their image with
 * Glide on a background thread and then take the same path. Most other methods stand alone and
 * read system services from the passed context or the BetdroidApplication singleton.
 */
package com.dalmenia.betdroid_lib.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;
import android.webkit.WebView;

import androidx.core.app.NotificationCompat;

import asynctask.AppLogger;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dalmenia.betdroid_lib.AppHelper;
import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.InitializeManager;
import com.dalmenia.betdroid_lib.Prefs;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.brandconfig.AppConfig;
import com.dalmenia.betdroid_lib.deeplinking.DeepLinkActionActivity;
import com.dalmenia.betdroid_lib.login.PortalKibanaLogInput;
import com.dalmenia.betdroid_lib.pos.ExecutorServiceHelper;
import com.dalmenia.betdroid_lib.pos.PosManager;
import com.dalmenia.betdroid_lib.ui.activity.CommonWebViewActivity;
import com.dalmenia.betdroid_lib.wrapper_handler.InterceptorLoginHandler;
import com.dalmenia.kibana.model.KibanaAppNotification;
import com.dalmenia.kibana.model.KibanaEventTracker;
import com.geocomply.client.ClientDeviceConfigListenerNotFoundException;
import com.geocomply.client.DependenciesNotFoundException;
import com.geocomply.client.GeolocationInProgressException;
import com.geocomply.client.InvalidLicenseFormatException;
import com.geocomply.client.IsUpdatingLocationException;
import com.geocomply.client.NetworkConnectionException;
import com.geocomply.client.PermissionNotGrantedException;

import geolocation.com.GeoComplyManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

import app.geolocation.task.IpChangeListener;

public class SystemHelper {
	
	/**
	 * Size in dp passed to BigNotificationIconRenderer for the large icon of every notification
	 * except free-bet ones, which use the smaller size below.
	 */
	private final static int NOTIFICATION_ICON_SIZE_DP = 35;
	private final static int NOTIFICATION_FREEBET_ICON_SIZE_DP = 30;

	/**
	 * Upper-cases the first letter after the start or after any whitespace; non-letters do not use
	 * up the pending capital. For example "3g phone" becomes "3G Phone", because '3' is not a
	 * letter and the 'g' after it still gets the capital. Null or empty input is returned
	 * unchanged.
	 */
	private static String capitalize(String s) 
	{
		  if (TextUtils.isEmpty(s)) 
		  {
		    return s;
		  }
		  char[] arr = s.toCharArray();
		  boolean capitalizeNext = true;
		  String phrase = "";
		  for (char c : arr) 
		  {
			  if (capitalizeNext && Character.isLetter(c)) 
			  {
				  phrase += Character.toUpperCase(c);
				  capitalizeNext = false;
				  continue;
			  } 
			  else if (Character.isWhitespace(c)) 
			  {
				  capitalizeNext = true;
			  }
			  phrase += c;
		  }
		  return phrase;
	}
	/**
	 * Core builder that every notification path ends in. It logs the push to Kibana, builds the
	 * notification with a channel on Android O and later, and posts it under a fresh id.
	 */
	private static void makeNotification(Context context, CharSequence contentTitle, CharSequence contentText,
			int smallIconResId, Bitmap largeIcon, Intent intent, Uri soundUri, NotificationCompat.Style notificationStyle) {
		
		// The ticker puts the text first, so title "Cash Out" and text "Done" give "Done - Cash
		// Out".
		String linearNotificationTickerText = TextUtils.concat(contentText, " - ", contentTitle).toString();
        // Marks the notification as not in-app before the push event is logged, so the tracker
        // records it as a system notification.
        KibanaAppNotification.getInstance().setInAPP("false");
        KibanaEventTracker.getInstance().logPushNotificationMessage();
          
        NotificationCompat.Builder builder;
	  
	    // On O and later a notification without a channel is not shown, so the channel is created
	    // first. Its id is the package name, which must match the id passed to the builder.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
	    {
	    	createNotificationChannel(context);
	    	
	      // if we are on android o we need to pass the channel id
	    	builder = new NotificationCompat.Builder(context, context.getPackageName());
	    }
	    else
	    {
	    	// Before O the builder has no channel parameter.
	    	builder = new NotificationCompat.Builder(context);
	    }
			
		// With no style given, a BigTextStyle with the full text is used, so long messages can
		// expand. autoCancel removes the notification once it is tapped.
		builder
			.setColor(context.getResources().getColor(R.color.notification_icon_small_back))
			.setContentTitle(contentTitle)
			.setContentText(contentText)
			.setTicker(linearNotificationTickerText)
			.setSmallIcon(smallIconResId)
			.setStyle(notificationStyle == null ? new NotificationCompat.BigTextStyle().bigText(contentText) : notificationStyle)
			.setWhen(System.currentTimeMillis())
			.setAutoCancel(true);
		
		
		// The large icon is attached only when the player-metrics product is SPORTS. For other
		// products the icon argument is ignored, even when it is non-null.
		if("SPORTS".equalsIgnoreCase(BetdroidApplication.instance().getPlayerMetricsProductName())) {
			builder.setLargeIcon(largeIcon);
		}
		
		// Without a sound URI the builder keeps its default sound settings.
		if(soundUri != null ) {
			builder.setSound(soundUri);
		}

		// The same id serves as the PendingIntent request code and the notification id. Distinct
		// request codes keep each notification's intent extras from replacing those of an earlier
		// pending intent, and distinct notification ids stop posts from replacing each other.
		int notificationID = Prefs.getNextSystemNotificationId(context);
		// FLAG_IMMUTABLE keeps the system from changing the intent's extras when the notification
		// is tapped.
		PendingIntent pIntent = PendingIntent.getActivity(context,notificationID, intent,  PendingIntent.FLAG_IMMUTABLE);
		builder.setContentIntent(pIntent);

		Notification notification = builder.build();
		NotificationManager notificationManager = (NotificationManager) context .getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify( notificationID, notification);
	}
	
	/**
	 * Returns the installed versionName, or the fixed string "gvex" if the package lookup throws
	 * for any reason.
	 */
	public static String getVersionInfo() {
		final String defaultResult = "gvex";
		try{
		 Context context = BetdroidApplication.instance();
		 return context.getPackageManager().getPackageInfo(context.getPackageName(), 0 ).versionName;
		}catch(Exception ex){
		 return defaultResult;
		}
	 }
	 
	 public static String getAppMode(){
		 
		 // Maps the brand's player-metrics product name, ignoring case, to a two-letter mode:
		 // SPORTS gives "SW", CASINO gives "CW", BINGO gives "BW". Any other name gives null.
		 if(BetdroidApplication.instance().getBrandConfig().getPlayerMetricsProductName().equalsIgnoreCase("SPORTS")) {
			 return "SW";
		 }else if(BetdroidApplication.instance().getBrandConfig().getPlayerMetricsProductName().equalsIgnoreCase("CASINO")) {
			 return "CW";
		 }else if(BetdroidApplication.instance().getBrandConfig().getPlayerMetricsProductName().equalsIgnoreCase("BINGO")) {
			 return "BW";
		 }
		 
		 else {
			 return null;
		 }
	 }	

	 /**
	  * Gets the connectivity service but does not consult it, so the result is always "NA".
	  */
	 public static String getDeviceChannel() {
		 
		 String channelType = "NA";
		 ConnectivityManager manager = (ConnectivityManager) BetdroidApplication.instance().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			return channelType;
	 }

	/**
	 * Three-way comparison with the same result as Long.compare: -1, 0 or 1.
	 */
	public static int compareLong(long x, long y) {
		return (x < y) ? -1 : ((x == y) ? 0 : 1);
	}

	
	/**
	 * Vibrates once for the given time.
	 */
	public static void vibrate(Context context, int milliseconds) 
	{
	    // Get instance of Vibrator from current Context
	    Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

	    // Vibrate for milliseconds
	    long[] pattern = { 0, milliseconds};
	    // The pattern waits 0 ms and then vibrates for milliseconds. A repeat index of -1 plays
	    // the pattern once.
	    v.vibrate(pattern, -1);  
	}
		
	 /**
	  * Reports whether the active network is usable for internet traffic, and false when there is
	  * no active network.
	  */
	 public static boolean checkInternetConnection(Context context) {

	        boolean haveConnectedMobile = false;
	        try {
	            ConnectivityManager cmg = (ConnectivityManager) context
	                    .getSystemService(Context.CONNECTIVITY_SERVICE);
	            // The legacy NetworkInfo check comes first. On M and later a positive result must
	            // also pass the capability check below.
	            NetworkInfo netInfo = cmg.getActiveNetworkInfo();
	            if (netInfo != null && netInfo.isConnected()) {
	                haveConnectedMobile = true;
	            } else {
	                haveConnectedMobile = false;
	            }
	            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
	                if (haveConnectedMobile){
	                    Network nw = cmg.getActiveNetwork();
	                    NetworkCapabilities actNw = cmg.getNetworkCapabilities(nw);
	                    // Either capability counts. INTERNET alone means the network claims
	                    // internet access even if the system has not validated it.
	                    if(actNw!=null && (actNw.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) ||
	                            actNw.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET))){
	                        haveConnectedMobile = true;
	                    }else {
	                        haveConnectedMobile = false;
	                    }
	                }
	            }
	        } catch (Exception e) {
	        }

	        return haveConnectedMobile;
	    }

	/**
	 * Guesses whether a VPN is active from interface names: one containing "tun", "ppp" or "pptp"
	 * gives true.
	 */
	public static boolean checkVpn() {

		try {
			// A SocketException while listing interfaces is logged and the result is false.
			List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
			String ifaceName= "";
			for (NetworkInterface intf : interfaces){
				// The name is updated only for interfaces that are up. For a down interface the
				// check below tests the last up interface's name again, or "" if none has been
				// seen yet.
				if (intf.isUp())
					ifaceName=intf.getName();
				AppLogger.debug("DEBUG","IFACE NAME: " + ifaceName );
				if( ifaceName.contains("tun") || ifaceName.contains("ppp") || ifaceName.contains("pptp")) {
					return true;
				}
			}
		} catch (SocketException ex){
			ex.printStackTrace();
		} return false;

    }
	
	/**
	 * Null-safe equality: two nulls are equal, a null and a non-null are not, and otherwise
	 * o1.equals decides.
	 */
	public static boolean isEquals(Object o1, Object o2) {
		if (o1 == o2) {
			return true;
		}
		if (o1 == null) {
			return false;
		}
		return o1.equals(o2);
	}
	
	/**
	 * Starts an app update. If the brand requires a Play Store upgrade, an update URL is opened in
	 * a viewer; otherwise the in-app download flow is used.
	 */
	public static void updateNewVersion(Activity activity, boolean forceUpdate){

		// The application context is used for startActivity, so the intent below needs
		// FLAG_ACTIVITY_NEW_TASK.
		final Context context= BetdroidApplication.instance().getApplicationContext();

		if (AppConfig.instance().getGeneralConfig().isPlayStoreUpgradeReq()) {

			// The URL is logged to Kibana only when the config that matches the install source has
			// one.
			if (InitializeManager.getInstance().isAppFromPlayMarket(BetdroidApplication.instance())) {
				//start activity to redirect user to the new googleplay app
				if (AppConfig.instance().getPlayMarketConfig() != null && AppConfig.instance().getPlayMarketConfig().getUpdateUrl() != null) {
					KibanaEventTracker.getInstance().logDownloadApkStatus("URL : " + AppConfig.instance().getPlayMarketConfig().getUpdateUrl());
				}
			} else {
				//if app from 3rd party or pre-installed
				if (AppConfig.instance().getGeneralConfig() != null && AppConfig.instance().getGeneralConfig().getNewUpdateUrl() != null) {
					KibanaEventTracker.getInstance().logDownloadApkStatus("URL : " + AppConfig.instance().getGeneralConfig().getNewUpdateUrl());
				}
			}

			// Play Store installs open the Play Market update url. All other installs open the
			// general config's update url. Without that url nothing is opened.
			String updateUrl = InitializeManager.getInstance().isAppFromPlayMarket(BetdroidApplication.instance())
					? (AppConfig.instance().getPlayMarketConfig() != null ? AppConfig.instance().getPlayMarketConfig().getUpdateUrl() : null)
					: AppConfig.instance().getGeneralConfig().getNewUpdateUrl();
			// With no URL for the install source, nothing is opened and the method returns after
			// logging.
			if (updateUrl == null) {
				return;
			}
			Uri uri = Uri.parse(updateUrl);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			// Required because the activity is started from the application context, not from an
			// Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}else{

			// The in-app path logs and downloads getUpdateUrl() from the application, whatever its
			// value is, including null.
			KibanaEventTracker.getInstance().logDownloadApkStatus("URL : " + BetdroidApplication.instance().getUpdateUrl() + "");
			//use inapp update
			String url = BetdroidApplication.instance().getUpdateUrl();
			// Hands the activity and URL to DownloadNewVersion, which takes over the download; the
			// instance is not kept.
			DownloadNewVersion downloadNewVersion = new DownloadNewVersion(activity, url);
		}
	}

	/**
	 * Encodes each byte as two uppercase hex digits, high nibble first, so the output is twice the
	 * input length.
	 */
	public static String bytesToHex(byte[] bytes) {
		final char[] hexArray = "0123456789ABCDEF".toCharArray();
	    char[] hexChars = new char[bytes.length * 2];
	    for ( int j = 0; j < bytes.length; j++ ) {
	        // Masking with 0xFF turns the signed byte into 0–255. For example byte -81 gives 175,
	        // which splits into 10 and 15 and becomes "AF".
	        int v = bytes[j] & 0xFF;
	        hexChars[j * 2] = hexArray[v >>> 4];
	        hexChars[j * 2 + 1] = hexArray[v & 0x0F];
	    }
	    return new String(hexChars);
	}
	
	/**
	 * Returns the SHA-512 digest of the UTF-8 bytes of text as 128 uppercase hex characters. If
	 * the algorithm or encoding is not available, the result is the empty string.
	 */
	public static String sha512Hash(String text){
		String hash="";
    	try { // SHA-512 implementation
    		MessageDigest digest;
			digest = MessageDigest.getInstance("SHA-512");
			byte[] bytes = text.getBytes("UTF-8");
			digest.update(bytes, 0, bytes.length);
			hash= SystemHelper.bytesToHex(digest.digest());
    	} catch (NoSuchAlgorithmException e) { } catch (UnsupportedEncodingException e) { }
    	
    	return hash;
	}
	
	/**
	 * Formats the device's total RAM from ActivityManager.MemoryInfo.totalMem, in bytes, using the
	 * largest unit whose value is above 1, with up to two decimals.
	 */
	public static String getMemorySizeHumanizedAbove16(){
		ActivityManager actManager = (ActivityManager) BetdroidApplication.instance().getSystemService(Context.ACTIVITY_SERVICE);
	    ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
	    actManager.getMemoryInfo(memInfo);
		DecimalFormat df = new DecimalFormat("#.##");	    
	    double byteValue = memInfo.totalMem;
		double kbValue = byteValue / 1024.0;
		double mbValue = byteValue / (1024.0*1024);
		double gbValue = byteValue / (1024.0*1024*1024);
		double tbValue = byteValue / (1024.0*1024*1024*1024);
		String value = "";
		// Worked example: 4,000,000,000 bytes gives gbValue ≈ 3.725 and tbValue < 1, so the result
		// is "3.73 GB". Values of exactly 1 in a unit fall through to the next smaller unit.
		if ( tbValue > 1 )
			 value = df.format(tbValue).concat(" TB");
		else if ( gbValue > 1 )
			 value = df.format(gbValue).concat(" GB");
		else if ( mbValue > 1 )
			 value = df.format(mbValue).concat(" MB");
		else if ( kbValue > 1 )
			 value = df.format(kbValue).concat(" KB");
		else 
			 value = df.format(byteValue).concat(" Bytes");
		return value;
	}

	/**
	 * Returns the text of the first link address that contains no ':', meaning the first IPv4
	 * address of the link. Returns null below Lollipop or when the link has no IPv4 address.
	 */
	public static String getLocalpAddressfromLinkProp(LinkProperties prop) {
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			return null;
		}
		List<LinkAddress> linkAds = prop.getLinkAddresses();
		for(LinkAddress address : linkAds) {
			String linkName = address.getAddress().getHostAddress();
			if(!linkName.contains(":")) {
				return address.getAddress().getHostAddress();
			}
		}
		return null;
	}
	
	/**
	 * Reads total memory from the first line of /proc/meminfo and formats it like the method
	 * above, starting from kB instead of bytes. On an IOException the result is the empty string.
	 */
	public static String getMemorySize() {
	
		String result = "";
			
		DecimalFormat df = new DecimalFormat("#.##");
		
        try {
        	RandomAccessFile reader = new RandomAccessFile("/proc/meminfo", "r");
	    	String value = reader.readLine();
			String memory="";

			// The loop keeps the last run of digits on the line. For "MemTotal: 3878400 kB" that
			// is 3878400.
			String regularExpr = "(\\d+)";
			Pattern pattern = Pattern.compile(regularExpr);  
			Matcher matcher = pattern.matcher(value);  
			while (matcher.find()) {  
			    memory = matcher.group(1);
			}
			reader.close();			  
			  
			// /proc/meminfo reports the total memory in kB
			double kbValue = Double.parseDouble(memory);
			// Continuing the example, 3878400 kB / 1048576 ≈ 3.699, which formats as "3.7 GB".
			double mbValue = kbValue / 1024.0;
			double gbValue = kbValue / (1024.0*1024);
			double tbValue = kbValue / (1024.0*1024*1024);

			if ( tbValue > 1 )
				 result = df.format(tbValue).concat(" TB");
			else if ( gbValue > 1 )
				 result = df.format(gbValue).concat(" GB");
			else if ( mbValue > 1 )
				 result = df.format(mbValue).concat(" MB");
			else 
				 result = df.format(kbValue).concat(" KB");
		} catch (IOException e) {
			e.printStackTrace();
		} 
	    return result;
	}	

	/**
     * Returns the extra info of the active network, or "WIFI:" for a Wi-Fi connection.
     * @return the network name, or an empty string on failure
     */
    public static String getNetworkName() {

        // Gives "WIFI:" for a Wi-Fi network, otherwise NetworkInfo.getExtraInfo(), which can be
        // null. With no active network the failing call is caught and "" is returned.
        String network = "";
       try{
           ConnectivityManager connManager = (ConnectivityManager)BetdroidApplication.instance().getSystemService(Context.CONNECTIVITY_SERVICE);
           NetworkInfo info = connManager.getActiveNetworkInfo();

           if(info.getTypeName().toUpperCase().contains("WIFI")){
               network = "WIFI:";
           }else {
               network = info.getExtraInfo();
           }

       }catch (Exception e){
           network="";
       }

        return network;
    }
		
	 /**
	  * Builds a readable device name. If the model already starts with the manufacturer (a
	  * case-sensitive match), only the capitalized model is returned. Any exception gives "eX".
	  */
	 public static String getDeviceName() {
	   try{
	  String manufacturer = Build.MANUFACTURER;
	  String model = Build.MODEL;
	  String deviceVersion = Build.VERSION.SDK;
	  if (model.startsWith(manufacturer)) {
	    return capitalize(model);
	  } else {
	    // Otherwise the result is manufacturer, model and SDK level; for example "samsung" and
	    // "SM-G960F" on SDK 29 give "Samsung SM-G960F 29".
	    return capitalize(manufacturer) + " " + model + " " + deviceVersion;
	  }
	 }catch (Exception e) {
			return  "eX";
		}
	  
	}

	/**
	 * Cancels every notification this app has posted, including those from makeNotification.
	 */
	public static void clearNotifications(Context context) {
		NotificationManager notificationManager = (NotificationManager) context .getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancelAll();
	}

    /**
     * Turns the given component on or off at runtime through PackageManager.
     */
    public static void enableReceiver(Context context, Class<?> cls, boolean enable) {
		int newState = enable
				? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
				: PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
		ComponentName receiverName = new ComponentName(context, cls);
		// DONT_KILL_APP keeps the running process alive when the component state changes.
		context.getPackageManager().setComponentEnabledSetting(receiverName, newState, PackageManager.DONT_KILL_APP);
	}

	/**
	 * Combines the account id and message version with the Cantor pairing function
	 * and prefixes the result with the message type.
 	 */
	public static String compositeHash(int accountId, int messageVersion, int messageType) {
		// Worked example: accountId 3, messageVersion 2 and messageType 1 give x = 5, 5*6/2 + 3 =
		// 18, and the result "118". The type is put in front as text, not added as a number.
		int x = messageVersion + accountId;
		int GuassAccId = (x*(x+1)/2)+accountId;
		return messageType+String.valueOf(GuassAccId);
	}

	/**
	 * Creates the app's single notification channel, with the package name as id and the app name
	 * as its visible name. Below O it does nothing.
	 */
	private static void createNotificationChannel(Context context)
	{
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
		{
			return;
		}

		// create the notification channel

		String channelName = context.getString(R.string._app_name);
		NotificationChannel channel = new NotificationChannel(context.getPackageName(), channelName,
				NotificationManager.IMPORTANCE_DEFAULT);

		NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
		// Creating a channel whose id already exists does not reset settings the user changed for
		// it, so calling this before each notification is harmless.
		notificationManager.createNotificationChannel(channel);
	}

	/**
	 * Returns a VIEW intent for uri only if it would open inside the app's deep-link handler, or
	 * open the system chooser for a non-HTTP(S) scheme. Otherwise, including for empty or
	 * unparseable input, it returns null.
	 */
	public static Intent getDeepLinkIntent(Context context, String uri) {
		AppLogger.verbose("appslyer_test","getDeepLinkIntent");

		Intent result = null;
		if (StringHelper.isEmptyString(uri)) {
			return null;
		}
		Uri realUri;
		try {
			realUri = Uri.parse(uri);
		} catch (Exception e) {
			return null;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, realUri);
		// Resolution shows which activity would handle the URI. A null component means nothing can
		// handle it, and the result stays null.
		ComponentName componentName =  intent.resolveActivity(context.getPackageManager());
		boolean isHttpLink = URLUtil.isHttpUrl(uri) || URLUtil.isHttpsUrl(uri);
		if (componentName != null){
			// A direct match with DeepLinkActionActivity means the app itself claims the link.
			if (componentName.getClassName().equals(DeepLinkActionActivity.class.getName())){
				result = intent;
			}else if (componentName.getClassName().equals("com.android.internal.app.ResolverActivity") && !isHttpLink){
				result = intent;
			}
		}
		return result;
	}

	/**
	 * Wraps HTTP(S) links in an intent for CommonWebViewActivity, passing the URL as an extra. Any
	 * other scheme gives null.
	 */
	private static Intent getInAppBrowserIntent(Context context, String uri){
		Intent result = null;
		boolean isHttpLink = URLUtil.isHttpUrl(uri) || URLUtil.isHttpsUrl(uri);
		if(isHttpLink){
			result = new Intent(context, CommonWebViewActivity.class);
			result.putExtra("intent.extra.transferred.url", uri);
		}
		return result;
	}

	/**
	 * Returns the part of the stored name identifier before the first '_': "abc_123" gives "abc",
	 * and a value with no '_' is returned whole. Null or an exception gives "".
	 */
	public static String getKibanaFrontEndId(Context context) {
		try {
			String nameIdentifier = Prefs.getNameIdentifier(context);
			if (nameIdentifier != null) {
				String[] parts = nameIdentifier.split("_");
				if (parts != null && parts.length > 0) {
					return parts[0];
				}
			}
			return "";
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Finds the first task, among up to 50 running tasks, whose base or top activity name equals
	 * activityClass's name, ignoring case. Returns null if there is none.
	 */
	private ActivityManager.RunningTaskInfo infoOfTaskWithActivity(Context context, Class<?> activityClass) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(50);
		for (int i = 0; i < runningTasks.size(); i++) {
			ActivityManager.RunningTaskInfo info = runningTasks.get(i);
			String activityName = activityClass.getName();
			String baseActivityName = info.baseActivity.getClassName();
			String topActivityName = info.topActivity.getClassName();
			if (StringHelper.isEqualsIgnoreCase(baseActivityName, activityName) || StringHelper.isEqualsIgnoreCase(topActivityName, activityName)) {
				return info;
			}
		}
		return null;
	}

	/**
	 * True only when a mobile network is connected and no Wi-Fi network is, judged by NetworkInfo
	 * type names ignoring case.
	 */
	public static boolean isMobileOnlyConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] allNetworkInfo = cm.getAllNetworkInfo();
		boolean haveConnectedWifi = false;
		boolean haveConnectedMobile = false;
		for (NetworkInfo info : allNetworkInfo) {
			if (info.getTypeName().equalsIgnoreCase("WIFI") && info.isConnected()) {
				haveConnectedWifi = true;
			}
			if (info.getTypeName().equalsIgnoreCase("MOBILE") && info.isConnected()) {
				haveConnectedMobile = true;
			}
		}
		return !haveConnectedWifi && haveConnectedMobile;
	}

	/**
	 * Sends the log entry through PosManager on a new thread, so the network call does not block
	 * the caller. Nothing is sent when PosManager has no instance.
	 */
	public static void postKibanaLog(WebView webView, final Context context, final PortalKibanaLogInput portalKibanaLogInput) {
		try {
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (PosManager.instance() != null) {
						PosManager.instance().postKibanaLog(context, portalKibanaLogInput);
					}
				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes the current thread's stack to the error log, one frame per line, followed by a
	 * separator line.
	 */
	public static void printStackTrace(){

		Thread t = Thread.currentThread();
		StackTraceElement[] trace = t.getStackTrace();
		 // start at 3
		for (int i = 3; i < trace.length; i++) {
			// Frames before index 3 are not logged, so the dump starts near the caller instead of
			// inside the stack-walking calls.
			AppLogger.error("STRACE", trace[i].toString());
		}
		AppLogger.error("STRACE", "--------------------------------------------------");
	}

	/**
	 * Posts an auto cash-out notification. The cash-out type goes as an extra to the home
	 * activity, and the default notification sound is used.
	 */
	public static void sendAutoCashOutNotification(Context context, String title, String message, String cashOutType) {
		Intent intent = new Intent(context, AppHelper.getInstance().getHomeActivityClass());
		intent.putExtra("autoCashoutType", cashOutType);

		// Renders the given font glyph into a bitmap in the standard notification colours and at
		// the 35 dp size.
		Bitmap largeIcon = BigNotificationIconRenderer.render(context, "\ue973",
				context.getResources().getColor(R.color.notification_icon_big), context.getResources().getColor(R.color.notification_icon_big_back), NOTIFICATION_ICON_SIZE_DP);
		// An empty or null title is replaced with the app name before posting.
		if (TextUtils.isEmpty(title)) {
			title = context.getString(R.string._app_name);
		}
		makeNotification(context, title, message, largeIcon, intent, getDefaultNotificationRingtoneUri(), null);
	}

	/**
	 * Posts a marketing notification that carries the level URL and, when present, the campaign
	 * id. It becomes a big-picture notification when pictureUrl is set.
	 */
	public static void sendMarketingNotification(Context context, String title, String message, String levelUrl, String usrName, String pictureUrl, String finishPlacementTime, String campaignId) {
		Intent intent = new Intent(context, AppHelper.getInstance().getHomeActivityClass());
		intent.putExtra("other_level_url_key", levelUrl);

		if (!StringHelper.isEmptyString(campaignId)) {
			intent.putExtra("campaignId", campaignId);
		}

		Bitmap largeIcon = BigNotificationIconRenderer.render(context, "\ue973",
				context.getResources().getColor(R.color.notification_icon_big), context.getResources().getColor(R.color.notification_icon_big_back), NOTIFICATION_ICON_SIZE_DP);

		// Without a picture the notification is posted at once with the default BigText style.
		if(TextUtils.isEmpty(pictureUrl)){
			if (TextUtils.isEmpty(title)) {
				title = context.getString(R.string._app_name);
			}

			makeNotification(context, title, message, largeIcon, intent, getDefaultNotificationRingtoneUri(), null);
		}else {
			if (TextUtils.isEmpty(title)) {
				title = context.getString(R.string._app_name);
			}
			// With a picture the eight-argument overload loads the image on a background thread
			// first. finishPlacementTime is passed on to it, and that overload does not read it.
			makeNotification(context, title, message, largeIcon, intent, getDefaultNotificationRingtoneUri(), pictureUrl, finishPlacementTime);
		}
	}

	/**
	 * Posts a notification that opens the home activity with the bet result URL as an extra, using
	 * the standard large icon and the default sound.
	 */
	public static void sendBetDetailsPageNotification(Context context, String title, String message, String usrName, String pictureUrl, String betresultUrl) {
		Intent intent = new Intent(context, AppHelper.getInstance().getHomeActivityClass());
		intent.putExtra("betresult_payload_key", betresultUrl);

		Bitmap largeIcon = BigNotificationIconRenderer.render(context, "\ue973",
				context.getResources().getColor(R.color.notification_icon_big), context.getResources().getColor(R.color.notification_icon_big_back), NOTIFICATION_ICON_SIZE_DP);

		if (TextUtils.isEmpty(title)) {
			title = context.getString(R.string._app_name);
		}

		makeNotification(context, title, message, largeIcon, intent, getDefaultNotificationRingtoneUri(), null);

	}

	/**
	 * Posts a free-bet notification that carries freebetUrl. It uses a different glyph and colours
	 * and the smaller 30 dp icon size.
	 */
	public static void sendFreebetNotification(Context context, String title, String message, String usrName, String freebetUrl) {

		Intent intent = new Intent(context, AppHelper.getInstance().getHomeActivityClass());
		intent.putExtra("free_bet_payload_key", freebetUrl);

		Bitmap largeIcon = BigNotificationIconRenderer.render(context, "\uea40",
				context.getResources().getColor(R.color.notification_freebet_icon_big), context.getResources().getColor(R.color.notification_freebet_icon_big_back), NOTIFICATION_FREEBET_ICON_SIZE_DP);

		if (TextUtils.isEmpty(title)) {
			title = context.getString(R.string._app_name);
		}

		makeNotification(context, title, message, largeIcon, intent, getDefaultNotificationRingtoneUri(), null);
	}

	/**
	 * Posts a live-alert notification with a sport-specific large icon and the caller's sound URI.
	 * A null soundURI leaves the builder's default sound settings.
	 */
	public static void sendLiveAlertNotification(Context context, String title, String message, int sportId, long eventId, Uri soundURI,  String usrName, String liveAlertUrl) {

		Intent intent = new Intent(context, AppHelper.getInstance().getHomeActivityClass());
		intent.putExtra("live_alert_payload_key", liveAlertUrl);

		// FontIconSelector picks the glyph for sportId, so each sport shows its own icon.
		Bitmap largeIcon = BigNotificationIconRenderer.render(context,
				FontIconSelector.getSportCharAsString(sportId),
				context.getResources().getColor(R.color.notification_icon_big),
				context.getResources().getColor(R.color.notification_icon_big_back),
				NOTIFICATION_ICON_SIZE_DP);

		if (TextUtils.isEmpty(title)) {
			title = context.getString(R.string._app_name);
		}

		makeNotification(context, title, message, largeIcon, intent, soundURI, null);
	}

	/**
	 * Posts a welcome notification showing the last login time. It uses no large icon and no
	 * payload extra.
	 */
	public static void sendLoginNotification(Context context, String name, String lastLoginDate) {

		Intent intent = new Intent(context, AppHelper.getInstance().getHomeActivityClass());

		String dateFormat = "MM/dd/yyyy hh:mm:ss aaa";
		// The .NET-style date string is turned into UTC milliseconds and formatted in the device's
		// default time zone and locale, for example "03/14/2024 02:05:09 PM" in an English locale.
		String date = new SimpleDateFormat(dateFormat).format(new Date(TimeHelper.decodeDotNetDateToUtcMiliseconds(lastLoginDate)));

		// The localized templates hold placeholders that are replaced with the user name and the
		// formatted time.
		makeNotification(context, LocaleHelper.getString(context, R.string.welcome_user).replace("-*username*-", name),
				LocaleHelper.getString(context, R.string.logged_in_info).replace("-*time*-", date),
				R.drawable.notification_small_icon, null, intent, getDefaultNotificationRingtoneUri(), null);
	}

	private static void makeNotification(Context context, CharSequence contentTitle, CharSequence contentText, Bitmap largeIcon, Intent intent, Uri soundUri, NotificationCompat.Style notificationStyle)
	{
		// Uses the app's default small notification icon.
		makeNotification(context, contentTitle, contentText, R.drawable.notification_small_icon, largeIcon, intent, soundUri, notificationStyle);
	}

	/**
	 * Opens a link: an in-app deep link first, then the in-app browser for HTTP(S), and otherwise
	 * nothing.
	 */
	public static void openDeepLinkUri(Context context, String deepLinkUrl, String pTag) {
		AppLogger.logInfo(AppLogger.LogLevel.DeepLink, "SystemHelper openDeepLinkUri() " + deepLinkUrl);
		Intent deepLinkIntent = getDeepLinkIntent(context, deepLinkUrl);
		if (deepLinkIntent == null) {
			deepLinkIntent = getInAppBrowserIntent(context, deepLinkUrl);
		}
		if (deepLinkIntent != null) {
			// A non-empty pTag travels with the intent as the "p" extra, whichever of the two
			// intents was chosen.
			if(!StringHelper.isEmptyString(pTag)) {
				deepLinkIntent.putExtra("p", pTag);
			}
			context.startActivity(deepLinkIntent);
		}
	}

	/**
	 * Hands the URL to whichever app handles VIEW for it, with no check that one exists.
	 */
	public static void openUrlInExternalBrowser(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		context.startActivity(intent);
	}

	public static void openUrlInInternalBrowser(Context context, String url) {
		openUrlInInternalBrowser(context, url, false);
	}

	/**
	 * Opens url in CommonWebViewActivity. isDynamicLink is passed on as the hide-header flag.
	 */
	public static void openUrlInInternalBrowser(Context context, String url, boolean isDynamicLink) {
		Intent intent = new Intent(context, CommonWebViewActivity.class);
		intent.putExtra("intent.extra.transferred.url", url);
		intent.putExtra("hide_header_tag", isDynamicLink);
		// The activity is started on top of a stack that has the home activity at its root.
		PortalPageStarter.startActivityStackWithHomeAtRoot(context, intent);
	}

    /**
     * Big-picture variant: loads the image at fileName, a URL or path that Glide accepts, on a new
     * thread and posts the notification from Glide's callbacks. If the image cannot be used, a
     * plain BigText notification is posted instead.
     */
    private static void makeNotification(Context context, CharSequence contentTitle, CharSequence contentText, Bitmap largeIcon, Intent intent, Uri soundUri, String fileName, String time)
    {
        new Thread(new Runnable(){
            public void run(){
				NotificationCompat.BigPictureStyle notificationStyle = new NotificationCompat.BigPictureStyle();
				notificationStyle.setBigContentTitle(contentTitle);
				notificationStyle.setSummaryText(contentText);

				// Exactly one callback below posts. A failed or cleared load falls back to the
				// default ringtone and style and drops the caller's soundUri.
				Glide.with(context).asBitmap().load(fileName).into(new CustomTarget<Bitmap>() {
					@Override
					public void onLoadCleared(Drawable placeholder) {
						showNotification(context, !TextUtils.isEmpty(contentTitle) ? contentTitle : context.getString(R.string._app_name), contentText, largeIcon, intent, getDefaultNotificationRingtoneUri(), null);
					}

					@Override
					public void onLoadFailed(Drawable errorDrawable) {
						super.onLoadFailed(errorDrawable);
						showNotification(context, !TextUtils.isEmpty(contentTitle) ? contentTitle : context.getString(R.string._app_name), contentText, largeIcon, intent, getDefaultNotificationRingtoneUri(), null);
					}

					@Override
					public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
						// The loaded bitmap becomes the expanded picture, and the notification
						// keeps the caller's sound.
						notificationStyle.bigPicture(resource);
						showNotification(context, !TextUtils.isEmpty(contentTitle) ? contentTitle : context.getString(R.string._app_name), contentText, largeIcon, intent, soundUri, notificationStyle);
					}
				});
            }
        }).start();
    }

    /**
     * Public entry to the seven-argument makeNotification, used by the Glide callbacks above.
     */
    public static void showNotification(Context context, CharSequence contentTitle, CharSequence contentText, Bitmap largeIcon, Intent intent, Uri soundUri, NotificationCompat.Style notificationStyle)
	{
		makeNotification(context, contentTitle, contentText, largeIcon, intent, soundUri, notificationStyle);
	}
	
	 /**
	  * System default notification sound URI.
	  */
	 public static Uri getDefaultNotificationRingtoneUri() {
		 return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
	 }
	 
	 public static Uri getCustomNotificationRingtoneUri(Context context, int resId) {
		 return (Uri.parse("android.resource://" + context.getPackageName() + "/" + resId));
	 }

	 public static void playDefaultNotificationSound(Context context) {
		 playNotificationRingtoneUri(context, getDefaultNotificationRingtoneUri());
	 }
	 
	 public static void playCustomNotificationSound(Context context, int resId) {
		 playNotificationRingtoneUri(context, getCustomNotificationRingtoneUri(context, resId));
	 }
	 
	 /**
	  * Plays the sound once on the notification stream. A URI that does not resolve to a Ringtone
	  * is ignored.
	  */
	 public static void playNotificationRingtoneUri(Context context, Uri uri) {
		 Ringtone r = RingtoneManager.getRingtone(context.getApplicationContext(), uri);
		 if (r != null) {
			 r.setStreamType(AudioManager.STREAM_NOTIFICATION);
			 r.play();
		 }
	 }

	/**
	 * Returns "wifi" or "mobile" for the active connected network. Returns null when not
	 * connected, for any other transport, or on an exception.
	 */
	public static String getNetworkClass(Context context) {

		try{
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info == null || !info.isConnected())
				return null; // not connected
			if (info.getType() == ConnectivityManager.TYPE_WIFI)
				return "wifi";
			if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
				return "mobile";
			}
		}catch (Exception e){
			return null;
		}
		return null;
	}

	/**
	 * Asks ConnectivityManager whether any network has VPN transport. NOT_VPN is only logged and
	 * does not affect the result.
	 */
	public static boolean vpnCheckAndroidApi( ConnectivityManager connectivityManager){
		Boolean isVpn = false;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Network[] allNetworks = connectivityManager.getAllNetworks();
			AppLogger.verbose("vpn_check", "Network count: " + allNetworks.length);
			for (Network network : allNetworks) {
			// Every network from getAllNetworks is inspected, and one without capabilities is
			// skipped. The result is false below Lollipop or when no network is a VPN.
			NetworkCapabilities nc = connectivityManager.getNetworkCapabilities(network);
			if (nc == null) {
				continue;
			}
			AppLogger.verbose("vpn_check", "Network: " + network.toString());
			AppLogger.verbose("vpn_check", "VPN transport is: " + nc.hasTransport(NetworkCapabilities.TRANSPORT_VPN));
			AppLogger.verbose("vpn_check", "NOT_VPN capability is: " + nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN));
			 // The first network with VPN transport ends the loop with true.
			 isVpn = nc.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
			if (isVpn) {
				return isVpn;
			}
			}
		}
		return isVpn;
	}
	/**
	 * SIM operator name, or null when the telephony service is not available.
	 */
	public static String getDeviceISP() {
		TelephonyManager manager = (TelephonyManager) BetdroidApplication.instance().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);

		return manager != null ? manager.getSimOperatorName() : null;
	}

    /**
     * Reads Settings.Secure.ANDROID_ID for this app and device.
     */
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
	/**
	 * Type name of the active network, for example "WIFI" or "MOBILE", or "" when there is none.
	 */
	public static String getNetworkType(Context context) {

		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info != null) {
			return info.getTypeName();
		}
		return "";
	}

	/**
	 * Downloads src and decodes it as a bitmap. This is blocking network I/O, so it must not run
	 * on the main thread.
	 */
	public static Bitmap getBitmapFromURL(String src) {

		try {

			HttpURLConnection connection = (HttpURLConnection) new URL(src).openConnection();

			connection.setDoInput(true);

			connection.connect();

			// The stream is closed by try-with-resources before the finally block disconnects. A
			// body that cannot be decoded gives a null bitmap.
			try (InputStream input = connection.getInputStream()) {

				return BitmapFactory.decodeStream(input);

			} finally {
				connection.disconnect();
			}
		} catch (IOException e) {

			AppLogger.logDebug(AppLogger.LogLevel.Exception, Log.getStackTraceString(e));
			// Any IOException, including a malformed URL, is logged and gives null.
			return null;
		}
	}

	/**
	 * Returns the first IPv4 address that is not loopback, across all interfaces in enumeration
	 * order. Returns null when there is none or on any exception.
	 */
	public static String getLocalIpAddress(Context context) {

		try{

			ConnectivityManager cm = (ConnectivityManager)

					context.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo mWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {

				NetworkInterface intf = en.nextElement();

				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {

					InetAddress inetAddress = enumIpAddr.nextElement();

					if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {

						return inetAddress.getHostAddress();
					}

				}

			}
		}catch (Exception e){

		}

		return null;
	}

	/**
	 * Restarts the app by scheduling its launch intent and then ending the process.
	 */
	public static void restartApp(){

		final Context context = BetdroidApplication.instance();
		// The stored config host and lobby URL are cleared first, so the restarted process starts
		// without them.
		Prefs.setLastAvailableConfigHost(context, null);
		Prefs.setLobbyurl(context, null);

		Intent mStartActivity = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		int mPendingIntentId = 0;
		PendingIntent mPendingIntent = PendingIntent.getActivity(context,mPendingIntentId,mStartActivity, PendingIntent.FLAG_IMMUTABLE);
		AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The alarm has to be registered before System.exit. A 250 ms delay leaves time for the
		// process to end before the launch fires.
		mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 250, mPendingIntent);
		System.exit(0);
	}

	/**
	 * Keeps a JSON array of the three most recent league ids in Prefs, oldest first. Duplicates
	 * are allowed.
	 */
	public static void saveLastPlaceBetLeagueId(String leagueId, Context context){

		String lastPlaceBetLeagueIdJSONOld = Prefs.getLastPlaceBetLeagueIdJSON(context);

		// A missing or empty stored value starts a new one-element array.
		if(lastPlaceBetLeagueIdJSONOld == null || lastPlaceBetLeagueIdJSONOld.equals("")){

			JSONArray jsonArr = new JSONArray();
			jsonArr.put(leagueId);
			Prefs.setLastPlaceBetLeagueIdJSON(context,jsonArr.toString());

		}else {

			JSONArray array = null;

			LinkedList list = new LinkedList();
			try {
				array = new JSONArray(lastPlaceBetLeagueIdJSONOld);

				for (int i = 0; i < array.length(); i++) {

					list.add(array.get(i).toString());
				}

				// Worked example: stored ["a","b","c"] plus "d" drops "a" and gives ["b","c","d"].
				// Only one entry is removed per call.
				if(list != null && list.size() > 2){

					list.removeFirst();

				}

				list.addLast(leagueId);

				JSONArray listToJsonArray = new JSONArray();

				for (int i = 0; i < list.size(); i++) {

					listToJsonArray.put(list.get(i));

				}

				Prefs.setLastPlaceBetLeagueIdJSON(context,listToJsonArray.toString());

			} catch (JSONException e) {
				e.printStackTrace();
			}




		}

	}

	/**
	 * Queues an APK download through DownloadManager into the public Downloads directory. Returns
	 * true once the request is queued, and false when the service is missing or the request fails.
	 */
	public static boolean startDownloadAPK(Activity activity, Uri uri, String url) {
		DownloadManager downloadManager = (DownloadManager) activity.getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
		if (downloadManager == null) {
			AppLogger.logInfo(AppLogger.LogLevel.Exception,
					"Context.getSystemService(Context.DOWNLOAD_SERVICE) returns null. \n Downloading not started.");
			return false;
		}
		try {
			// The url string is used only when no URI is given.
			if (uri == null) {
				uri = Uri.parse(url);
			}
			// The last path segment serves as both the notification title and the file name, so
			// "…/app-release.apk" saves as "app-release.apk".
			String fileName = uri.getLastPathSegment();
			DownloadManager.Request request = new DownloadManager.Request(uri);
			request.setTitle(fileName);
			// A notification is shown during the download and stays after it completes.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				request.allowScanningByMediaScanner();
				request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
			}
			request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
			downloadManager.enqueue(request);
			return true;
		} catch (Exception e) {
			AppLogger.logException(e);
			return false;
		}
	}

  /**
     * Fetches the public ip address of the device and notifies the listener
     * on the UI thread when it differs from the last stored one.
     */
  public static void getIPAddress(final IpChangeListener ipChangeListner, final Activity activity) {
		// The one-element array lets the background and UI runnables share the result, since a
		// captured local cannot be reassigned.
		final String[] ipAddress = {null};
		// The public IP lookup runs through ExecutorServiceHelper, off the caller's thread.
		ExecutorServiceHelper executorServiceHelper = new ExecutorServiceHelper(new Runnable() {
			public void run() {
				AppLogger.verbose("ipAddress-api", "ipaddress-start");
				ipAddress[0] = PosManager.instance().getPosPublicIp();
				AppLogger.verbose("ipAddress-api", ipAddress[0] + "-thread");
				AppLogger.verbose("ipAddress-api", "setValue-thread");
				if (ipAddress[0] != null && ipChangeListner != null) {
					String lastip = Prefs.getIpAddress(BetdroidApplication.instance());
					AppLogger.verbose("ipAddress-api", lastip + "-lastip:::-" + ipAddress[0] + "-newIP");
					// The listener is notified only when the IP differs from the stored one,
					// ignoring case, or when no IP was stored. A null IP or null listener does
					// nothing and stores nothing.
					if (lastip == null || !ipAddress[0].equalsIgnoreCase(lastip)) {
						AppLogger.verbose("ipAddress-api", "listner");
						// The new IP is stored before the callback is posted, so an unchanged IP
						// on a later call does not notify again.
						Prefs.setIpAddress(BetdroidApplication.instance(), ipAddress[0]);
						// The listener always runs on the activity's UI thread.
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								AppLogger.verbose("ipAddress-api", "start-callback ");
								ipChangeListner.onIpChanged(ipAddress[0]);
							}
						});
					}

				}
			}
		});
		executorServiceHelper.executeTask();
	}

	/**
	 * Requests a GeoComply geolocation with reason "IpChange", but only for a logged-in user. In
	 * the background it marks the IP check as pending instead.
	 */
	public static void triggetGeoIpcall() {

		if (InterceptorLoginHandler.isLoggedIn) {

			if (!BetdroidApplication.instance().isAppisInBackground()) {

				try {
					GeoComplyManager geoLocationManager = BetdroidApplication.instance().getGeoLocationManager();
					AppLogger.verbose("ipAddress-api", "Geocomply-call-SystemHelp-" + Thread.currentThread().getName());
					// The manager is marked not stopped even when it has no client yet.
					BetdroidApplication.instance().getGeoLocationManager().setStopped(false);
					// The request and pending flags are cleared before requestGeolocation is
					// called. Client exceptions are logged and anything else is caught without
					// logging.
					if (geoLocationManager.getClient() != null) {
						geoLocationManager.setLocationRequested(false);
						geoLocationManager.getClient().setGeolocationReason("IpChange");
						geoLocationManager.setIpCheckPending(false);
						geoLocationManager.getClient().requestGeolocation();
					}
				} catch (DependenciesNotFoundException e) {
					e.printStackTrace();
				} catch (NetworkConnectionException e) {
					e.printStackTrace();
				} catch (InvalidLicenseFormatException e) {
					e.printStackTrace();
				} catch (ClientDeviceConfigListenerNotFoundException e) {
					e.printStackTrace();
				} catch (PermissionNotGrantedException e) {
					e.printStackTrace();
				} catch (IsUpdatingLocationException e) {
					e.printStackTrace();
				} catch (GeolocationInProgressException e) {
					e.printStackTrace();
				} catch (Exception e) {

				}
			} else {
				// While the app is in the background, only the pending flag is set and no
				// geolocation request is made.
				BetdroidApplication.instance().getGeoLocationManager().setIpCheckPending(true);
			}
		}
	}


}
