/*
 * Holds the data binding for the root of activity_nevada_payment; rebinding is accepted but
 * changes nothing, since no variable or observable field is declared.
 */
package com.dalmenia.betdroid_lib.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout activity_nevada_payment, in the data-binding compiler's generated form; the layout binds no
 * variables.
 */
public class ActivityNevadaPaymentBinding extends ViewDataBinding {

    /**
     * No observable fields are tracked (count 0); the root tag set here links the view back to
     * this object.
     */
    public ActivityNevadaPaymentBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        setRootTag(root);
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
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
