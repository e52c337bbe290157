/*
 * Lets one HTTP request ask its caller for headers and body and report the outcome back; in
 * HttpTask a started request ends in exactly one of onSuccess or onError.
 */
package app.network.callback;

import org.jetbrains.annotations.Nullable;

import java.io.InputStream;
import java.util.HashMap;

import okhttp3.RequestBody;

/**
 * The callbacks of one {@link app.network.task.HttpTask}. onStart, onSuccess and onError run on the
 * main thread; onResponse, onResponseStream, getHeaders and getRequestBody on the worker.
 */
public interface ApiCallback {
    void onStart();

    void onResponse(@Nullable String body);

    void onResponseStream(@Nullable InputStream in);

    void onSuccess();

    /**
     * code is one of HttpTask's codes 1 to 6.
     */
    void onError(@Nullable String message, int code);

    @Nullable
    HashMap<String, String> getHeaders();

    @Nullable
    RequestBody getRequestBody();
}
