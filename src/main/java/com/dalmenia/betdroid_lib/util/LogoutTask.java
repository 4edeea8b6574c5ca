/*
 * Logs out a POS session on a background thread and then runs an optional callback on the main
 * thread. The callback runs whether or not the logout succeeded.
 */
package com.dalmenia.betdroid_lib.util;

import android.os.AsyncTask;

import asynctask.AppLogger;

import com.dalmenia.betdroid_lib.login.PosSession;
import com.dalmenia.betdroid_lib.pos.PosManager;

public class LogoutTask extends AsyncTask<PosSession, Void, Void> {

    private final Runnable onPostExecuteCallback;

    public LogoutTask(Runnable onPostExecuteCallback) {
        this.onPostExecuteCallback = onPostExecuteCallback;
    }

    @Override
    public Void doInBackground(PosSession... sessions) {
        try {
            // Only the first session is used; with none passed, the index error is caught and
            // logged like any logout failure.
            PosManager.instance().logout(sessions[0]);
        } catch (Exception e) {
            AppLogger.f(getClass().getName(),
                    "Exception in doInBackground() method", e);
        }

        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        super.onPostExecute(result);
        if (onPostExecuteCallback != null) {
            onPostExecuteCallback.run();
        }
    }
}
