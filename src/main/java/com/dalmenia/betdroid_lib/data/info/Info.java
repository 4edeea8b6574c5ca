package com.dalmenia.betdroid_lib.data.info;

/**
 * Base of the data a background job delivers, with the System.nanoTime() values of the request
 * start and of the last update.
 */
public abstract class Info
{
    public long mRequestStartNanoseconds;
    public long mUpdateNanoseconds;

    public void setUpdateTimes(long requestStartNanoseconds, long updateNanoseconds)
    {
        mRequestStartNanoseconds = requestStartNanoseconds;
        mUpdateNanoseconds = updateNanoseconds;
    }
}
