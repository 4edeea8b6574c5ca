package com.dalmenia.betdroid_lib.wrapper_handler.nevada.ui;

import androidx.fragment.app.Fragment;

/**
 * Plain start destination of nav_graph_location when no location result is given.
 */
public class LocationSettingsFragment extends Fragment {
}
