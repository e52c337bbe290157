/*
 * Runs short blocking jobs, such as database writes, off the main thread in strict start order,
 * and hands each result back on the main thread.
 */
package app.network.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs doInBackground on one serial worker: onPreExecute first on the caller's (main) thread, then
 * onPostExecute on the main thread. Tasks run in the order they were started.
 */
public abstract class BackgroundTask<Params, Result> {
    /**
     * One thread shared by every task of every subclass, so a slow task delays all later ones.
     */
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public BackgroundTask() {
    }

    public void onPreExecute() {
    }

    public abstract Result doInBackground(Params... params);

    public void onPostExecute(Result result) {
    }

    @SafeVarargs
    public final void execute(Params... params) {
        onPreExecute();
        WORKER.execute(() -> {
            Result result = doInBackground(params);
            // If doInBackground throws, this post never happens and onPostExecute is skipped.
            MAIN.post(() -> onPostExecute(result));
        });
    }
}
