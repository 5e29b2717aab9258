/*
 * Base of the fluent request builders. url and addHeader store state on this object and return it
 * cast to the subclass type T, so calls chain without casts. build turns the stored state into a
 * RequestCall.
 */
package com.dalvero.app.http.core.builder;

import com.dalvero.app.http.core.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder> {
    protected String url;
    /**
     * Keeps headers in insertion order; adding the same key again replaces its value.
     */
    protected Map<String, String> headers = new LinkedHashMap<String, String>();

    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    public T addHeader(String key, String val) {
        headers.put(key, val);
        return (T) this;
    }

    public abstract RequestCall build();
}
