package com.dalmenia.betdroid_lib;

/**
 * App-wide state: the listener told when a preload task has delivered its data.
 */
public class UTAppState
{
    private static PreloadStateListener sPreloadStateListener;

    public static PreloadStateListener getPreloadStateListener()
    {
        return sPreloadStateListener;
    }

    public static void setPreloadStateListener(PreloadStateListener listener)
    {
        sPreloadStateListener = listener;
    }

    public interface PreloadStateListener
    {
        void onDataLoaded();
    }
}
