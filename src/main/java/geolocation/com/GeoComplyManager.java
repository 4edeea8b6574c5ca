/*
 * Coordinates geolocation checks between the GeoComply client and a POS API backend: initialize
 * sends an InitializeLocationRequest, and each backend reply reaches onRequestSuccess as a command
 * that schedules a recheck, starts a client geolocation through GeoComplyCallTask, or stops
 * everything. Encrypted client results come back through onGeolocationAvailable and go out as
 * update requests, while client failures go out as error requests. Every outgoing request passes
 * through dispatchRequest, which the stopped flag gates. Session tokens, tokenId and minLocFlag
 * sit in fields so later requests reuse what earlier replies supplied. With beacons enabled,
 * continuous client updating replaces one-shot requests, and Bluetooth or permission problems
 * raise dialogs that lead to system settings.
 */
package geolocation.com;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import asynctask.AppLogger;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.InitializeManager;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.brandconfig.AppConfig;
import com.dalmenia.betdroid_lib.login.PosSession;
import com.dalmenia.betdroid_lib.ui.activity.HomeActivityWrapper;
import com.dalmenia.betdroid_lib.util.EpcotAlertDialog;
import com.dalmenia.betdroid_lib.util.LocaleHelper;
import com.dalmenia.betdroid_lib.util.SystemHelper;
import com.dalmenia.betdroid_lib.util.Utility;
import com.dalmenia.betdroid_lib.wrapper_handler.InterceptorLoginHandler;
import com.dalmenia.kibana.model.KibanaAPIDetailsEvent;
import com.dalmenia.kibana.model.KibanaEnumType;
import com.dalmenia.kibana.model.KibanaEventTracker;
import com.geocomply.client.ClientDeviceConfigListenerNotFoundException;
import com.geocomply.client.DependenciesNotFoundException;
import com.geocomply.client.GeoComplyClient;
import com.geocomply.client.GeoComplyClientBluetoothListener;
import com.geocomply.client.GeoComplyClientDeviceConfigListener;
import com.geocomply.client.GeoComplyClientException;
import com.geocomply.client.GeoComplyClientGeolocationCancellationListener;
import com.geocomply.client.GeoComplyClientIpChangeListener;
import com.geocomply.client.GeoComplyClientListener;
import com.geocomply.client.GeoComplyClientStopUpdatingListener;
import com.geocomply.client.GeolocationInProgressException;
import com.geocomply.client.InvalidLicenseFormatException;
import com.geocomply.client.IsUpdatingLocationException;
import com.geocomply.client.NetworkConnectionException;
import com.geocomply.client.PermissionNotGrantedException;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import app.geolocation.task.BluetoothDialogListener;
import app.geolocation.task.BluetoothPermissionListener;
import app.geolocation.task.GeoComplyCallTask;
import app.geolocation.task.PermissionDialogListener;
import app.geolocation.task.PlayStoreDialogListener;
import app.geolocation.task.RetryCheckRunnable;
import app.geolocation.task.RetryLocationRunnable;
import app.geolocation.task.ShowRetryRunnable;

import app.geolocation.detection.InitializeLocationRequest;
import app.geolocation.detection.LocationDetectionRequest;
import app.geolocation.detection.NotifyErrorRequest;
import app.geolocation.detection.UpdateLocationRequest;

import app.geolocation.request.JSONPosApiGeoLocationClient;

import geoclient.GeoLocationRequest;
import geocallback.GeoCallback;

public class GeoComplyManager implements
        GeoComplyClientListener,
        GeoCallback,
        GeoComplyClientDeviceConfigListener,
        GeoComplyClientStopUpdatingListener,
        GeoComplyClientBluetoothListener,
        GeoComplyClientIpChangeListener,
        GeoComplyClientGeolocationCancellationListener {
    public static final String TAG = "GeoComplyManager";

    /**
     * Only read when onRequestFailure logs; a status code with no entry logs the text null.
     */
    public static Map<Integer, String> ERROR_MESSAGES = new HashMap<>();
    /**
     * Maps the exact, case-sensitive "command" string of a backend reply to the action
     * onRequestSuccess takes; any other string gives null and stops the manager.
     */
    public static Map<String, GeoCommand> COMMAND_TYPES = new HashMap<>();

    static {
        ERROR_MESSAGES.put(500, "General backend error");
        ERROR_MESSAGES.put(403, "Gameplay with RealMoney not allowed");

        COMMAND_TYPES.put("WaitAndCheck", GeoCommand.WAIT_AND_CHECK);
        COMMAND_TYPES.put("FetchLocation", GeoCommand.FETCH_LOCATION);
        COMMAND_TYPES.put("Kill", GeoCommand.KILL);
    }

    /**
     * Wait before a failed backend request is retried when the failure does not ask for an error
     * to be shown.
     */
    public static int RETRY_DELAY_MS = 30000;

    public Context context;
    public JSONPosApiGeoLocationClient requestDispatcher;

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that built
     * this manager; stop() and stopBackgroundUpdates() clear everything queued on it.
     */
    public Handler handler;

    /**
     * Both tokens are set in initialize and passed into every request that the callbacks below
     * build.
     */
    public String sessionToken;
    public String userToken;

    /**
     * When true, dispatchRequest and triggerGeolocation return without doing anything; only
     * initialize sets it back to false.
     */
    public boolean stopped;
    /**
     * Holds the last request handed to the dispatcher, and stop() clears it.
     */
    public GeoLocationRequest pendingRequest;
    public boolean requestInFlight;
    /**
     * While true, checkLocation keeps the geolocation reason already set on the client instead of
     * replacing it with the default one.
     */
    public boolean locationRequested;
    /**
     * Supplied by the last WAIT_AND_CHECK reply and sent back with the check, update and error
     * requests that follow.
     */
    public String tokenId;
    /**
     * Only overwritten when a WAIT_AND_CHECK reply contains it, so an older value stays in use
     * otherwise.
     */
    public String minLocFlag;
    public AlertDialog playStoreDialog = null;
    public GeoComplyClient geoComplyClient;
    public AlertDialog bluetoothDialog = null;


    /**
     * If building the client throws either caught exception, geoComplyClient stays null; the later
     * methods check for null before touching it, and triggerGeolocation logs and returns.
     */
    public GeoComplyManager(Context context) {
        this.context = context;
        this.requestDispatcher = new JSONPosApiGeoLocationClient(AppConfig.instance());
        handler = new Handler();
        try {
            geoComplyClient = new GeoComplyClient(context);
            geoComplyClient.setEventListener(this);
            // The beacon flag is read once here, so the Bluetooth listener is registered only if
            // beacons were enabled when the manager was built.
            if (isBeaconsEnabled())
                geoComplyClient.setBluetoothListener(this);
            geoComplyClient.setStopUpdatingListener(this);
            geoComplyClient.setDeviceConfigEventListener(this);

        } catch (DependenciesNotFoundException e) {
            e.printStackTrace();
            AppLogger.debug(TAG, "GeoComplyClient was not created. Exception: " + e.getMessage());
        } catch (PermissionNotGrantedException e) {
            e.printStackTrace();
            AppLogger.debug(TAG, "GeoComplyClient was not created. Exception: " + e.getMessage());
        }
    }

    /**
     * Wraps the error in a NotifyErrorRequest and sends it through dispatchRequest, so nothing is
     * sent once the manager is stopped.
     */
    public final void notifyError(String sessionToken, String userToken, int errorCode, String errorMessage, String tokenId, GeoCallback geoCallback) {
        AppLogger.debug(TAG, "Notify Error Location:\n errorCode: " + errorCode + " errorMessage: " + errorMessage + "tokenId: " + tokenId);

        GeoLocationRequest request = new NotifyErrorRequest(sessionToken, userToken, errorCode, errorMessage, tokenId, geoCallback);
        dispatchRequest(request);
    }

    /**
     * Without beacons, clears the handler queue and returns, so the client is never told to stop
     * updating in that case; with beacons, or when the handler is null, it stops client updating
     * instead.
     */
    public void stopBackgroundUpdates(boolean stopBackgroundUpdates) {
        AppLogger.debug(TAG, "stoppedgeopoolBackground-removedcallbacks");

        if (!isBeaconsEnabled()) {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                return;
            }
        }

        if (null != geoComplyClient) {
            geoComplyClient.stopUpdating();
        }
    }

    /**
     * The isShowing check keeps a second permission dialog from stacking on one that is still
     * visible.
     */
    public final void showPermissionDialog() {
        if (playStoreDialog != null && playStoreDialog.isShowing()) {
            return;
        }
        String playStoreMessageText = BetdroidApplication.instance().getSiteCoreData().getPlayStorePopUpContent("location_bluetooth_perm_tittle");
        String playStoreTitleText = BetdroidApplication.instance().getSiteCoreData().getPlayStorePopUpContent("location_bluetooth_perm_desc");
        // Both branches store the dialog in playStoreDialog, which the guard above reads on the
        // next call.
        if (isEpcotFeatureEnabled()) {
            playStoreDialog = new EpcotAlertDialog.Builder(context)
                    .title(playStoreMessageText)
                    .message(playStoreTitleText)
                    .positiveButton(LocaleHelper.getString(context, R.string.alert_dialog_button_ok))
                    .setListener(new PermissionDialogListener(this))
                    .build()
                    .create();
        } else {
            // Not cancelable, so the user can only close it through the OK button and its
            // PlayStoreDialogListener.
            playStoreDialog = new AlertDialog.Builder(context)
                    .setMessage(playStoreTitleText)
                    .setTitle(playStoreMessageText)
                    .setCancelable(false)
                    .setPositiveButton(LocaleHelper.getString(context, R.string.alert_dialog_button_ok), new PlayStoreDialogListener(this)).create();
        }
        playStoreDialog.show();
    }


    public boolean isErrorShown() {
        return errorShown;
    }

    public boolean ipCheckPending = false;
    public boolean errorShown = false;

    public void setLocationRequested(boolean requested) {
        this.locationRequested = requested;
    }

    public void setStopped(boolean isStopped) {
        this.stopped = isStopped;
    }

    public void setIpCheckPending(boolean isChecked) {
        this.ipCheckPending = isChecked;
    }

    public void setErrorShown(boolean isErrorShown) {
        this.errorShown = isErrorShown;
    }


    /**
     * Everything runs inside one try, so an exception at any step is printed and the steps after
     * it are skipped.
     */
    public void stop() {
        try {
            AppLogger.debug(TAG, "GeoLocationClient was stoped");
            // Set first, so any dispatchRequest or triggerGeolocation that runs while teardown is
            // underway is already refused.
            stopped = true;

            if (geoComplyClient != null) {
                if (geoComplyClient.isMyIpServiceRunning()) {
                    geoComplyClient.stopMyIpService();
                }
            }
            if (handler != null) {
                // Drops queued retries and rechecks posted to the field handler; a task posted by
                // FETCH_LOCATION goes to a separate main-looper handler and is not removed here.
                handler.removeCallbacksAndMessages(null);
            }
            pendingRequest = null;
            if (isBeaconsEnabled()) {
                if (geoComplyClient != null) {
                    geoComplyClient.stopUpdating();
                }
            }
            geoComplyClient.invalidateUserSession();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openBluetoothSettings() {
        // Dismissed first so the dialog is gone when the user returns from settings.
        if (bluetoothDialog != null) {
            bluetoothDialog.dismiss();
        }
        KibanaEventTracker.getInstance().logGCBluetooth();
        Intent intent = new Intent();
        intent.setAction(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
        context.startActivity(intent);
    }

    public void openAppSettings() {
        if (bluetoothDialog != null) {
            bluetoothDialog.dismiss();
        }

        // Opens the detail screen for this app's own package, where its permissions can be granted
        // by hand.
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName()));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Needed to start an activity from a context that may not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onBluetoothDisable(String blueToothDisableText) {
        AppLogger.error("geolocationmanager", "onBluetoothDisable");
        if (isBeaconsEnabled()) {
            if (null != geoComplyClient) {
                geoComplyClient.stopUpdating();
            }
            try {

                // The cast requires context to be a HomeActivityWrapper; a failed cast or any
                // other exception is caught below and logged.
                if (!Utility.checkAndRequestBluetoothPermission((HomeActivityWrapper) context, false)) {
                    showPermissionDialog();
                } else {
                    // Returns early so a visible Bluetooth dialog is not shown twice.
                    if (bluetoothDialog != null && bluetoothDialog.isShowing()) {
                        return;
                    }
                    if (isEpcotFeatureEnabled()) {
                        bluetoothDialog = new EpcotAlertDialog.Builder(context)
                                .message(blueToothDisableText)
                                .positiveButton(LocaleHelper.getString(context, R.string.alert_dialog_button_ok))
                                .setListener(new BluetoothDialogListener(this))
                                .build()
                                .create();
                    } else {
                        bluetoothDialog = new AlertDialog.Builder(context)
                                .setMessage(blueToothDisableText)
                                .setTitle("")
                                .setCancelable(false)
                                .setPositiveButton(LocaleHelper.getString(context, R.string.alert_dialog_button_ok), new BluetoothPermissionListener(this))
                                .create();
                    }
                    bluetoothDialog.show();
                }

            } catch (Exception e) {
                AppLogger.error("geolocationmanager", e.getMessage());
            }
        }
    }

    @Override
    public void onBluetoothPermissionNotGranted(String blueToothDisableText) {
        AppLogger.error("geolocationmanager", "onBluetoothPermissionDenied");
        // Shows the permission dialog only when the permission check reports it is still missing.
        if (!Utility.checkAndRequestBluetoothPermission((HomeActivityWrapper) context, false)) {
            showPermissionDialog();
        }
    }

    @Override
    public void onGeolocationAvailable(String geoComplyData) {
        locationRequested = false;
        sendKibanaApiEvent("Geocomply-EncryptedResponse", geoComplyData, true);
        // The polling flag comes from the Play Market config when the app was installed from there
        // and from the general config otherwise.
        boolean geoPoolReq = InitializeManager.getInstance().isAppFromPlayMarket(BetdroidApplication.instance().getApplicationContext()) ? AppConfig.instance().getPlayMarketConfig().isGeoPoolReq() : AppConfig.instance().getGeneralConfig().isGeoPoolReq();
        if (geoPoolReq) {
            AppLogger.debug(TAG, "GeoLocation available. GeoComply data success");
            updateLocation(sessionToken, userToken, this, geoComplyData, tokenId);
        }

        // The IP service starts only when IP-change polling is on and the other IP-detection flag
        // is off, and only if it is not running already.
        if (AppConfig.instance().getFeaturesConfig().isiPChangeGeoComplyPoll()) {
            if (AppConfig.instance().getFeaturesConfig().isEnableEntainIPDetection()) {
                return;
            }
            else {
                if (geoComplyClient != null) {
                    if (!geoComplyClient.isMyIpServiceRunning()) {
                        AppLogger.error("geolocationmanager-ipaddress", "isMyIpRunning" + geoComplyClient.isMyIpServiceRunning());
                        geoComplyClient.startMyIpService(this);
                    }
                }
            }
        } else {
            return;
        }
    }


    @Override
    public void onRequestSuccess(String requestUrl, JSONObject response) throws JSONException {
        try {
            sendKibanaApiEvent(requestUrl, response.toString(), true);
        } catch (Exception e) {
            e.printStackTrace();
        }


        String commandName = response.getString("command");
        JSONObject attributes = null;
        // Attributes stays null when the key is missing or JSON null.
        if (response.has("Attributes") && !response.isNull("Attributes")) {
            attributes = response.getJSONObject("Attributes");
        }

        AppLogger.debug(TAG, "onRequestSuccess: command name " + commandName);
        AppLogger.debug(TAG, "GeoLocationRequestSuccess,response: " + response.toString());

        // Replies that arrive while the app is in the background are dropped without scheduling
        // anything.
        if (BetdroidApplication.instance().isAppisInBackground()) {
            return;
        }
        GeoCommand command = COMMAND_TYPES.get(commandName);
        if (command == null) {
            AppLogger.warn(TAG, "Wrong command type in POS API GeoLocation response");
            stop();
            return;
        }
        switch (command) {
            case WAIT_AND_CHECK:
                this.tokenId = attributes.getString("tokenId");
                locationRequested = false;
                if (attributes.has("minLocFlag")) {
                    minLocFlag = attributes.getString("minLocFlag");
                }
                long secs = attributes.getLong("timeForNextCall");
                // The timeForNextCall value is passed straight to postDelayed, which reads it as
                // milliseconds, so a value of 5000 waits five seconds before RetryCheckRunnable
                // runs.
                handler.postDelayed(new RetryCheckRunnable(this), secs);
                break;
            case FETCH_LOCATION:
                // This local handler hides the field and uses the main looper, so the posted task
                // is not one that stop() or stopBackgroundUpdates() can remove.
                Handler handler = new Handler(context.getMainLooper());
                handler.post(new GeoComplyCallTask(this, attributes));
                break;
            case KILL:
                // With the ignore flag on, a KILL reply leaves the manager running.
                if (AppConfig.instance().getFeaturesConfig().isIgnoreKillCommand()) {
                    return;
                }
                stop();
                break;
            default:
                String msg = "Wrong command type in POS API GeoLocation response";
                AppLogger.warn(TAG, msg);
                stop();
                break;
        }
    }

    @Override
    public void onRequestFailure(String requestUrl, int statusCode, boolean showError) {
        try {
            sendKibanaApiEvent(requestUrl, String.valueOf(statusCode), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppLogger.debug(TAG, "statusCode: " + statusCode + "message: " + ERROR_MESSAGES.get(statusCode));
        if (showError) {
            // Recorded before the prompt is posted so isErrorShown already reports true while it
            // is pending.
            setErrorShown(true);
            ((HomeActivityWrapper) context).runOnUiThread(new ShowRetryRunnable(this));
        } else {
            handler.postDelayed(new RetryLocationRunnable(this), RETRY_DELAY_MS);
        }
    }

    /**
     * Builds one geoComply API event for logging; any exception is printed, so logging never stops
     * the caller.
     */
    public final void sendKibanaApiEvent(String url, String encryptedData, boolean success) {

        try {
            KibanaAPIDetailsEvent kibanaAPIDetailsEvent = new KibanaAPIDetailsEvent();
            kibanaAPIDetailsEvent.setRequestType(KibanaEnumType.KibanaAPIRequestType.geoComply.name());
            kibanaAPIDetailsEvent.setRequestUrl(url);
            kibanaAPIDetailsEvent.setResponse(encryptedData);
            kibanaAPIDetailsEvent.setResponseStatus(String.valueOf(success));
            KibanaEventTracker.getInstance().sendAPIEvent(kibanaAPIDetailsEvent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onGeolocationCancellationFinished(boolean cancelled, String message) {
        try {
            sendKibanaApiEvent("Geocomply-onGeolocationCancellationFinished", message, cancelled);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onGeolocationFailed(com.geocomply.client.Error error, String message) {
        if (InterceptorLoginHandler.isLoggedIn == false) {
            AppLogger.error(TAG, "isloggedIn-" + InterceptorLoginHandler.isLoggedIn);
            return;
        }
        try {
            sendKibanaApiEvent("Geocomply-EncryptedResponse", error.getMessage() + "-" + message, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        AppLogger.debug(TAG, "GeoLocation is not avaialeble. GeoComply data failed. Error message: " + message + " ErrorCode: " + Integer.toString(error.getCode()));
        notifyError(sessionToken, userToken, error.getCode(), message, tokenId, this);

    }


    @Override
    public void onStopUpdating(com.geocomply.client.Error error, String message) {
        AppLogger.error(TAG, "onStopUpdating" + error.getMessage() + "-" + error.getCode());
    }

    /**
     * Setting locationRequested first makes checkLocation keep the
     * "BackgroundToForeground-CheckGDSCall" reason instead of replacing it with the default.
     */
    public synchronized void onAppForeground(boolean showPreLoginLoader) {

        locationRequested = true;

        // A pending IP check takes the place of the location check, so only one of the two runs
        // per return to foreground.
        if (ipCheckPending) {
            SystemHelper.triggetGeoIpcall();
        } else {
            if (null != geoComplyClient) {
                geoComplyClient.setGeolocationReason("BackgroundToForeground-CheckGDSCall");

            }
            checkLocation(sessionToken, userToken, this, tokenId);
        }
    }

    /**
     * Without beacons it asks the backend to check location using the stored minLocFlag; with
     * beacons it starts continuous client updating and prints any exception.
     */
    public final void checkLocation(String sessionToken, String userToken, GeoCallback geoCallback, String tokenId) {
        AppLogger.debug(TAG, "Check Location:\n tokenId: " + tokenId);
        // The default reason is applied only when no caller has set its own reason first, as
        // onAppForeground does.
        if (!locationRequested) {
            if (null != geoComplyClient) {
                geoComplyClient.setGeolocationReason(context.getResources().getString(R.string.gl_reason));
            }
        }
        if (!isBeaconsEnabled()) {

            GeoLocationRequest request = new LocationDetectionRequest(sessionToken, userToken, geoCallback, tokenId, minLocFlag);
            dispatchRequest(request);
        } else {
            if (geoComplyClient != null) {
                try {
                    AppLogger.debug(TAG, "geocomplyClient.isUpdating()-CheckPosApi-" + geoComplyClient.isUpdating());
                    geoComplyClient.startUpdating();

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
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * The encrypted payload goes to the backend unchanged inside an UpdateLocationRequest.
     */
    public final void updateLocation(String sessionToken, String userToken, GeoCallback geoCallback, String geoComplyData, String tokenId) {
        AppLogger.debug(TAG, "Update Location:\n " + " tokenId: " + tokenId + "encryptedGeoComplyResponse: " + geoComplyData);
        GeoLocationRequest request = new UpdateLocationRequest(sessionToken, userToken, geoCallback, geoComplyData, tokenId);
        dispatchRequest(request);
    }

    @Override
    public boolean onLocationServicesDisabled(Set disabledServicesEnums) {
        return false;
    }

    public final void triggerGeolocation(Context context, String licence, String userId, String geolocationReason, String sessionToken,
                                   String timeOfOccuerence, String mobileNumber) throws GeoComplyClientException {
        AppLogger.debug(TAG,
                "Trigger Geolocation. " +
                        "UserId: " + userId +
                        " Reason: " + geolocationReason +
                        " TimeOfOccuerence: " + timeOfOccuerence +
                        " MobileNumber: " + mobileNumber
        );
        // Both guards return before any client field is set, so a stopped manager or a missing
        // client leaves the client untouched.
        if (stopped) {
            AppLogger.debug(TAG, "GeoComplyClient was stopped");
            return;
        }
        if (geoComplyClient == null) {
            AppLogger.debug(TAG, "GeoComplyClient doesn't exist");
            return;
        }
        geoComplyClient.setUserId(userId);
        geoComplyClient.setGeolocationReason(geolocationReason);
        geoComplyClient.setLicense(licence);
        // Custom fields are filled before the request so they travel with this geolocation.
        geoComplyClient.getCustomFields().put("language", LocaleHelper.getCurrentLanguage());
        geoComplyClient.getCustomFields().put("session_key", sessionToken);
        geoComplyClient.setUserSessionID(sessionToken);
        // Runs outside the try below, so input that parseOccurrenceTime cannot handle throws to
        // the caller before any geolocation starts.
        timeOfOccuerence = parseOccurrenceTime(timeOfOccuerence);
        geoComplyClient.getCustomFields().put("time_of_occurrence", timeOfOccuerence);
        geoComplyClient.getCustomFields().put("userPhoneNumber", mobileNumber);
        try {
            AppLogger.info("geocomply_number", "main_call");
            AppLogger.info("ipAddress-api", "geocomply-call" + Thread.currentThread().getName());
            if (geoComplyClient != null) {
                // Without beacons one geolocation is requested; with beacons continuous updating
                // starts instead.
                if (!isBeaconsEnabled()) {
                    geoComplyClient.requestGeolocation();
                } else {
                    geoComplyClient.startUpdating();
                }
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
            e.printStackTrace();
        }
    }


    // Takes the epoch millis between the parentheses and formats them as an ISO-8601 timestamp
    public final String parseOccurrenceTime(String time) {
        // Text without "(" starts at index 0, and text without ")" gives an end index of -1, which
        // makes substring throw; non-digit text between them makes parseLong throw.
        time = time.substring(time.indexOf("(") + 1, time.indexOf(")"));
        long milliSeconds = Long.parseLong(time);
        // Locale.US keeps the digits ASCII, and the pattern letter Z writes the offset as +hhmm in
        // the device's default time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        Date date = new Date(milliSeconds);
        return formatter.format(date);
    }

    /**
     * Refuses every request once stopped; otherwise hands it to the dispatcher and then records it
     * as pendingRequest.
     */
    public final void dispatchRequest(GeoLocationRequest geoLocationRequest) {
        if (stopped) {
            AppLogger.debug(TAG, "GeoComplyClient was stopped");
            return;
        }
        requestDispatcher.requestLocation(geoLocationRequest);
        this.pendingRequest = geoLocationRequest;
    }

    /**
     * Tokens are stored and stopped is cleared before initializeLocation runs; in the other order
     * dispatchRequest would drop the first request of a restarted session.
     */
    public void initialize(PosSession posSession) {
        this.sessionToken = posSession.getPosTokens().getSessionToken();
        this.userToken = posSession.getPosTokens().getUserToken();
        stopped = false;
        requestInFlight = false;
        initializeLocation(sessionToken, userToken, this);
    }

    public final void initializeLocation(String sessionToken, String userToken, GeoCallback geoCallback) {
        AppLogger.debug(TAG, "Initialize Location");
        GeoLocationRequest request = new InitializeLocationRequest(sessionToken, userToken, geoCallback);

        dispatchRequest(request);
    }

    // Returns true if beacons are enabled in the features config
    public boolean isBeaconsEnabled() {

        return AppConfig.instance().getFeaturesConfig().isEnableBeacons();

    }

    public GeoComplyClient getClient() {
        return geoComplyClient;
    }

    /**
     * A failure while reading the config counts as the feature being off.
     */
    public final boolean isEpcotFeatureEnabled() {
        try {
            return AppConfig.instance().getFeaturesConfig().isEnableEpcotFeature();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onMyIpSuccess(String networkIp) {
        if (AppConfig.instance().getFeaturesConfig().isiPChangeGeoComplyPoll()) {
            if (AppConfig.instance().getFeaturesConfig().isEnableEntainIPDetection()) {
                return;
            }
            BetdroidApplication.instance().setIpAddressFromPos(networkIp);
            try {
                AppLogger.error(TAG, "ipaddress-" + networkIp);
                if (geoComplyClient != null) {
                    if (!BetdroidApplication.instance().isAppisInBackground()) {
                        geoComplyClient.getCustomFields().put("geo_ip_detect", "gc_ip_change_detect");
                        geoComplyClient.ackMyIpSuccess();
                        geoComplyClient.setGeolocationReason("IpChange-geoComply");
                        geoComplyClient.requestGeolocation();
                    }
                }
            } catch (Exception e) {
                // Any exception ends the method quietly, so no geolocation is requested for that
                // IP change.
                return;
            }
        } else {
            return;
        }
    }

    @Override
    public void onMyIpFailure(int error, String errorMessage, long lastSuccessfulIpUpdateTimestamp) {
        Log.e("geolocationmanager", "ipaddress-faili" + "-" + error + "s" + errorMessage + "l" + lastSuccessfulIpUpdateTimestamp);
    }

}
