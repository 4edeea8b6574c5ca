package com.dalmenia.betdroid_lib.ui;

import android.os.SystemClock;

/**
 * Whether the UI is locked by a running fragment animation, and when that animation started
 * (SystemClock.uptimeMillis()).
 */
public class ActivityHelper
{
    private static volatile boolean sLockedUI;
    private static volatile long sStartFragmentAnimationTime;

    /**
     * Locking records the current time as the animation start.
     */
    public static void setLockedUI(boolean locked)
    {
        if (locked)
        {
            sStartFragmentAnimationTime = SystemClock.uptimeMillis();
        }
        sLockedUI = locked;
    }

    public static boolean isLockedUI()
    {
        return sLockedUI;
    }

    public static long getStartFragmentAnimationTime()
    {
        return sStartFragmentAnimationTime;
    }
}
