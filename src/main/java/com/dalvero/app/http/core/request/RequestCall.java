/*
 * Wraps one built Request. execute enqueues it on the shared client and parses the response on
 * OkHttp's callback thread. It then closes the response and posts the outcome to the main looper.
 * A transport failure and an exception from parseNetworkResponse both end in onError; otherwise
 * onResponse gets the parsed value. The id passed to the callback is 0 in every case.
 */
package com.dalvero.app.http.core.request;

import android.os.Handler;
import android.os.Looper;

import com.dalvero.app.http.core.callback.Callback;
import com.dalvero.app.http.core.client.MyOkHttpClient;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Runs the request off the main thread and hands the parsed result, or the exception, to the
 * callback on the main thread.
 */
public class RequestCall {
    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    public void execute(final Callback callback) {
        MyOkHttpClient.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, call, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // Parsing runs here, before the finally block closes the response, so the body
                    // is still readable. A parse exception goes to onError just like a network
                    // failure.
                    deliver(callback, call, callback.parseNetworkResponse(response, 0), null);
                } catch (Exception e) {
                    deliver(callback, call, null, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    /**
     * The branch depends only on e, so a null result with no exception still goes to onResponse.
     */
    private void deliver(final Callback callback, final Call call, final Object result, final Exception e) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (e == null) {
                    callback.onResponse(result, 0);
                } else {
                    callback.onError(call, e, 0);
                }
            }
        });
    }
}
