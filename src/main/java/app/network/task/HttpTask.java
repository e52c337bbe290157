/*
 * Performs one request per HttpTask on a shared thread pool. onStart runs on the calling thread.
 * Headers and body are fetched from the callback, and the answer goes to onResponse on the worker.
 * Then onSuccess or onError is posted to the main thread, with failures turned into the numbered
 * codes by exception type.
 */
package app.network.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.network.callback.ApiCallback;

import org.jetbrains.annotations.Nullable;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLException;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One HTTP request with an {@link ApiCallback}: a multipart POST ({@link #REQUEST_POST}) or a GET
 * ({@link #REQUEST_GET}). Error codes given to onError: 1 no network, 2 timeout, 3 connect, DNS or
 * SSL failure, 4 non-2xx answer to a GET, 5 non-2xx answer to a POST, 6 anything else.
 */
public class HttpTask {
    public static final int REQUEST_POST = 11111;
    public static final int REQUEST_GET = 11011;

    /**
     * A cached pool, so requests run side by side, unlike BackgroundTask's single serial worker.
     */
    private static final ExecutorService WORKERS = Executors.newCachedThreadPool();
    /**
     * Shared by all requests; a connect or read that outlasts its limit throws a timeout, which is
     * reported as code 2.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    private final int requestType;
    private final String url;
    private final ApiCallback callback;
    private final Handler main = new Handler(Looper.getMainLooper());

    public HttpTask(Context context, int requestType, String url, @Nullable HashMap<String, String> params,
                    ApiCallback callback) {
        this.requestType = requestType;
        this.url = url;
        this.callback = callback;
    }

    public void execute() {
        callback.onStart();
        WORKERS.execute(this::run);
    }

    private void run() {
        try {
            Request.Builder builder = new Request.Builder().url(url);
            HashMap<String, String> headers = callback.getHeaders();
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    builder.addHeader(header.getKey(), header.getValue());
                }
            }
            // Any type other than REQUEST_POST goes out as a GET, the builder's default method.
            if (requestType == REQUEST_POST) {
                RequestBody body = callback.getRequestBody();
                // A POST needs a body and a multipart body needs at least one part, so a null body
                // becomes one empty form part.
                if (body == null) {
                    body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                            .addFormDataPart("", "").build();
                }
                builder.post(body);
            }
            try (Response response = CLIENT.newCall(builder.build()).execute()) {
                if (!response.isSuccessful()) {
                    // Any status outside 200–299 fails here. For example, 404 to a GET gives code
                    // 4 and 500 to a POST gives code 5; the return skips onSuccess.
                    fail("Server answered " + response.code(), requestType == REQUEST_POST ? 5 : 4);
                    return;
                }
                String body = response.body() == null ? "" : response.body().string();
                // onResponse finishes on this worker before onSuccess is posted.
                callback.onResponse(body);
            }
            main.post(callback::onSuccess);
        } catch (SocketTimeoutException e) {
            // Caught ahead of IOException, its superclass, or every timeout would be reported as
            // no network.
            fail("The server did not answer in time", 2);
        } catch (UnknownHostException | ConnectException | SSLException e) {
            fail("Could not connect to the server", 3);
        } catch (IOException e) {
            fail("No network connection", 1);
        } catch (Exception e) {
            // For example, a malformed URL rejected by Request.Builder, or an exception thrown
            // from onResponse, ends here as code 6 with its message.
            fail("Request failed: " + e.getMessage(), 6);
        }
    }

    private void fail(String message, int code) {
        main.post(() -> callback.onError(message, code));
    }
}
