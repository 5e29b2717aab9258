/*
 * Turns a response into its body text, and for statuses outside 200–299 throws an Exception whose
 * message is that body.
 */
package com.dalvero.app.http.core.callback;

import okhttp3.Response;

public abstract class StringCallback extends Callback<String> {
    @Override
    public String parseNetworkResponse(Response response,int id) throws Exception {
        if(response.isSuccessful())
            return response.body().string();
        else
            throw new Exception(response.body().string());
    }
}
