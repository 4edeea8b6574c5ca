package com.dalmenia.betdroid_lib.nativeNetwork.ui;

/**
 * Lets a payment screen hand data to its host activity.
 */
public interface Communicator {
    void respond(String data);
}
