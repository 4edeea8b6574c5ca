/*
 * Shows the location settings flow in a NavHostFragment and picks the first screen from the
 * launching intent. If the intent carries a BoundaryResultDetails under "LocationOption", the
 * graph gets it as a default argument and starts on the options screen; otherwise it starts on the
 * general settings screen. The graph is inflated, adjusted and only then set on the controller,
 * after which the action bar's up button is bound to it.
 */
package com.dalmenia.betdroid_lib.wrapper_handler.nevada.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.navigation.NavArgument;
import androidx.navigation.NavController;
import androidx.navigation.NavGraph;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import asynctask.AppLogger;

import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.databinding.ActivityLocationSettingsBinding;

public class LocationSettingsActivity extends AppCompatActivity {
    private ActivityLocationSettingsBinding binding;
    private NavHostFragment navHostFragment;
    private NavController navController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_location_settings);
        navHostFragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.location_fragment_container_view);
        navController = navHostFragment.getNavController();
        // The graph is inflated here instead of taken from the host so its start destination and
        // arguments can be changed before it is attached.
        NavGraph navGraph = navController.getNavInflater().inflate(R.xml.nav_graph_location);
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("LocationOption")) {
            // The extra must be a BoundaryResultDetails; any other Serializable under this key
            // fails the cast with a ClassCastException.
            BoundaryResultDetails boundaryResultDetails = (BoundaryResultDetails) getIntent().getExtras().getSerializable("LocationOption");
            NavArgument navArgs = new NavArgument.Builder()
                    .setDefaultValue(boundaryResultDetails)
                    .build();
            // The details travel with the graph as the default value of an argument under the same
            // key the intent used.
            navGraph.addArgument("LocationOption", navArgs);
            navGraph.setStartDestination(R.id.locationSettingOptionsFragment);
        } else {
            navGraph.setStartDestination(R.id.locationSettingsFragment);
        }
        // setGraph comes last because setting a graph opens its start destination at once, so the
        // start chosen above must already be in place.
        navController.setGraph(navGraph);

        // If the graph has nowhere to go up to, this fallback only logs and reports the press as
        // handled.
        AppBarConfiguration appBarConfiguration = new AppBarConfiguration.Builder().setFallbackOnNavigateUpListener(new AppBarConfiguration.OnNavigateUpListener() {
            @Override
            public boolean onNavigateUp() {
                AppLogger.log("Nav up", "method");
                return true;
            }
        }).build();
        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration);
    }

    @Override
    public boolean onSupportNavigateUp() {
        super.onSupportNavigateUp();
        AppLogger.log("Nav up", "oveeide method");
        // Each up press is also handled as a back press before the superclass result is returned.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
