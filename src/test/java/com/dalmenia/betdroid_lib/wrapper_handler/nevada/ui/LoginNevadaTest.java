/*
 * Robolectric tests of NevadaNativeLoginActvity against StubServer. They cover a successful login,
 * the ways a login is refused, the input checks and opening extras, and the forgot-PIN, register
 * and cancel buttons. The test class registers itself on the default EventBus before each test and
 * unregisters after it, so onEvent gathers every NevadaEvent type posted meanwhile into events.
 * open builds the activity from key/value string extras. logIn opens the screen for a user, types
 * the password, clicks login and polls until a condition holds. failedLoginMessage waits for a
 * "Login Failed" dialog and returns its text. The assertions expect a different outcome for each
 * user number.
 */
package com.dalmenia.betdroid_lib.wrapper_handler.nevada.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalmenia.betdroid_lib.Prefs;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.eventbus.NevadaEvent;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.SingleInitConfig;
import com.dalmenia.betdroid_lib.nativeNetwork.api_fault.ApiFaultReason;
import com.dalmenia.betdroid_lib.ui.fragment.KYCPenidngDialogFragment;
import com.dalmenia.betdroid_lib.wrapper_handler.nevada.NevadaChangePasswordActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginNevadaTest {

    /**
     * Event types in the order they were posted; a fresh list per test, since JUnit creates a new
     * instance for each.
     */
    private final List<NevadaEvent.EventType> events = new ArrayList<>();
    private Context app;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        // The default bus delivers to public methods named onEvent, so registering this test
        // routes NevadaEvent posts into events.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Unregistering keeps this finished test instance from receiving events posted by later
        // tests.
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(NevadaEvent event) {
        events.add(event.getEventType());
    }

    @Test
    public void verifiedPlayerLogsIn() throws Exception {
        // The first login of the app is refused as NotAuthorized, the screen authenticates and logs in again.
        logIn("12345", "secret12", Activity::isFinishing);
        // A successful login stores the response in SingleInitConfig and saves the user id as the
        // last one used.
        assertEquals("12345", SingleInitConfig.instance().getPlayerLoginResponse().getUserName());
        assertEquals(1001, SingleInitConfig.instance().getPlayerLoginResponse().getPlayer().getId());
        assertEquals("12345", Prefs.getLastUserIdORMlifeID(app));
        assertEquals(NevadaEvent.EventType.POST_LOGIN, events.get(0));
    }

    @Test
    public void refusedLogins() throws Exception {
        // This user must end with the KYC-pending dialog fragment shown, while the login screen
        // stays open.
        NevadaNativeLoginActvity a = logIn("22334", "secret34",
                s -> s.getSupportFragmentManager().findFragmentByTag(KYCPenidngDialogFragment.class.getName()) != null);
        assertFalse(a.isFinishing());
        assertEquals("Wrong password, 2 attempt(s) left", failedLoginMessage("22334", "secret"));
        assertEquals("After 3 failed logins a login token is required", failedLoginMessage("77889", "secret22"));

        // A required password change opens NevadaChangePasswordActivity with the typed credentials
        // and a minimum length of 8.
        Intent next = shadowOf(logIn("33445", "secret56", Activity::isFinishing)).getNextStartedActivity();
        assertEquals(NevadaChangePasswordActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("33445", next.getStringExtra("UserName"));
        assertEquals("secret56", next.getStringExtra("Password"));
        assertEquals(8, next.getIntExtra("MinLength", 0));

        // This user is sent to NewPwdEmailExpireActivity on its e-mail page, with an empty
        // existing e-mail and the first name from the response.
        next = shadowOf(logIn("44556", "secret78", Activity::isFinishing)).getNextStartedActivity();
        assertEquals(NewPwdEmailExpireActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra(NewPwdEmailExpireActivity.ISEMAIL_PAGE, false));
        assertEquals("", next.getStringExtra(NewPwdEmailExpireActivity.EXISTING_EMAIL));
        assertEquals("Di", next.getStringExtra(NewPwdEmailExpireActivity.USER_FNAME));
        assertEquals("44556", next.getStringExtra(NewPwdEmailExpireActivity.ACCTNUMBER));

        List<Object> faults = new ArrayList<>();
        // Faults travel as local broadcasts on this action; the receiver keeps each ExceptionType
        // extra.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                faults.add(intent.getSerializableExtra("ExceptionType"));
            }
        }, new IntentFilter("NEVADA_API_FAULT_EXCEPTION_HANLDER"));
        logIn("55667", "secret90", Activity::isFinishing);
        // Idling the looper delivers the local broadcast before the fault list is read.
        ShadowLooper.idleMainLooper();
        assertEquals(ApiFaultReason.InvalidPlayerSession, faults.get(0));
        // None of the refused logins in this test posts a NevadaEvent.
        assertTrue(events.isEmpty());
    }

    @Test
    public void openingAndInputChecks() {
        NevadaNativeLoginActvity a = open();
        // Opening without extras shows the suggestion dialog.
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag("Suggestion Dialog"));
        assertNotNull(((android.widget.ImageView) a.findViewById(R.id.iv_logo)).getDrawable());
        EditText name = a.findViewById(R.id.edt_user_name);
        EditText password = a.findViewById(R.id.edt_password);
        View login = a.findViewById(R.id.btn_login);
        // Login stays disabled for a 4-digit name and becomes enabled at 5 digits, then is
        // disabled again when the password drops to 7 characters.
        name.setText("1234");
        password.setText("12345678");
        assertFalse(login.isEnabled());
        name.setText("12345");
        assertTrue(login.isEnabled());
        password.setText("1234567");
        assertFalse(login.isEnabled());
        // A name with letters is checked as an e-mail address; "ann@" gets an error and keeps
        // login disabled until a full address is typed.
        name.setText("ann@");
        password.setText("12345678");
        assertEquals("Please enter a valid email address", name.getError().toString());
        assertFalse(login.isEnabled());
        name.setText("ann.lee@example.com");
        assertTrue(login.isEnabled());

        TextView footer = a.findViewById(R.id.tv_login_footer_text);
        assertEquals("Please play responsibly.\n\nwww.example.com/responsible-gaming", footer.getText().toString());
        ((Spanned) footer.getText()).getSpans(0, footer.length(), ClickableSpan.class)[0].onClick(footer);
        // Tapping the footer's link span opens the responsible-gaming address as an http URL.
        assertEquals("http://www.example.com/responsible-gaming", shadowOf(a).getNextStartedActivity().getDataString());

        // The saved last user id prefills the name field, with the cursor at its end, 5 being the
        // length of "22334".
        Prefs.saveUserIdORMlifeID(app, "22334");
        a = open("reset", "ResetSuccess");
        name = a.findViewById(R.id.edt_user_name);
        assertEquals("22334", name.getText().toString());
        assertEquals(5, name.getSelectionStart());
        // A reset result hides the suggestion dialog and shows the message panel and the
        // registration button.
        assertNull(a.getSupportFragmentManager().findFragmentByTag("Suggestion Dialog"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.deposit_error_layout).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_registration).getVisibility());
        assertEquals("Your password has been reset. Log in with your new password.",
                ((TextView) a.findViewById(R.id.error_description)).getText().toString());
        // With LinkSent the name field takes the MLIFE_REWARDS extra instead of the saved id.
        a = open("reset", "LinkSent", "MLIFE_REWARDS", "ann.lee@example.com");
        assertEquals("ann.lee@example.com", ((TextView) a.findViewById(R.id.edt_user_name)).getText().toString());
        assertEquals("Check your e-mail for the link to reset your password.",
                ((TextView) a.findViewById(R.id.error_description)).getText().toString());
    }

    @Test
    public void forgotPinRegisterAndCancel() {
        NevadaNativeLoginActvity a = open();
        a.findViewById(R.id.btn_forgot_pin).performClick();
        assertTrue(a.isFinishing());

        a = open();
        // Registration first requests permissions with code 4 and finishes only after the result
        // reports them granted.
        a.findViewById(R.id.btn_registration).performClick();
        assertFalse(a.isFinishing());
        assertEquals(4, shadowOf(a).getLastRequestedPermission().requestCode);
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        // 0 is PackageManager.PERMISSION_GRANTED for each of the three permissions.
        a.onRequestPermissionsResult(4, permissions, new int[]{0, 0, 0});
        assertTrue(a.isFinishing());
        // Events from all three screens in this test accumulate, FORGOT_PIN first, then REGISTER.
        assertEquals(2, events.size());
        assertEquals(NevadaEvent.EventType.REGISTER, events.get(1));
        assertEquals(NevadaEvent.EventType.FORGOT_PIN, events.get(0));

        a = open();
        a.findViewById(R.id.btn_cancel).performClick();
        assertTrue(a.isFinishing());
        // Cancel finishes the screen without posting an event.
        assertEquals(2, events.size());
    }

    private NevadaNativeLoginActvity open(String... extras) {
        Intent intent = new Intent(app, NevadaNativeLoginActvity.class);
        // Extras come in key/value pairs; an odd count reads past the array and throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(NevadaNativeLoginActvity.class, intent).setup().get();
    }

    private NevadaNativeLoginActvity logIn(String user, String password, Predicate<NevadaNativeLoginActvity> done)
            throws InterruptedException {
        // The MLIFE_REWARDS extra prefills the user name before the password is typed.
        NevadaNativeLoginActvity a = open("MLIFE_REWARDS", user);
        // Resetting makes getLatestAlertDialog see only dialogs raised by this login.
        ShadowAlertDialog.reset();
        ((EditText) a.findViewById(R.id.edt_password)).setText(password);
        a.findViewById(R.id.btn_login).performClick();
        // Waits at most 500 rounds of 10 ms, about 5 seconds, idling the main looper so replies
        // from the server thread are handled.
        for (int i = 0; i < 500 && !done.test(a); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.test(a));
        return a;
    }

    private String failedLoginMessage(String user, String password) throws InterruptedException {
        // Waits specifically for a dialog titled "Login Failed", then returns its message for the
        // caller to compare.
        logIn(user, password, s -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Login Failed".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(dialog).getMessage().toString();
    }
}
