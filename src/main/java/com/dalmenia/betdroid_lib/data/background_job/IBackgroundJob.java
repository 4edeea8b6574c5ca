package com.dalmenia.betdroid_lib.data.background_job;

import com.dalmenia.betdroid_lib.data.info.Info;

/**
 * One data fetch run by a load task: doUpdate does the work, the rest reads its outcome.
 */
public interface IBackgroundJob
{
    void doUpdate();

    Exception getErrorInfo();

    Info getInfo();

    long getOnExecuteNanoseconds();

    void setOnExecuteNanoseconds(long value);

    boolean hasError();
}
