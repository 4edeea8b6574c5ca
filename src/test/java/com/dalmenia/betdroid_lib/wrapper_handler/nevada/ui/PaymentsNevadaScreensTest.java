/*
 * Robolectric tests of two screens that host a NavHostFragment: ContestActivity and
 * LocationSettingsActivity. For the contest, they check the start destination and that Up finishes
 * the activity. For the location screen, they check that the "LocationOption" extra decides the
 * start destination and is passed on to that fragment. host finds the NavHostFragment by container
 * id, and location builds LocationSettingsActivity from a given intent.
 */
package com.dalmenia.betdroid_lib.wrapper_handler.nevada.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.fragment.NavHostFragment;

import com.dalmenia.betdroid_lib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class PaymentsNevadaScreensTest {

    @Test
    public void contestOpensItsGraphAndUpGoesBack() {
        ContestActivity a = Robolectric.buildActivity(ContestActivity.class).setup().get();
        assertEquals(R.id.contestFragment, host(a, R.id.fragment_contest_container_view).getNavController().getCurrentDestination().getId());
        // A menu item with android.R.id.home stands for the Up button in the action bar.
        a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(android.R.id.home));
        assertTrue(a.isFinishing());
    }

    @Test
    public void locationStartsOnSettingsOrOnOptionsWithTheResult() {
        // Without the extra, the graph stays on the settings fragment.
        assertEquals(R.id.locationSettingsFragment, location(new Intent()).getNavController().getCurrentDestination().getId());
        BoundaryResultDetails result = new BoundaryResultDetails();
        NavHostFragment host = location(new Intent().putExtra("LocationOption", result));
        assertEquals(R.id.locationSettingOptionsFragment, host.getNavController().getCurrentDestination().getId());
        // assertSame requires the very object put in the intent to reach the options fragment's
        // arguments.
        assertSame(result, host.getChildFragmentManager().getPrimaryNavigationFragment().getArguments().getSerializable("LocationOption"));
    }

    private static NavHostFragment location(Intent intent) {
        // setClass turns the bare intent into an explicit one for LocationSettingsActivity.
        intent.setClass(RuntimeEnvironment.getApplication(), LocationSettingsActivity.class);
        return host(Robolectric.buildActivity(LocationSettingsActivity.class, intent).setup().get(), R.id.location_fragment_container_view);
    }

    private static NavHostFragment host(AppCompatActivity a, int id) {
        return (NavHostFragment) a.getSupportFragmentManager().findFragmentById(id);
    }
}
