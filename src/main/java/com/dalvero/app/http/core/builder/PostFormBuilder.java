/*
 * Collects params and optional files, then on build picks the body. It uses a url-encoded form
 * when files is null or empty. Otherwise it builds a multipart form with each param as a text part
 * and each file as a binary part. The base class's url and headers are then applied to a POST
 * request, which is wrapped in a RequestCall.
 */
package com.dalvero.app.http.core.builder;

import com.dalvero.app.http.core.request.RequestCall;

import java.io.File;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Posts the params as a form; with files the body is multipart instead.
 */
public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> implements HasParamsable {
    private Map<String, String> params;
    private Map<String, List<File>> files;

    @Override
    public PostFormBuilder params(Map<String, String> params) {
        // The map is kept by reference, so entries changed before build are sent. Null means no
        // params.
        this.params = params;
        return this;
    }

    public PostFormBuilder files(Map<String, List<File>> files) {
        this.files = files;
        return this;
    }

    @Override
    public RequestCall build() {
        RequestBody body;
        // An empty files map counts as no files, so it never forces multipart.
        if (files == null || files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    form.add(entry.getKey(), entry.getValue());
                }
            }
            body = form.build();
        } else {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    multipart.addFormDataPart(entry.getKey(), entry.getValue());
                }
            }
            for (Map.Entry<String, List<File>> entry : files.entrySet()) {
                // A key may carry several files, and each becomes its own part under that field
                // name. For example, {"img": [a.png, b.png]} gives two parts named img.
                for (File file : entry.getValue()) {
                    // Every file goes as application/octet-stream, with its own file name as the
                    // part's filename.
                    multipart.addFormDataPart(entry.getKey(), file.getName(),
                            RequestBody.create(MediaType.parse("application/octet-stream"), file));
                }
            }
            body = multipart.build();
        }
        // url must have been set through the base builder before build.
        Request.Builder builder = new Request.Builder().url(url).post(body);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            // addHeader appends each stored entry; the map already holds at most one value per
            // key.
            builder.addHeader(header.getKey(), header.getValue());
        }
        return new RequestCall(builder.build());
    }
}
