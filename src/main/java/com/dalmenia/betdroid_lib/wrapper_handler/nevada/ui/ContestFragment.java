package com.dalmenia.betdroid_lib.wrapper_handler.nevada.ui;

import androidx.fragment.app.Fragment;

/**
 * Plain start destination of the contest graph.
 */
public class ContestFragment extends Fragment {
}
