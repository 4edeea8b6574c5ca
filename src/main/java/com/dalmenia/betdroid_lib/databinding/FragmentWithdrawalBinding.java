/*
 * Looks up the withdrawal screen's views once at construction and exposes them as public fields
 * for the screen to drive. Setting the string source, directly or through setVariable, applies its
 * texts at once. Only the amount label and the proceed button get text from it; every other view
 * is left to the caller.
 */
package com.dalmenia.betdroid_lib.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dalmenia.betdroid_lib.BR;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.nativeNetwork.StringResourcesService;

/**
 * Binding of layout fragment_withdrawal, in the data-binding compiler's generated form: the
 * stringResources variable gives the label and button texts.
 */
public class FragmentWithdrawalBinding extends ViewDataBinding {
    public final ImageView ivClear;
    public final ImageView ivPayment;
    public final TextView paypalAccountId;
    public final Button proceedPayment;
    public final AppCompatEditText withdrawalAmount;
    public final TextView withdrawalAmountLabel;
    public final LinearLayout withdrawalErrorLayout;
    public final TextView withdrawalErrorText;

    private StringResourcesService mStringResources;

    /**
     * Each view is found by id under the given root; an id absent from the inflated layout leaves
     * its field null.
     */
    public FragmentWithdrawalBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        ivClear = root.findViewById(R.id.iv_clear);
        ivPayment = root.findViewById(R.id.iv_payment);
        paypalAccountId = root.findViewById(R.id.paypal_account_id);
        proceedPayment = root.findViewById(R.id.proceed_payment);
        withdrawalAmount = root.findViewById(R.id.withdrawal_amount);
        withdrawalAmountLabel = root.findViewById(R.id.withdrawal_amount_label);
        withdrawalErrorLayout = root.findViewById(R.id.withdrawal_error_layout);
        withdrawalErrorText = root.findViewById(R.id.withdrawal_error_text);
        setRootTag(root);
    }

    /**
     * Stores the source and applies it synchronously; passing null clears the field, but the texts
     * already set stay on screen.
     */
    public void setStringResources(StringResourcesService stringResources) {
        mStringResources = stringResources;
        executeBindings();
    }

    @Override
    public void invalidateAll() {
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only the stringResources id is handled; a non-null value of another type fails the cast
        // with ClassCastException.
        if (BR.stringResources == variableId) {
            setStringResources((StringResourcesService) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Skipped until a source is set, so binding before setStringResources leaves the layout's
        // own texts.
        if (mStringResources != null) {
            withdrawalAmountLabel.setText(mStringResources.getString("Withdrawal.AmountLabel"));
            proceedPayment.setText(mStringResources.getString("Withdrawal.Proceed"));
        }
    }
}
