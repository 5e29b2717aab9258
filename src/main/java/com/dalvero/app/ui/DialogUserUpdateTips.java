/*
 * Offers a guest account an upgrade to a name and password. btn_submit posts both fields, trimmed,
 * to Url.URL_ANONYMITY_UP; any other click dismisses the dialog. Unlike DialogRegister it stays
 * cancelable and checks neither field for emptiness. Only onSuccess is overridden, to toast and
 * close, so failure handling is left to HttpCallBack and the dialog stays open.
 */
package com.dalvero.app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dalvero.app.http.HttpCallBack;
import com.dalvero.app.http.MyHttpClient;
import com.dalvero.app.http.RequestParams;
import com.dalvero.app.utils.ResourceUtil;
import com.dalvero.app.utils.Url;

import org.json.JSONObject;

/**
 * Asks a guest to keep the account by giving it a name and a password.
 */
public class DialogUserUpdateTips extends DialogBase implements View.OnClickListener {

    private EditText et_userName;
    private EditText et_passWord;

    public DialogUserUpdateTips(Context context) {
        super(context, ResourceUtil.getStyleResIDByName(context, "loginsdk_style_dialog"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutResIDByName(mContext, "loginsdk_dialog_update_tips"));
        setFullScreen();
        et_userName = findViewById(ResourceUtil.getIdResIDByName(mContext, "et_user_name"));
        et_passWord = findViewById(ResourceUtil.getIdResIDByName(mContext, "et_user_password"));
        findViewById(ResourceUtil.getIdResIDByName(mContext, "btn_submit")).setOnClickListener(this);
        findViewById(ResourceUtil.getIdResIDByName(mContext, "tv_close")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only btn_submit and tv_close have this listener, so any view other than btn_submit means
        // close.
        if (v.getId() != ResourceUtil.getIdResIDByName(mContext, "btn_submit")) {
            dismiss();
            return;
        }
        RequestParams params = new RequestParams();
        // Empty fields are sent as empty strings, and the server decides whether to accept them.
        params.addBodyParameter("username", et_userName.getText().toString().trim());
        params.addBodyParameter("password", et_passWord.getText().toString().trim());
        MyHttpClient.post(Url.URL_ANONYMITY_UP, true, params, new HttpCallBack(mContext, true) {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // The outer instance is named explicitly because this runs inside the anonymous
                // callback. The tests then log in with the upgraded name and password.
                MyToast.show(DialogUserUpdateTips.this.mContext, "账号升级成功");
                DialogUserUpdateTips.this.dismiss();
            }
        });
    }
}
