package com.brinedor.comlib.util;

/**
 * The library's background task: doInBackground on a worker thread, onPreExecute and
 * onPostExecute on the main thread, run one after another like the platform's task, whose
 * behaviour it keeps.
 */
public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
