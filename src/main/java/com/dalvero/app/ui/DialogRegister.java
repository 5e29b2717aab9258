/*
 * Register dialog. The register button posts the trimmed name and password to Url.URL_REGISTER;
 * any other click opens the login dialog and dismisses this one. On success, the returned data is
 * stored as the user when it has access_token, and the name is remembered. onRegister then gets
 * CODE_SUCCESS with the data as JSON text, and the dialog closes. A server or transport failure
 * reports CODE_FAILED with an error text and leaves the dialog open.
 */
package com.dalvero.app.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dalvero.app.Ju6Manager;
import com.dalvero.app.http.HttpCallBack;
import com.dalvero.app.http.MyHttpClient;
import com.dalvero.app.http.RequestParams;
import com.dalvero.app.utils.Constants;
import com.dalvero.app.utils.ResourceUtil;
import com.dalvero.app.utils.StoreUtils;
import com.dalvero.app.utils.Url;

import org.json.JSONObject;

/**
 * Register dialog; the result is reported through onRegister of Ju6Manager's callback listener.
 */
public class DialogRegister extends DialogBase implements View.OnClickListener {

    private EditText et_userName;
    private EditText et_passWord;

    public DialogRegister(Context context) {
        super(context, ResourceUtil.getStyleResIDByName(context, "loginsdk_style_dialog"));
        // Back and outside taps do not close it, so it is left only through a successful register
        // or tv_go_login.
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutResIDByName(mContext, "loginsdk_dialog_register"));
        setFullScreen();
        et_userName = findViewById(ResourceUtil.getIdResIDByName(mContext, "et_user_name"));
        et_passWord = findViewById(ResourceUtil.getIdResIDByName(mContext, "et_user_password"));
        findViewById(ResourceUtil.getIdResIDByName(mContext, "btn_register")).setOnClickListener(this);
        findViewById(ResourceUtil.getIdResIDByName(mContext, "tv_go_login")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only btn_register is compared. Just two listeners are set in onCreate, so every other
        // click here comes from tv_go_login.
        if (v.getId() == ResourceUtil.getIdResIDByName(mContext, "btn_register")) {
            register();
        } else {
            Ju6Manager.showLoginUI(mContext);
            dismiss();
        }
    }

    private void register() {
        final String user_name = et_userName.getText().toString().trim();
        String password = et_passWord.getText().toString().trim();
        // The checks run on trimmed text, so whitespace-only input counts as empty, a toast is
        // shown, and no request is sent.
        if (TextUtils.isEmpty(user_name)) {
            MyToast.show(mContext, "请输入用户名！");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            MyToast.show(mContext, "请输入密码！");
            return;
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("username", user_name);
        params.addBodyParameter("password", password);
        MyHttpClient.post(Url.URL_REGISTER, false, params, new HttpCallBack(mContext, true) {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    JSONObject dataJson = jsonObject.getJSONObject("data");
                    // Only a reply carrying access_token is stored as the logged-in user; the name
                    // is remembered either way.
                    if (dataJson.has("access_token")) {
                        StoreUtils.setUserInfo(mContext, dataJson);
                    }
                    StoreUtils.setDefaultUserName(mContext, user_name, 0);
                    // The data object is sent as JSON text, so the listener receives a String
                    // rather than the JSONObject.
                    Ju6Manager.getCallBackListener().onRegister(Constants.CODE_SUCCESS, dataJson.toString());
                    // The dialog closes after the listener call. A reply without a data object
                    // lands in the catch, which prints the trace; no onRegister is sent and the
                    // dialog stays open.
                    DialogRegister.this.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(JSONObject jsonObject) {
                // This is a failure reported by the server: optString gives the reply's error
                // field, or "" when it is absent.
                Ju6Manager.getCallBackListener().onRegister(Constants.CODE_FAILED, jsonObject.optString("error"));
            }

            @Override
            public void onFailure(Exception error, String msg) {
                // This is a transport or parsing failure; the text is the message HttpCallBack
                // passes in.
                Ju6Manager.getCallBackListener().onRegister(Constants.CODE_FAILED, msg);
            }
        });
    }
}
