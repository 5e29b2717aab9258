/*
 * Declares a builder step that takes string request parameters and returns an
 * OkHttpRequestBuilder.
 */
package com.dalvero.app.http.core.builder;

import java.util.Map;

public interface HasParamsable
{
    public abstract OkHttpRequestBuilder params(Map<String, String> params);
}
