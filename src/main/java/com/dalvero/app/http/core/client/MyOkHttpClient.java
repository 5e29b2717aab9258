/*
 * Lazily creates one instance under the class lock, so every RequestCall runs on the same
 * OkHttpClient and its connection pool. post is static and only starts a new PostFormBuilder; it
 * does not create the instance.
 */
package com.dalvero.app.http.core.client;

import com.dalvero.app.http.core.builder.PostFormBuilder;

import okhttp3.OkHttpClient;

/**
 * One OkHttpClient for the whole SDK.
 */
public class MyOkHttpClient {
    private static MyOkHttpClient mInstance;
    private final OkHttpClient mOkHttpClient = new OkHttpClient();

    public static synchronized MyOkHttpClient getInstance() {
        if (mInstance == null) {
            mInstance = new MyOkHttpClient();
        }
        return mInstance;
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }
}
