/*
 * Supplies the screen classes that the base AppHelper asks for: HomeActivityCWVBGR as the home
 * activity and LoginFragment as the login fragment.
 */
package app.helper;

import com.dalmenia.betdroid_lib.AppHelper;
import com.dalmenia.betdroid_lib.ui.fragment.LoginFragment;
import com.dalmenia.cas_wrapper_vbet_gr.ui.activity.HomeActivityCWVBGR;

public class VbgrAppHelper extends AppHelper {

    @Override
    public Class getHomeActivityClass() {

        return HomeActivityCWVBGR.class;
    }

    @Override
    public Class getLoginFragmentClass() {

        return LoginFragment.class;
    }
}
