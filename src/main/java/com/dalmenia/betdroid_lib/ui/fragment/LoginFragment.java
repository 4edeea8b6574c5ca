package com.dalmenia.betdroid_lib.ui.fragment;

import androidx.fragment.app.Fragment;

/**
 * The shared login fragment brands may name as theirs.
 */
public class LoginFragment extends Fragment {
}
