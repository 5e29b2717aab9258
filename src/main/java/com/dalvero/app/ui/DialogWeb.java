/*
 * Shows a web page in a full-screen dialog. onCreate resolves the URL, turns JavaScript on, and
 * loads the page inside the WebView through a plain WebViewClient. Mode 1 adds an Authorization
 * header taken from LoginUtil. tv_close is the only click target and dismisses the dialog.
 */
package com.dalvero.app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalvero.app.utils.ConfigUtils;
import com.dalvero.app.utils.LoginUtil;
import com.dalvero.app.utils.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Full-screen web page; mode 1 sends the user's Authorization header, other modes send none.
 */
public class DialogWeb extends DialogBase implements View.OnClickListener {

    /**
     * Kept as given, not resolved. getUrl returns this raw value, which the rebuild test compares
     * between old and new dialogs.
     */
    private String mUrl;
    private int mMode;

    public DialogWeb(Context context, String url) {
        this(context, url, 0);
    }

    public DialogWeb(Context context, String url, int mode) {
        super(context, ResourceUtil.getStyleResIDByName(context, "loginsdk_style_dialog"));
        mUrl = url;
        mMode = mode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutResIDByName(mContext, "loginsdk_dialog_web"));
        setFullScreen();
        findViewById(ResourceUtil.getIdResIDByName(mContext, "tv_close")).setOnClickListener(this);

        WebView webView = findViewById(ResourceUtil.getIdResIDByName(mContext, "wv_content"));
        webView.getSettings().setJavaScriptEnabled(true);
        // Without a WebViewClient, the WebView would hand navigations to another app instead of
        // loading them here.
        webView.setWebViewClient(new WebViewClient());
        // Same rule as MyHttpClient: a relative path is prefixed with the server URL.
        String url = mUrl.contains("http") ? mUrl : ConfigUtils.getServerUrl() + mUrl;
        // The two-argument constructor passes mode 0, so only callers that ask for mode 1 send the
        // header.
        if (mMode == 1) {
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Authorization", LoginUtil.getAuthorization(mContext));
            webView.loadUrl(url, headers);
        } else {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    public String getUrl() {
        return mUrl;
    }
}
