/*
 * Gives the screen direct handles to the pin-reset status block's image, container, title and
 * description views, found once under the block's own root.
 */
package com.dalmenia.betdroid_lib.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dalmenia.betdroid_lib.R;

/**
 * Binding of layout layout_pin_reset_status (included by native_login_nevada), in the data-binding
 * compiler's generated form; the layout has no variables.
 */
public class LayoutPinResetStatusBinding extends ViewDataBinding {
    public final ImageView depositErrorImage;
    public final LinearLayout depositErrorLayout;
    public final TextView depositErrorTitle;
    public final TextView errorDescription;

    /**
     * root is the included block's view, passed by NativeLoginNevadaBinding, so the ids are
     * searched only inside that block; setRootTag then marks that inner view with this binding.
     */
    public LayoutPinResetStatusBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Field names follow the deposit error ids found in the block; a missing id leaves that
        // field null.
        depositErrorImage = root.findViewById(R.id.deposit_error_image);
        depositErrorLayout = root.findViewById(R.id.deposit_error_layout);
        depositErrorTitle = root.findViewById(R.id.deposit_error_title);
        errorDescription = root.findViewById(R.id.error_description);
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
        // No variables: the views are set by the screen.
    }
}
