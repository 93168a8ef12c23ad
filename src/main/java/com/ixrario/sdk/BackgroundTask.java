package com.ixrario.sdk;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

/** Background task to reduce some boilerplate code */
public abstract class BackgroundTask<Params, Progress, Result> {
    /**
     * The AsyncTask is a BackgroundAsyncTask wrapping this object; execute() starts it.
     */
    protected AsyncTask<Params, Progress, Result> task = (AsyncTask) new BackgroundAsyncTask(this);

    @SuppressWarnings("unchecked")
    protected void onPostExecute(Result result) {

    }

    protected abstract Result doInBackground();

    @SuppressLint("NewApi")
    public final BackgroundTask<Params, Progress, Result> execute(Params... params) {
        // Since Honeycomb, plain execute() runs tasks one at a time, so the thread pool executor
        // is used to let them run in parallel.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        } else {
            task.execute(params);
        }

        return this;
    }
}
