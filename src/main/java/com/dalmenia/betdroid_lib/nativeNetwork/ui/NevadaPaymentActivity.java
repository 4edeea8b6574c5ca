/*
 * Hosts the payment screens: a navigation host in fragment_container_view drives the flow, and its
 * NavController is wired to the action bar so the up arrow follows the navigation graph. Incoming
 * PaymentEvent objects move the graph to the payment options destination. respond() bypasses the
 * graph and swaps a DepositFragment into a separate fragment_container with a plain fragment
 * transaction.
 */
package com.dalmenia.betdroid_lib.nativeNetwork.ui;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.databinding.ActivityNevadaPaymentBinding;
import com.dalmenia.betdroid_lib.eventbus.PaymentEvent;
import com.dalmenia.betdroid_lib.wrapper_handler.nevada.ui.NevadaBaseActivity;
import com.google.android.material.appbar.MaterialToolbar;

import asynctask.AppLogger;

public class NevadaPaymentActivity extends NevadaBaseActivity implements Communicator {
    private NavHostFragment navHostFragment ;


    public FragmentListner mCallback;
    public FragmentManager manager;
    public FragmentTransaction transaction;
    public FrameLayout frameLayout;

    private ActivityNevadaPaymentBinding binding;
    private MaterialToolbar materialToolbar;
    private NavController navController;

    /**
     * The layout must be set before the NavHostFragment lookup, since the host fragment is created
     * from that layout; navController is only valid after this runs, so onEvent depends on it. The
     * fallback listener is consulted when the controller has nowhere to navigate up to; it only
     * logs and reports the up action as handled.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_nevada_payment);
        navHostFragment= (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container_view);
        navController=navHostFragment.getNavController();

        AppBarConfiguration appBarconfiguration = new AppBarConfiguration.Builder().setFallbackOnNavigateUpListener(new AppBarConfiguration.OnNavigateUpListener() {
            @Override
            public boolean onNavigateUp() {
                AppLogger.log("Nav up","method");
                return true;
            }
        }).build();

        NavigationUI.setupActionBarWithNavController(this,navController,appBarconfiguration);
    }

    /**
     * Navigates by destination id on the NavController from onCreate, so any event delivered
     * before onCreate would hit a null controller.
     */
    public void onEvent(PaymentEvent paymentEvent) {
        navController.navigate(R.id.paymentOptionsFragment);
        AppLogger.log("payment event","event recived");
    }

    /**
     * Up presses are routed through onBackPressed, so up and back behave alike; the returned value
     * is the controller-backed super result.
     */
    @Override
    public boolean onSupportNavigateUp(){
        super.onSupportNavigateUp();
        AppLogger.log("Nav up","oveeide method");
        onBackPressed();
        return super.onSupportNavigateUp();

    }

    /**
     * The data argument is not used. addToBackStack lets back remove the DepositFragment again
     * rather than leaving the screen.
     */
    @Override
    public void respond(String data) {

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        DepositFragment  fragment = new DepositFragment();
        fragmentTransaction.replace(R.id.fragment_container, fragment);
        fragmentTransaction.addToBackStack("deposit_click");
        fragmentTransaction.commit();

    }

    public interface FragmentListner {
        void onClick();
    }

}
