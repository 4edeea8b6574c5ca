/*
 * Collects the Nevada login screen's views into public fields at construction, including a nested
 * binding for the included pin-reset status block. Supplying a string source, through
 * setStringResources or setVariable, fills the two input hints and four button labels immediately.
 * Logo, icons, footer text and the status block are never touched by binding and stay as inflated
 * or as the screen sets them.
 */
package com.dalmenia.betdroid_lib.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dalmenia.betdroid_lib.BR;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.nativeNetwork.StringResourcesService;

/**
 * Binding of layout native_login_nevada, in the data-binding compiler's generated form: the
 * stringResources variable gives the hints and button texts.
 */
public class NativeLoginNevadaBinding extends ViewDataBinding {
    public final Button btnCancel;
    public final Button btnForgotPin;
    public final Button btnLogin;
    public final FrameLayout btnPinResetStatus;
    public final Button btnRegistration;
    public final EditText edtPassword;
    public final EditText edtUserName;
    public final ImageView ivLogo;
    public final ImageView lockIcon;
    /**
     * A binding of its own for the included block, so its views are reached as
     * pinResetStatus.errorDescription and so on.
     */
    public final LayoutPinResetStatusBinding pinResetStatus;
    public final TextView tvLoginFooterText;
    public final ImageView userIcon;

    private StringResourcesService mStringResources;

    public NativeLoginNevadaBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        btnCancel = root.findViewById(R.id.btn_cancel);
        btnForgotPin = root.findViewById(R.id.btn_forgot_pin);
        btnLogin = root.findViewById(R.id.btn_login);
        btnPinResetStatus = root.findViewById(R.id.btn_pin_reset_status);
        btnRegistration = root.findViewById(R.id.btn_registration);
        edtPassword = root.findViewById(R.id.edt_password);
        edtUserName = root.findViewById(R.id.edt_user_name);
        ivLogo = root.findViewById(R.id.iv_logo);
        lockIcon = root.findViewById(R.id.lock_icon);
        // The include's root is looked up first and handed to the nested binding, which searches
        // its ids inside it and tags it; the view must exist, because the nested constructor calls
        // findViewById on it.
        pinResetStatus = new LayoutPinResetStatusBinding(bindingComponent, root.findViewById(R.id.pin_reset_status));
        tvLoginFooterText = root.findViewById(R.id.tv_login_footer_text);
        userIcon = root.findViewById(R.id.user_icon);
        setRootTag(root);
    }

    public void setStringResources(StringResourcesService stringResources) {
        // Applied right away; a null source leaves the current hints and labels in place.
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
        // Returns true only for BR.stringResources; any other id is reported as unknown.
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
        // Each run looks up all six keys again, so a later setStringResources refreshes the hints
        // and labels together.
        if (mStringResources != null) {
            edtUserName.setHint(mStringResources.getString("Login.UserNameHint"));
            edtPassword.setHint(mStringResources.getString("Login.PasswordHint"));
            btnLogin.setText(mStringResources.getString("Login.LoginButton"));
            btnForgotPin.setText(mStringResources.getString("Login.ForgotPin"));
            btnRegistration.setText(mStringResources.getString("Login.Register"));
            btnCancel.setText(mStringResources.getString("Login.Cancel"));
        }
    }
}
