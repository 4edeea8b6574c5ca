/*
 * Runs dataLoading on a dedicated low-priority thread and reports its start and end on the
 * initiator's Handler thread. run posts mPreTask, which notifies the listener, before loading.
 * After loading it posts mPostTask, which calls onDataLoaded, the listener and the global preload
 * listener. Each post is skipped once the thread is interrupted. startLoad and stopLoad use two
 * AtomicBoolean flags so the thread is started and interrupted at most once, and stopLoad reports
 * onFinishTask itself.
 */
package com.dalmenia.betdroid_lib.data.loadtask;

import android.os.Handler;

import asynctask.AppLogger;

import com.dalmenia.betdroid_lib.UTAppState;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class PreloadTask implements Runnable
{

    private final AtomicBoolean isPerformed = new AtomicBoolean(false);
    private final AtomicBoolean isStarted = new AtomicBoolean(false);
    private final Runnable mPreTask;
    private final Runnable mPostTask;
    /**
     * Created together with the object; a Thread can be started only once, so this task cannot be
     * rerun.
     */
    private final Thread mOwnThread = new Thread(this, PreloadTask.class.getName());
    private final PerformingTaskListener mLoadListener;
    private final Handler mInitiatorHandler;

    public abstract void dataLoading();
    public abstract void onDataLoaded();

    public PreloadTask(Handler initiatorHandler, PerformingTaskListener l)
    {
        mLoadListener = l;
        mInitiatorHandler = initiatorHandler;
        mPreTask = new Runnable() {
            @Override
            public void run() {
                mLoadListener.onStartTask();
            }
        };

        mPostTask = new Runnable() {
            @Override
            public void run() {
                onDataLoaded();
                mLoadListener.onFinishTask();
                UTAppState.getPreloadStateListener().onDataLoaded();

            }
        };
    }

    private void printLog(String str)
    {
        AppLogger.debug(PreloadTask.class.getName(), str);
    }

    @Override
    public final void run()
    {
        // Interruption only suppresses these posts; dataLoading still runs unless it checks the
        // interrupt flag itself.
        if (!mOwnThread.isInterrupted()) {
            mInitiatorHandler.post(mPreTask);
        }

        try
        {
            printLog("dataLoading started");
            dataLoading();
            printLog("dataLoading finished");
        }
        catch (Exception e)
        {
            // The exception detail is not logged, and mPostTask is still posted, so onDataLoaded
            // runs after a failed load too.
            printLog("exception occurred during dataLoading");
        }

        // After stopLoad this is skipped, since stopLoad has already called onFinishTask.
        if (!mOwnThread.isInterrupted()) {
            mInitiatorHandler.post(mPostTask);
        }

        // Reached only if no Error escaped dataLoading, since only Exception is caught.
        isPerformed.set(true);
        printLog("task finished");
    }

    public final boolean startLoad()
    {
        if (isPerformed.get()) {
            printLog("the task already performed");
            return false;
        } else if (isStarted.get()) {
            printLog(" the task already started");
            return false;
        } else {
            mOwnThread.setPriority(Thread.MIN_PRIORITY);
            mOwnThread.start();
            isStarted.set(true);
            printLog("start of the task");
            return true;
        }
    }

    public final boolean stopLoad()
    {
        if (!isStarted.get()) {
            printLog("task not started yet");
            return false;
        } else if (isPerformed.get()) {
            printLog("the task already performed");
            return false;
        } else if (mOwnThread.isInterrupted()) {
            printLog("the task already interrupted");
            return false;
        } else {
            // Called on stopLoad's caller thread before the interrupt, while dataLoading may still
            // be running.
            mLoadListener.onFinishTask();
            mOwnThread.interrupt();
            // Marks the task as done at once, so startLoad refuses from now on even if the thread
            // is still working.
            isPerformed.set(true);
            printLog("requested interruption of the task");
            return true;
        }
    }

    /**
     * Called on the initiator's Handler thread, except onFinishTask when stopLoad triggers it.
     */
    public interface PerformingTaskListener
    {
        public void onStartTask();
        public void onFinishTask();
    }
}
