/*
 * Repeats a background job on a timer until stopped. start runs performRequest at once or after a
 * delay, and each run builds a new job and executes it in an AsyncTaskCoroutine. That task's
 * onPostExecute schedules the next run getUpdateInterval() ms later through mHandler. stop clears
 * the flags, removes any pending run and cancels the task in flight. Both start and stop check
 * isStarted, so a repeated call does nothing. Subclasses receive onStart, onFinishBackground on
 * the worker thread and onFinish after completion.
 */
package com.dalmenia.betdroid_lib.data.loadtask;

import android.os.Handler;

import asynctask.AsyncTaskCoroutine;

import com.dalmenia.betdroid_lib.data.background_job.BackgroundJob;
import com.dalmenia.betdroid_lib.data.info.Info;

/**
 * Calls performRequest every getUpdateInterval() milliseconds
 * when start is called and until stop is called
 */
public abstract class PeriodicalDataLoadTask<T extends Info>
{
    private BackgroundJob<T> mCurrentBackgroundJob;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so
     * every delayed run of mUpdateTask happens there.
     */
    private Handler mHandler = new Handler();
    private AsyncTaskCoroutine mCurrentAsyncTask;
    private boolean isStarted;
    /**
     * Checked first in performRequest, so no new job starts once stop has run.
     */
    private boolean isCancelled;
    /**
     * Applied to the worker thread only for the duration of doInBackground.
     */
    private int taskPriority = Thread.NORM_PRIORITY;

    private Runnable mUpdateTask = new Runnable()
    {
        @Override
        public void run() {
            performRequest();
        }
    };

    public abstract BackgroundJob<T> getBackgroundJob();
    public abstract long getUpdateInterval();
    public abstract void onStart();
    public void onFinishBackground(T data, RequestResult requestResult, Exception errorInfo) {}
    public abstract void onFinish(T data, RequestResult requestResult, Exception errorInfo);

    private void performRequest()
    {
        if (isCancelled)
        {
            return;
        }

        // A fresh job is made each cycle. The task below keeps its own copy, so a forceUpdate
        // while it runs hands the field to the next task without touching this one's job.
        mCurrentBackgroundJob = getBackgroundJob();
        mCurrentAsyncTask = new AsyncTaskCoroutine<Void, T>()
        {
            private final BackgroundJob<T> mCurrentBackgroundJob = PeriodicalDataLoadTask.this.mCurrentBackgroundJob;

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                PeriodicalDataLoadTask.this.onStart();
            }

            @Override
            public T doInBackground(Void... params)
            {
                final Thread currentThread = Thread.currentThread();
                final int originalPriority = currentThread.getPriority();
                
                currentThread.setPriority(taskPriority);
                try {
	                mCurrentBackgroundJob.setOnExecuteNanoseconds(System.nanoTime());
	                mCurrentBackgroundJob.doUpdate();
	
	                // Unchecked cast, because getInfo is declared to return Info.
	                T data = (T) mCurrentBackgroundJob.getInfo();
	
	                // Runs on the worker thread before the update times are set.
	                onFinishBackground(data, mCurrentBackgroundJob.getRequestResult(), mCurrentBackgroundJob.getErrorInfo());
	
	                if (null != data) {
	                	data.setUpdateTimes(mCurrentBackgroundJob.getOnExecuteNanoseconds(), System.nanoTime());
	                }
	               
	                return data;
                }
                finally {
                	// In finally so the worker thread gets its priority back even if doUpdate or
                	// onFinishBackground throws.
                	currentThread.setPriority(originalPriority);
                }
            }

            @Override
            public void onPostExecute(T data)
            {
                super.onPostExecute(data);

                // When getStatus() is false, nothing is scheduled and onFinish is not called, so
                // the cycle ends here.
                if (!getStatus())
                {
                    return;
                }

                // Scheduled after the request has completed, so with a 30000 ms interval and a
                // 2000 ms request, runs start about 32 s apart.
                mHandler.postDelayed(mUpdateTask, getUpdateInterval());
                if (null != data)
                {
                	// Set again with a later end time, so onFinish sees the delivery moment rather
                	// than the moment the worker finished.
                	data.setUpdateTimes(mCurrentBackgroundJob.getOnExecuteNanoseconds(), System.nanoTime());
                }
                onFinish(data, mCurrentBackgroundJob.getRequestResult(), mCurrentBackgroundJob.getErrorInfo());
            }
        }.execute();
    }

    /**
     * force stop and immediately restart the update
    */
    public void forceUpdate()
    {
        // If the task is not running, stop returns at once and start simply begins a cycle. In
        // either case, start runs the first request synchronously on this thread.
        stop();
        start();
    }

    public boolean isStarted()
    {
        return isStarted;
    }

    public PeriodicalDataLoadTask()
    {
    }

    /**
     * Constructs a task that will run at the particular thread priority with
     * which it is created.
     * 
     * @see java.lang.Thread#setPriority(int)
     */
    public PeriodicalDataLoadTask(final int priority)
    {
        taskPriority = priority;
    }
    
    public final void start()
    {
        if (isStarted) {
            return;
        }
        isStarted = true;
        isCancelled = false;
        mUpdateTask.run();
    }

    public void start(long delay)
    {
        if (isStarted) {
            return;
        }
        isStarted = true;
        isCancelled = false;
        mHandler.postDelayed(mUpdateTask, delay);
    }

    public void stop()
    {
        if (!isStarted)
        {
            return;
        }
        isStarted = false;
        isCancelled = true;
        mHandler.removeCallbacks(mUpdateTask);
        if (mCurrentAsyncTask != null)
        {
            // The cancelled task is dropped, and the next start creates a new one.
            mCurrentAsyncTask.cancel(true);
            mCurrentAsyncTask = null;
        }
    }

    public enum RequestResult
    {
        /**
         * BackgroundJob.getRequestResult produces only SUCCESS_NETWORK, SERVICE_UNAVAILABLE,
         * CONNECTION_ERROR and TECHNICAL_ERROR.
         */
        SUCCESS_NETWORK, SUCCESS_CACHE, SERVICE_UNAVAILABLE, CONNECTION_ERROR, TECHNICAL_ERROR, NONE
    }
}
