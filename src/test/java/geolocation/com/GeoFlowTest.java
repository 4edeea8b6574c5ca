/*
 * Exercises GeoComplyManager, the application's geolocation manager, against the geolocation
 * endpoints of StubServer, and reads back what the server recorded per token in
 * GeoLocationApi.tokens. Requests go out on the GeoLocationClient's executor and results come back
 * on the main looper, so the tests advance both through drain and await. Many checks read or set
 * manager fields directly, such as pendingRequest, stopped, handler and the dialogs. setUp grants
 * the fine location permission and marks the player logged in; tearDown stops the manager, logs
 * out and clears AppConfig's static instance, so flags set through feature() are not left on the
 * old config.
 */
package geolocation.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.location.LocationManager;
import android.provider.Settings;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.Prefs;
import com.dalmenia.betdroid_lib.brandconfig.AppConfig;
import com.dalmenia.betdroid_lib.login.PosSession;
import com.dalmenia.betdroid_lib.util.SystemHelper;
import com.dalmenia.betdroid_lib.wrapper_handler.InterceptorLoginHandler;
import com.dalmenia.cas_wrapper_vbet_gr.ui.activity.HomeActivityCWVBGR;
import com.geocomply.client.Error;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import app.geolocation.detection.LocationDetectionRequest;
import app.geolocation.request.BaseGeoLocationRequest;
import geoclient.GeoLocationClient;
import geoclient.GeoLocationRequest;
import stubserver.GeoLocationApi;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GeoFlowTest {

    private ActivityController<HomeActivityCWVBGR> controller;
    private HomeActivityCWVBGR home;
    private GeoComplyManager manager;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        controller = Robolectric.buildActivity(HomeActivityCWVBGR.class).setup();
        home = controller.get();
        manager = BetdroidApplication.instance().getGeoLocationManager();
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        InterceptorLoginHandler.isLoggedIn = true;
    }

    @After
    public void tearDown() throws Exception {
        manager.stop();
        controller.pause().stop().destroy();
        InterceptorLoginHandler.isLoggedIn = false;
        Field config = AppConfig.class.getDeclaredField("instance");
        config.setAccessible(true);
        config.set(null, null);
    }

    @Test
    public void loopRunsFromInitializeThroughGeoComplyToDetection() throws Exception {
        GeoLocationApi.Token token = startLoop("ut-eleni");
        assertEquals(Arrays.asList("initialize", "update", "detection/location"), token.calls);
        // The server echoes back the min-location flag it received, expected to be W1.
        assertEquals("W1", token.echoedMinLocFlag);
        assertEquals("eleni.pap", token.data.get("userId").getAsString());
        assertEquals("Login", token.data.get("reason").getAsString());
        // session_key carries the one-time value the server issued for this token.
        assertEquals(token.otp, token.data.getAsJsonObject("customFields").get("session_key").getAsString());
        assertEquals("+306912345678", token.data.getAsJsonObject("customFields").get("userPhoneNumber").getAsString());
        // The time has the form year-month-day, T, hours:minutes:seconds, then a signed four-digit
        // offset, with no Z.
        assertTrue(token.data.getAsJsonObject("customFields").get("time_of_occurrence").getAsString()
                .matches("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d[+-]\\d{4}"));
        // After the loop, the pending request is a location detection, ready for the next check.
        assertTrue(manager.pendingRequest instanceof LocationDetectionRequest);
    }

    @Test
    public void killAndUnknownCommandsStopTheManagerUntilInitialize() throws Exception {
        // With ignoreKillCommand on, a Kill command leaves the manager running, yet an unknown
        // command such as Pause still stops it.
        feature("ignoreKillCommand", true);
        manager.onRequestSuccess("kill", new JSONObject("{\"command\": \"Kill\"}"));
        assertFalse(manager.stopped);
        manager.onRequestSuccess("pause", new JSONObject("{\"command\": \"Pause\"}"));
        assertTrue(manager.stopped);

        feature("ignoreKillCommand", false);
        // With the flag off, the test expects this session to end with the manager stopped.
        manager.initialize(new PosSession("st-x", "ut-nobody"));
        await(() -> manager.stopped);
        // While the manager is stopped, checkLocation must not replace the pending request;
        // assertSame compares the object itself, not just its type.
        GeoLocationRequest last = manager.pendingRequest;
        manager.checkLocation("st-x", "ut-nobody", manager, "t-1");
        assertSame(last, manager.pendingRequest);
        // A new initialize restarts the full loop.
        startLoop("ut-kostas");
    }

    @Test
    public void failedRequestIsSentAgainAfterDelayOrFromRetryDialog() throws Exception {
        // The loop starts with an empty user token, which is filled in afterwards so the server
        // record can be found.
        manager.initialize(new PosSession("st-r", ""));
        drain();
        ((BaseGeoLocationRequest) manager.pendingRequest).userToken = manager.userToken = "ut-eleni";
        await(() -> token() != null && token().data != null);

        // A null token removes every queued callback and message, so nothing posted earlier can
        // run and add calls on its own.
        manager.handler.removeCallbacksAndMessages(null);
        manager.onRequestFailure("update", 0, true);
        assertTrue(manager.isErrorShown());
        // Calls are counted before the click, so any later call comes from the retry button.
        int calls = token().calls.size();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(manager.isErrorShown());
        await(() -> token().calls.size() > calls);
    }

    @Test
    public void geoComplyFailureIsNotifiedOnlyWhileLoggedIn() throws Exception {
        // While logged out, a failure notifies nothing and leaves no pending request.
        InterceptorLoginHandler.isLoggedIn = false;
        manager.onGeolocationFailed(Error.LOCATION_SERVICES_DISABLED, "off");
        assertNull(manager.pendingRequest);

        InterceptorLoginHandler.isLoggedIn = true;
        // With location services off, the test expects three notifyError calls after initialize
        // and then a stopped manager, with the last error's code and message taken from the Error
        // constant.
        shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        manager.initialize(new PosSession("st-e", "ut-eleni"));
        await(() -> manager.stopped);
        assertEquals(Arrays.asList("initialize", "notifyError", "notifyError", "notifyError"), token().calls);
        assertEquals(Error.LOCATION_SERVICES_DISABLED.getCode(), token().lastError.get("errorCode").getAsInt());
        assertEquals(Error.LOCATION_SERVICES_DISABLED.getMessage(), token().lastError.get("errorMessage").getAsString());
    }

    @Test
    public void foregroundAndIpChangesAskForNewGeolocation() throws Exception {
        GeoLocationApi.Token token = startLoop("ut-eleni");
        // Sets the server's locatedAt to 0 before the foreground event; the test then expects a
        // new request with the BackgroundToForeGround-GeoPool reason.
        token.locatedAt = 0;
        manager.onAppForeground(false);
        await(() -> "BackgroundToForeGround-GeoPool".equals(token.data.get("reason").getAsString()));

        // A pending IP check turns the next foreground into an IpChange request and clears the
        // flag.
        manager.setIpCheckPending(true);
        manager.onAppForeground(false);
        await(() -> "IpChange".equals(token.data.get("reason").getAsString()));
        assertFalse(manager.ipCheckPending);

        // A new public IP leads to an IpChange-geoComply request carrying geo_ip_detect.
        manager.onMyIpSuccess("10.0.0.9");
        await(() -> "IpChange-geoComply".equals(token.data.get("reason").getAsString()));
        assertEquals("gc_ip_change_detect", token.data.getAsJsonObject("customFields").get("geo_ip_detect").getAsString());
    }

    @Test
    public void publicIpListenerIsToldOnlyOfAChange() throws Exception {
        String[] told = new String[2];
        // A different stored address makes the first lookup count as a change; the listener gets
        // the new address, which is also saved.
        Prefs.setIpAddress(home, "0.0.0.0");
        SystemHelper.getIPAddress(ip -> told[0] = ip, home);
        await(() -> told[0] != null);
        assertEquals(told[0], Prefs.getIpAddress(home));
        // The second lookup finds the same address, so the listener must stay uncalled; the 500 ms
        // sleep and the looper idle give any reply time to arrive.
        SystemHelper.getIPAddress(ip -> told[1] = ip, home);
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertNull(told[1]);
    }

    @Test
    public void beaconsShowPermissionThenBluetoothDialogs() throws Exception {
        feature("enableBeacons", true);
        // The app's manager is stopped and a new one is built after enableBeacons is set; tearDown
        // then stops this new one.
        manager.stop();
        manager = new GeoComplyManager(home);
        manager.initialize(new PosSession("st-b", "ut-eleni"));
        // The first dialog the test expects is playStoreDialog. Once the Bluetooth permissions are
        // granted and the adapter is off, a new check shows bluetoothDialog, whose positive button
        // opens the Bluetooth settings.
        await(() -> manager.playStoreDialog != null && manager.playStoreDialog.isShowing());

        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(((BluetoothManager) home.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(false);
        manager.checkLocation(manager.sessionToken, manager.userToken, manager, manager.tokenId);
        await(() -> manager.bluetoothDialog != null && manager.bluetoothDialog.isShowing());
        manager.bluetoothDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
    }

    private GeoLocationApi.Token startLoop(String userToken) throws Exception {
        // The session token is "st-" plus the user token; after the server has seen
        // detection/location, drain lets the manager handle every answer.
        manager.initialize(new PosSession("st-" + userToken, userToken));
        await(() -> token() != null && token().calls.contains("detection/location"));
        drain();
        return token();
    }

    /** Waits until the client's thread has sent the requests handed to it and told the manager. */
    private void drain() throws Exception {
        Field executor = GeoLocationClient.class.getDeclaredField("executor");
        executor.setAccessible(true);
        ((ExecutorService) executor.get(manager.requestDispatcher)).submit(() -> { }).get();
        ShadowLooper.idleMainLooper();
    }

    private GeoLocationApi.Token token() {
        // Null until the manager has a token id.
        return manager.tokenId == null ? null : GeoLocationApi.tokens.get(manager.tokenId);
    }

    private static void feature(String name, boolean on) throws Exception {
        // Sets a private flag on the live FeaturesConfig by reflection; a wrong name throws
        // NoSuchFieldException.
        Field field = AppConfig.FeaturesConfig.class.getDeclaredField(name);
        field.setAccessible(true);
        field.setBoolean(AppConfig.instance().getFeaturesConfig(), on);
    }

    /** Runs the main looper, its clock moving on, while the client's thread answers, until done. */
    private static void await(Callable<Boolean> done) throws Exception {
        // Each round moves the main looper clock 100 ms and runs what is due, so 1000 rounds cover
        // 100 s of looper time; for example, a callback posted 30 s ahead runs by round 300.
        for (int i = 0; i < 1000; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            if (done.call()) {
                return;
            }
            Thread.sleep(5);
        }
        fail("not done");
    }
}
