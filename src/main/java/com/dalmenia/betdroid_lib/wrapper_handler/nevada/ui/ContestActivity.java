/*
 * Hosts a navigation graph in the data-bound contest layout and binds the action bar's up button
 * to its NavController. The layout must be set before the NavHostFragment is looked up by id,
 * since without it the lookup yields null and getNavController fails. Up presses then go through
 * onSupportNavigateUp, which also runs back handling.
 */
package com.dalmenia.betdroid_lib.wrapper_handler.nevada.ui;

import android.os.Bundle;

import androidx.databinding.DataBindingUtil;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import asynctask.AppLogger;

import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.databinding.ActivityContestBinding;

public class ContestActivity extends NevadaBaseActivity{

	private NavHostFragment navHostFragment;

	private ActivityContestBinding binding;

	private NavController navController;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		binding = DataBindingUtil.setContentView(this, R.layout.activity_contest);
		// The cast holds only while the container view in activity_contest holds a
		// NavHostFragment.
		navHostFragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_contest_container_view);
		navController = navHostFragment.getNavController();
		// When the graph has no destination to go up to, the fallback listener only logs and
		// reports the press as handled.
		AppBarConfiguration appBarConfiguration = new AppBarConfiguration.Builder().setFallbackOnNavigateUpListener(new AppBarConfiguration.OnNavigateUpListener(){

			@Override
			public boolean onNavigateUp() {
				AppLogger.log("Nav up","method");
				return true;
			}
		}).build();
		NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration);
	}



@Override
	public boolean onSupportNavigateUp() {
		super.onSupportNavigateUp();
		AppLogger.log("Nav up","oveeide method");
		// Each up press also runs the activity's back handling; the value returned is whatever the
		// superclass call reports.
		onBackPressed();
		return super.onSupportNavigateUp();
	}

	
}
