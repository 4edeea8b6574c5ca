/*
 * Data-binding mapper for this library's five data-bound layouts: getDataBinder turns a layout id
 * into a new binding on the given root view, getLayoutId turns a root-view tag into a layout id,
 * and convertBrIdToString turns a BR id into a variable name. Unknown layout ids and BR ids yield
 * null, and unknown tags yield 0.
 */
package com.dalmenia.betdroid_lib;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dalmenia.betdroid_lib.databinding.ActivityContestBinding;
import com.dalmenia.betdroid_lib.databinding.ActivityLocationSettingsBinding;
import com.dalmenia.betdroid_lib.databinding.ActivityNevadaPaymentBinding;
import com.dalmenia.betdroid_lib.databinding.FragmentWithdrawalBinding;
import com.dalmenia.betdroid_lib.databinding.NativeLoginNevadaBinding;

import java.util.HashMap;

/**
 * In the form data binding generates: betdroid_lib's layouts and their bindings.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Position is the BR id: BR._all is 0 and BR.stringResources is 1, so the order must match BR.
   */
  private static final String[] BR_NAMES = {"_all", "stringResources"}; // by BR id
  /**
   * Maps each root-view tag of the form "layout/<name>_0" to its layout id; filled once in the
   * static block below.
   */
  private static final HashMap<String, Integer> LAYOUT_TAGS = new HashMap<String, Integer>();

  static {
    LAYOUT_TAGS.put("layout/native_login_nevada_0", R.layout.native_login_nevada);
    LAYOUT_TAGS.put("layout/activity_nevada_payment_0", R.layout.activity_nevada_payment);
    LAYOUT_TAGS.put("layout/fragment_withdrawal_0", R.layout.fragment_withdrawal);
    LAYOUT_TAGS.put("layout/activity_contest_0", R.layout.activity_contest);
    LAYOUT_TAGS.put("layout/activity_location_settings_0", R.layout.activity_location_settings);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    if (layoutId == R.layout.native_login_nevada) {
      return new NativeLoginNevadaBinding(bindingComponent, view);
    } else if (layoutId == R.layout.activity_nevada_payment) {
      return new ActivityNevadaPaymentBinding(bindingComponent, view);
    } else if (layoutId == R.layout.fragment_withdrawal) {
      return new FragmentWithdrawalBinding(bindingComponent, view);
    } else if (layoutId == R.layout.activity_contest) {
      return new ActivityContestBinding(bindingComponent, view);
    } else if (layoutId == R.layout.activity_location_settings) {
      return new ActivityLocationSettingsBinding(bindingComponent, view);
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // Only single-root layouts are handled: an array of exactly one view goes to the single-view
    // method, while null, empty or several views give null.
    return views == null || views.length != 1 ? null : getDataBinder(bindingComponent, views[0], layoutId);
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag or one not in the map gives 0, which is never a valid resource id.
    Integer layoutId = tag == null ? null : LAYOUT_TAGS.get(tag);
    return layoutId == null ? 0 : layoutId;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Bounds-checked: 1 gives "stringResources", while -1 or 2 give null.
    return localId >= 0 && localId < BR_NAMES.length ? BR_NAMES[localId] : null;
  }
}
