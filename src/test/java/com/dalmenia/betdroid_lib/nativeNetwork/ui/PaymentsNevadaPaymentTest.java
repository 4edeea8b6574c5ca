/*
 * Drives NevadaPaymentActivity under Robolectric against a stub server: moving between payment
 * options, deposit and PayPal withdrawal; amount checks; the withdrawal result handed back to the
 * parent; and API faults. Helpers log a player in either straight through NetWorkService or
 * through the login screen. They open the withdrawal destination with a given PayPal account and
 * poll with await, which idles the main looper between sleeps so that asynchronous callbacks are
 * delivered. Every activity built by start is recorded so that tearDown can destroy it.
 */
package com.dalmenia.betdroid_lib.nativeNetwork.ui;

import static androidx.appcompat.app.ActionBar.DISPLAY_HOME_AS_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.eventbus.PaymentEvent;
import com.dalmenia.betdroid_lib.nativeNetwork.NetWorkCallBacks;
import com.dalmenia.betdroid_lib.nativeNetwork.NetWorkService;
import com.dalmenia.betdroid_lib.nativeNetwork.api_fault.ApiFaultReason;
import com.dalmenia.betdroid_lib.nativeNetwork.model.Balance;
import com.dalmenia.betdroid_lib.nativeNetwork.model.TptcTransStatus;
import com.dalmenia.betdroid_lib.nativeNetwork.response.PaypalAccountInfo;
import com.dalmenia.betdroid_lib.wrapper_handler.nevada.ui.NevadaNativeLoginActvity;
import com.dalmenia.betdroid_lib.wrapper_handler.nevada.ui.PaymentView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import retrofit2.Response;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PaymentsNevadaPaymentTest {

    /**
     * Holds each controller made by start, in order, so tearDown can take each one through its end
     * of life.
     */
    private final List<ActivityController<NevadaPaymentActivity>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        StubServer.start();
    }

    @After
    public void tearDown() {
        // Runs pause, stop and destroy in lifecycle order for every activity this test built.
        opened.forEach(c -> c.pause().stop().destroy());
    }

    @Test
    public void opensOnOptionsShowsDepositAndFollowsPaymentEvent() throws Exception {
        NevadaPaymentActivity a = start();
        FragmentManager fm = a.getSupportFragmentManager();
        NavController nav = host(a).getNavController();
        // The payment screen opens on the options destination of its navigation graph.
        assertEquals(R.id.paymentOptionsFragment, nav.getCurrentDestination().getId());
        // Masking with DISPLAY_HOME_AS_UP checks only that this bit is set and ignores the other
        // display flags.
        assertEquals(DISPLAY_HOME_AS_UP, a.getSupportActionBar().getDisplayOptions() & DISPLAY_HOME_AS_UP);
        // The "deposit" response puts a DepositFragment into fragment_container under the back
        // stack name "deposit_click".
        a.respond("deposit");
        // Idling the main looper lets the pending fragment transaction commit before the checks.
        ShadowLooper.idleMainLooper();
        assertTrue(fm.findFragmentById(R.id.fragment_container) instanceof DepositFragment);
        assertEquals("deposit_click", fm.getBackStackEntryAt(0).getName());
        // Up on the action bar acts as back: the deposit leaves.
        a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(android.R.id.home));
        ShadowLooper.idleMainLooper();
        // Once back is handled, the container is empty and the options screen shows again.
        assertNull(fm.findFragmentById(R.id.fragment_container));
        // The withdrawal registers its host on the app's bus.
        withdrawal(a, "ann.lee@example.com");
        // A PaymentEvent on the app's bus is expected to send navigation back to the options
        // destination.
        BetdroidApplication.instance().getEventBus().sendEvent(new PaymentEvent());
        ShadowLooper.idleMainLooper();
        assertEquals(R.id.paymentOptionsFragment, nav.getCurrentDestination().getId());
    }

    @Test
    public void optionsLeadToTheLoggedInPlayersWithdrawalAndToTheDeposit() throws Exception {
        // Logs in through the real login screen, so the payment screen picks up player 12345's
        // session.
        logInOnTheScreen("12345", "secret12");
        NevadaPaymentActivity a = start();
        TextView payPal = a.findViewById(R.id.btn_paypal);
        assertEquals("PayPal Withdrawal", payPal.getText().toString());
        assertEquals("Deposit", text(a, R.id.btn_deposit));
        payPal.performClick();
        ShadowLooper.idleMainLooper();
        // The loading dialog closes once the account data has arrived.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("ann.lee@example.com", text(a, R.id.paypal_account_id));
        // "150" is over the cap; only the start of the message is checked because the amount it
        // names depends on the player's data.
        type(a, "150");
        assertTrue(text(a, R.id.withdrawal_error_text).startsWith("The maximum deposit for this option is USD "));
        type(a, "20.5");
        a.findViewById(R.id.proceed_payment).performClick();
        // The status view may not exist yet, so the wait checks for it before reading its text.
        await(() -> a.findViewById(R.id.payment_status) != null && !text(a, R.id.payment_status).isEmpty());
        assertEquals("Your withdrawal is requested. Your funds will be with you in 2 hours.", text(a, R.id.payment_status));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        a.findViewById(R.id.btn_deposit).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof DepositFragment);
        assertEquals("deposit_click", a.getSupportFragmentManager().getBackStackEntryAt(0).getName());

        // A second player on a new activity must see their own account and not the one loaded for
        // the first player.
        logInOnTheScreen("66778", "secret11");
        NevadaPaymentActivity b = start();
        b.findViewById(R.id.btn_paypal).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("fay.orr@example.com", text(b, R.id.paypal_account_id));
    }

    @Test
    public void showsTheAccountAndCapsTheMaximumAtTheBalance() throws Exception {
        // Logs in directly through the service instead of the login screen.
        logIn("66778", "secret11");
        NevadaPaymentActivity a = open("fay.orr@example.com");
        assertEquals("fay.orr@example.com", text(a, R.id.paypal_account_id));
        assertEquals("PayPal Withdrawal", a.getSupportActionBar().getTitle().toString());
        assertEquals(R.drawable.ic_payment_paypal,
                shadowOf(((ImageView) a.findViewById(R.id.iv_payment)).getDrawable()).getCreatedFromResId());
        // For this player the cap shown is 75.00, so one cent more shows the error and disables
        // proceed.
        type(a, "75.01");
        assertEquals("The maximum deposit for this option is USD 75.00", text(a, R.id.withdrawal_error_text));
        assertFalse(a.findViewById(R.id.proceed_payment).isEnabled());
    }

    @Test
    public void withdrawsAndHandsTheStatusToTheParent() throws Exception {
        logIn("12345", "secret12");
        // The balance is read first so the test can check it drops by exactly the withdrawn 12.5.
        double before = balance();
        NevadaPaymentActivity a = open("ann.lee@example.com");
        Bundle result = proceed(a, "12.5");
        // The bundle fills only when the withdrawal fragment posts its result under "requestKey".
        await(() -> result.containsKey("status"));
        assertEquals(TptcTransStatus.Success, result.getSerializable("status"));
        assertEquals("Your withdrawal is requested. Your funds will be with you in 2 hours.", TptcTransStatus.Success.getMessage());
        assertEquals(R.id.paymentOptionsFragment, host(a).getNavController().getCurrentDestination().getId());
        // A tolerance of 0.001 absorbs floating-point error in the subtraction.
        assertEquals(before - 12.5, balance(), 0.001);
    }

    @Test
    public void amountRules() throws Exception {
        // No login is needed, because these checks run on the amount field alone.
        NevadaPaymentActivity a = open("ann.lee@example.com");
        TextView amount = a.findViewById(R.id.withdrawal_amount);
        View proceed = a.findViewById(R.id.proceed_payment);
        // The config maximum "5000" allows four digits before the point; two after it.
        type(a, "123456.789");
        assertEquals("1234", amount.getText().toString());
        assertTrue(proceed.isEnabled());
        // A third decimal digit is dropped: "12.345" becomes "12.34".
        type(a, "12.345");
        assertEquals("12.34", amount.getText().toString());

        // "9.99" is below the minimum of 10.00, so the error shows and proceed stays disabled.
        type(a, "9.99");
        assertEquals("Please enter an amount greater than the minimum deposit of USD 10.00", text(a, R.id.withdrawal_error_text));
        assertFalse(proceed.isEnabled());
        // The clear button empties the field and hides the error, but an empty amount still cannot
        // proceed.
        a.findViewById(R.id.iv_clear).performClick();
        assertEquals("", amount.getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.withdrawal_error_layout).getVisibility());
        assertFalse(proceed.isEnabled());
    }

    @Test
    public void faults() throws Exception {
        List<Object> broadcasts = new ArrayList<>();
        // Collects the ExceptionType extra of each fault broadcast that the local broadcast
        // manager delivers.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getSerializableExtra("ExceptionType"));
            }
        }, new IntentFilter("NEVADA_API_FAULT_EXCEPTION_HANLDER"));
        // Before the stadium authentication the service answers NotAuthorized.
        proceed(open("ann.lee@example.com"), "20");
        await(() -> !broadcasts.isEmpty());
        assertEquals(ApiFaultReason.NotAuthorized, broadcasts.get(0));

        // A null user runs only the stadium authentication with no player login, which leads to
        // the "Invalid Session" dialog.
        logIn(null, null);
        // The reset makes the awaited alert dialog come from this step only.
        ShadowAlertDialog.reset();
        proceed(open("ann.lee@example.com"), "20");
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Invalid Session", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // For each player, the service rejects another player's PayPal account or an amount over
        // their limit with an inline error.
        logIn("12345", "secret12");
        assertEquals("The PayPal account bo.ray@example.com belongs to another player",
                inlineError(open("bo.ray@example.com"), "20"));
        logIn("66778", "secret11");
        assertEquals("The amount is above your limit.", inlineError(open("fay.orr@example.com"), "60"));

        // The balance goes down after the screen has read it.
        logIn("22334", "secret34");
        NevadaPaymentActivity a = open("bo.ray@example.com");
        // Withdraws all but 5 of the balance directly through the service, so the screen's 10
        // passes its own stale check but fails on the server.
        JsonObject drain = new Gson().fromJson("{AccountInfo:{EmailAddress:'bo.ray@example.com'},Amount:" + (balance() - 5) + "}", JsonObject.class);
        call((s, c) -> s.paypalWithdraw(drain, c));
        Bundle result = proceed(a, "10");
        await(() -> result.containsKey("status"));
        assertEquals(TptcTransStatus.Failed, result.getSerializable("status"));
        assertEquals("Your account has insufficient funds for this transaction.", TptcTransStatus.Failed.getMessage());
    }

    /**
     * Builds and sets up a fresh activity, records its controller for tearDown, and returns the
     * activity.
     */
    private NevadaPaymentActivity start() {
        opened.add(Robolectric.buildActivity(NevadaPaymentActivity.class).setup());
        return opened.get(opened.size() - 1).get();
    }

    private NevadaPaymentActivity open(String payPal) throws InterruptedException {
        return withdrawal(start(), payPal);
    }

    /**
     * Navigates the host to the withdrawal destination with a PayPal payment type and an account
     * that holds only the given email; these argument keys are the ones the fragment is expected
     * to read.
     */
    private static NevadaPaymentActivity withdrawal(NevadaPaymentActivity a, String payPal) throws InterruptedException {
        Bundle args = new Bundle();
        args.putSerializable("PaymentType", PaymentView.PaymentType.PayPal);
        args.putParcelable("PaypalPlayerInfo",
                new Gson().fromJson("{\"EmailAddress\":\"" + payPal + "\"}", PaypalAccountInfo.class));
        host(a).getNavController().navigate(R.id.withdrawalFragment, args);
        ShadowLooper.idleMainLooper();
        // The spinner stays up until the balance has come.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        return a;
    }

    /** The returned bundle fills with the result for the parent. */
    private Bundle proceed(NevadaPaymentActivity a, String amount) {
        Bundle result = new Bundle();
        // The listener sits on the NavHostFragment's child fragment manager, with the activity as
        // lifecycle owner, and copies every result entry into the bundle.
        host(a).getChildFragmentManager().setFragmentResultListener("requestKey", a, (key, b) -> result.putAll(b));
        type(a, amount);
        a.findViewById(R.id.proceed_payment).performClick();
        // The bundle is returned while still empty; callers wait for its "status" key.
        return result;
    }

    /**
     * Submits the amount, then waits until the inline error layout becomes visible and returns the
     * error text.
     */
    private String inlineError(NevadaPaymentActivity a, String amount) throws InterruptedException {
        proceed(a, amount);
        await(() -> a.findViewById(R.id.withdrawal_error_layout).getVisibility() == View.VISIBLE);
        return text(a, R.id.withdrawal_error_text);
    }

    private void logIn(String user, String password) throws InterruptedException {
        // Stadium authentication always comes first, and a player login follows only when a user
        // is given.
        call(NetWorkService::stadiumAuthentication);
        if (user != null) {
            call((s, c) -> s.doLogin(user, password, c));
        }
    }

    private static void logInOnTheScreen(String user, String password) throws InterruptedException {
        // The user id travels in the MLIFE_REWARDS extra, while the password is typed into its
        // field.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NevadaNativeLoginActvity.class).putExtra("MLIFE_REWARDS", user);
        ActivityController<NevadaNativeLoginActvity> login = Robolectric.buildActivity(NevadaNativeLoginActvity.class, intent).setup();
        ((TextView) login.get().findViewById(R.id.edt_password)).setText(password);
        login.get().findViewById(R.id.btn_login).performClick();
        // A login activity that finishes itself is taken as a successful login.
        await(login.get()::isFinishing);
        login.pause().stop().destroy();
    }

    private double balance() throws InterruptedException {
        return ((Balance) call(NetWorkService::getBalance).body()).getBalance();
    }

    private static Response call(BiConsumer<NetWorkService, NetWorkCallBacks> request) throws InterruptedException {
        // A one-element array lets the anonymous callback store the response, because a captured
        // local must be effectively final.
        Response[] answer = new Response[1];
        request.accept(NetWorkService.getInstance(RuntimeEnvironment.getApplication()), new NetWorkCallBacks() {
            @Override
            public void onSuccess(Response response) {
                answer[0] = response;
            }

            @Override
            public void onFailure(Object error) {
                // Any failure fails the test with the error as its cause, instead of leaving await
                // to time out.
                throw new AssertionError(error);
            }
        });
        await(() -> answer[0] != null);
        return answer[0];
    }

    private static NavHostFragment host(NevadaPaymentActivity a) {
        // The nav host lives in fragment_container_view, while the deposit fragment goes into the
        // separate fragment_container.
        return (NavHostFragment) a.getSupportFragmentManager().findFragmentById(R.id.fragment_container_view);
    }

    /**
     * setText fires the field's text watchers, so the validation runs just as it would for typing.
     */
    private static void type(NevadaPaymentActivity a, String amount) {
        ((TextView) a.findViewById(R.id.withdrawal_amount)).setText(amount);
    }

    private static String text(NevadaPaymentActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls at most 500 times with 10 ms sleeps, about five seconds plus looper work, and
        // idles the main looper each round so posted callbacks run.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // Fails the test if the condition never became true within the limit.
        assertTrue(done.getAsBoolean());
    }
}
