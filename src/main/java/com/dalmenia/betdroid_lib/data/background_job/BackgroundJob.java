/*
 * Runs one data request on the calling thread at background priority and stores its result or its
 * failure for later reading. doUpdate calls requestData and then preparingData on the result. If
 * the UI is locked, it then sleeps until the fragment animation should be over. Any exception is
 * stored rather than thrown. Callers then read getInfo, getErrorInfo, hasError and
 * getRequestResult, which maps the stored exception to a RequestResult category.
 */
package com.dalmenia.betdroid_lib.data.background_job;

import android.os.Process;
import android.os.SystemClock;

import asynctask.AppLogger;

import com.dalmenia.betdroid_lib.data.info.Info;
import com.dalmenia.betdroid_lib.data.loadtask.PeriodicalDataLoadTask.RequestResult;
import com.dalmenia.betdroid_lib.exceptions.HttpConnectionError;
import com.dalmenia.betdroid_lib.exceptions.TechnicalError;
import com.dalmenia.betdroid_lib.pos.ResponseError;
import com.dalmenia.betdroid_lib.ui.ActivityHelper;
import com.dalmenia.betdroid_lib.util.UiHelper;

public abstract class BackgroundJob<T extends Info> implements IBackgroundJob
{
    private static final String TAG = "BackgroundJob";
    /**
     * Set by the caller just before doUpdate and read back afterwards to stamp the data's update
     * times.
     */
    private long mOnExecuteNanoseconds;

    public Exception mException;
    public T mInfo;

    abstract public T requestData() throws Exception;

    public void preparingData(T data)
    {
    }

    public T generateData(T data)
    {
        return data;
    }

    @Override
    public void doUpdate()
    {
        try {
        	
        	// This lowers the OS scheduling priority of the calling thread itself, and nothing
        	// here sets it back after doUpdate returns.
        	Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

            // If requestData throws, mInfo keeps its previous value (null on a new job) and
            // preparingData is skipped.
            mInfo = requestData();
            AppLogger.error(TAG, "VIDdoUpdate: ");
            preparingData(mInfo);
            if (ActivityHelper.isLockedUI())
            {
                try
                {
                    // Time left until the animation ends. For example, a start at 1000 ms uptime,
                    // a 300 ms duration and a current uptime of 1100 ms give 200 ms of sleep; a
                    // zero or negative value means no sleep.
                    long waitTime = ActivityHelper.getStartFragmentAnimationTime() + UiHelper.FRAGMENT_ANIMATION_DURATION - SystemClock.uptimeMillis();
                    // A pending interrupt skips the sleep and stays set for the caller.
                    if ((waitTime > 0) && !(Thread.currentThread().isInterrupted()))
                    {
                        Thread.sleep(waitTime);
                    }
                }
                catch (InterruptedException e)
                {
                    AppLogger.debug(getClass().getName(), e.toString());
                    // sleep clears the flag when it throws: it is set again, so the request is kept.
                    Thread.currentThread().interrupt();
                }
            }
        }
        catch (Exception e)
        {
            // Swallowed here, so failure is seen only through hasError, getErrorInfo and
            // getRequestResult.
            mException = e;
            AppLogger.logException(e);
        }
    }

    @Override
    public Exception getErrorInfo()
    {
        return mException;
    }

    @Override
    public Info getInfo()
    {
        return mInfo;
    }

    @Override
    public long getOnExecuteNanoseconds()
    {
        return mOnExecuteNanoseconds;
    }

    @Override
    public void setOnExecuteNanoseconds(long value)
    {
        mOnExecuteNanoseconds = value;
    }

    /**
     * Checks run in order and the first match wins. No exception gives SUCCESS_NETWORK and
     * HttpConnectionError gives CONNECTION_ERROR. A ResponseError with status 500 or higher, or a
     * TechnicalError, gives SERVICE_UNAVAILABLE, while a ResponseError with status 404 falls
     * through to TECHNICAL_ERROR.
     */
    public RequestResult getRequestResult()
    {
        RequestResult requestResult;

        if (null == mException)
        {
            requestResult = RequestResult.SUCCESS_NETWORK;
        }
        else if (mException instanceof HttpConnectionError)
        {
            requestResult = RequestResult.CONNECTION_ERROR;
        }
        else if (mException instanceof  ResponseError && ((ResponseError)mException).statusCode >= 500)	{
        	requestResult = RequestResult.SERVICE_UNAVAILABLE;
        }
        else if (mException instanceof  TechnicalError) {
        	requestResult = RequestResult.SERVICE_UNAVAILABLE;
        }
        else
        {
            requestResult = RequestResult.TECHNICAL_ERROR;
        }

        return requestResult;
    }

    @Override
    public boolean hasError()
    {
        return mException != null;
    }
}
