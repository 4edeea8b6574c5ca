package com.dalmenia.betdroid_lib.wrapper_handler.nevada.ui;

import androidx.fragment.app.Fragment;

/**
 * Plain options destination of nav_graph_location; its "LocationOption" argument holds the
 * BoundaryResultDetails.
 */
public class LocationSettingOptionsFragment extends Fragment {
}
