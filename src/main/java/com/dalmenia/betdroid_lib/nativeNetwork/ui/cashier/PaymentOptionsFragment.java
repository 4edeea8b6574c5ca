/*
 * Builds the options screen from fragment_payment_options. The PayPal button navigates to
 * withdrawalFragment with the payment type and the player's PayPal account as arguments. The
 * deposit button asks the host activity, through Communicator, to show the deposit screen, and a
 * fragment-result listener writes the returned status message into payment_status.
 */
package com.dalmenia.betdroid_lib.nativeNetwork.ui.cashier;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.SingleInitConfig;
import com.dalmenia.betdroid_lib.nativeNetwork.StringResourcesService;
import com.dalmenia.betdroid_lib.nativeNetwork.model.TptcTransStatus;
import com.dalmenia.betdroid_lib.nativeNetwork.ui.Communicator;
import com.dalmenia.betdroid_lib.wrapper_handler.nevada.ui.PaymentView;

/**
 * Start destination of the payment graph: the PayPal withdrawal from the logged-in player's account
 * and the deposit. Shows the status that a withdrawal hands back under "requestKey".
 */
public class PaymentOptionsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payment_options, container, false);
        StringResourcesService stringResources = StringResourcesService.getInstance();
        PaymentView.PaymentType payPal = PaymentView.PaymentType.PayPal;
        Button payPalButton = view.findViewById(R.id.btn_paypal);
        // The label key is the payment title and the transaction type name joined by one space;
        // when no string resource has that key, the button shows the joined key itself.
        payPalButton.setText(stringResources.getString(payPal.getTitle() + " " + payPal.getTransactionType().name()));
        payPalButton.setCompoundDrawablesWithIntrinsicBounds(payPal.getResoutceId(), 0, 0, 0);
        payPalButton.setOnClickListener(v -> {
            Bundle args = new Bundle();
            args.putSerializable("PaymentType", payPal);
            // The account is read when the button is tapped, not when the view is built, so it
            // reflects the login response current at that moment; a null account is passed on as
            // null.
            args.putParcelable("PaypalPlayerInfo", SingleInitConfig.instance().getPlayerLoginResponse().getPaypalAccountInfo());
            NavHostFragment.findNavController(this).navigate(R.id.withdrawalFragment, args);
        });
        Button depositButton = view.findViewById(R.id.btn_deposit);
        depositButton.setText(stringResources.getString(PaymentView.TransactionType.Deposit.name()));
        // The host activity must implement Communicator, or this cast throws ClassCastException on
        // tap.
        depositButton.setOnClickListener(v -> ((Communicator) getActivity()).respond("deposit"));
        TextView status = view.findViewById(R.id.payment_status);
        // Bound to the view's lifecycle owner, so results arrive only while this view exists. Each
        // result must carry a TptcTransStatus under "status"; without one, getMessage throws
        // NullPointerException.
        getParentFragmentManager().setFragmentResultListener("requestKey", getViewLifecycleOwner(),
                (key, result) -> status.setText(((TptcTransStatus) result.getSerializable("status")).getMessage()));
        return view;
    }
}
