package com.dalvero.app.http.core.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * parseNetworkResponse runs off the main thread; onResponse and onError are called on the main
 * thread.
 */
public abstract class Callback<T> {

    /**
     * RequestCall always passes id 0. An exception thrown here is delivered to onError.
     */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
