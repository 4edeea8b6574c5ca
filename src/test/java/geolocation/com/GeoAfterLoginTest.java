/*
 * Logs in through the native login screen for each of two players and checks the geolocation calls
 * the home then makes. ParameterizedRobolectricTestRunner builds one instance per row of
 * players(), with the user as the test name. Tokens are matched by user token and must not be in
 * the set taken when the instance was built, so tokens from earlier runs in the same process are
 * ignored. tearDown destroys the home and resets the static login flag, so the next player starts
 * logged out.
 */
package geolocation.com;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;

import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.wrapper_handler.InterceptorLoginHandler;
import com.dalmenia.betdroid_lib.wrapper_handler.nevada.ui.NevadaNativeLoginActvity;
import com.dalmenia.cas_wrapper_vbet_gr.ui.activity.HomeActivityCWVBGR;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import asynctask.BgWait;
import stubserver.GeoLocationApi;
import stubserver.StubServer;

/** A verified player logs in on the login screen; the home geolocates the player from then on. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class GeoAfterLoginTest {

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> players() {
        // Each row is the user id, the password and the user token expected on the geolocation
        // record.
        return Arrays.asList(new Object[][]{{"12345", "secret12", "ut-ann"}, {"66778", "secret11", "ut-fay"}});
    }

    private final String user;
    private final String password;
    private final String userToken;
    private final Set<GeoLocationApi.Token> earlier = new HashSet<>(GeoLocationApi.tokens.values());
    private ActivityController<HomeActivityCWVBGR> home;

    public GeoAfterLoginTest(String user, String password, String userToken) {
        this.user = user;
        this.password = password;
        this.userToken = userToken;
    }

    @After
    public void tearDown() {
        home.pause().stop().destroy();
        InterceptorLoginHandler.isLoggedIn = false;
    }

    @Test
    public void loginStartsGeolocationAndTheForegroundChecksAgain() throws Exception {
        StubServer.start();
        home = Robolectric.buildActivity(HomeActivityCWVBGR.class).setup();
        // The user id goes in as the MLIFE_REWARDS extra, so only the password is typed.
        Intent intent = new Intent(home.get(), NevadaNativeLoginActvity.class).putExtra("MLIFE_REWARDS", user);
        ActivityController<NevadaNativeLoginActvity> login = Robolectric.buildActivity(NevadaNativeLoginActvity.class, intent).setup();
        ((EditText) login.get().findViewById(R.id.edt_password)).setText(password);
        login.get().findViewById(R.id.btn_login).performClick();
        // Waits until the login screen finishes itself after the click.
        BgWait.until(login.get()::isFinishing);
        login.pause().stop().destroy();

        // The home asks for the location and the player allows it.
        ShadowActivity.PermissionsRequest asked = shadowOf(home.get()).getLastRequestedPermission();
        shadowOf(home.get().getApplication()).grantPermissions(asked.requestedPermissions);
        // Two results are granted, one for each of the two requested permissions this test
        // expects.
        home.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        BgWait.until(() -> token() != null && token().data != null);
        // After login, the calls are initialize and then update, carrying the user id and a Login
        // reason.
        assertEquals(Arrays.asList("initialize", "update"), token().calls);
        assertEquals(user, token().data.get("userId").getAsString());
        assertEquals("Login", token().data.get("reason").getAsString());

        // Going through stop and restart brings the app back to the foreground, which is expected
        // to add a third call, detection/location.
        home.pause().stop();
        home.restart().resume();
        BgWait.until(() -> token().calls.size() == 3);
        assertEquals("detection/location", token().calls.get(2));
    }

    /** The geolocation the stand-in GeoLocation.svc started for this player in this test. */
    private GeoLocationApi.Token token() {
        return GeoLocationApi.tokens.values().stream()
                .filter(t -> t.userToken.equals(userToken) && !earlier.contains(t)).findFirst().orElse(null);
    }
}
