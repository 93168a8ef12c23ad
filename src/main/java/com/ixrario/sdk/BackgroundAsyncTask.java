/*
 * Runs a BackgroundTask through Android's AsyncTask: the task's work runs on a worker thread and
 * its result goes to the task's onPostExecute on the main thread.
 */
package com.ixrario.sdk;

import android.os.AsyncTask;

final class BackgroundAsyncTask extends AsyncTask<Object, Object, Object> {

    final BackgroundTask task;

    BackgroundAsyncTask(BackgroundTask task) {
        this.task = task;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return task.doInBackground();
    }

    @Override
    protected void onPostExecute(Object result) {
        task.onPostExecute(result);
    }
}
