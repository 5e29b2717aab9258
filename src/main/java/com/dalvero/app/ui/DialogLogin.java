/*
 * Shows the login dialog and drives its sign-in routes: account and password, anonymous
 * registration, and WeChat or QQ authorisation. Each route that reaches the server goes through
 * sendLoginInfo. It adds the OAuth password-grant fields, posts them, stores the token when one
 * comes back and reports the outcome to Ju6Manager's callback listener. The views and the shared
 * params object exist only after onCreate runs. onCreate also registers a listener with
 * SDKLoginCallBackData, and that listener's completion posts the anonymous-register request.
 */
package com.dalvero.app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.dalvero.app.Ju6Manager;
import com.dalvero.app.Listener.BaseUiListener;
import com.dalvero.app.Listener.SDKLoginCallBackData;
import com.dalvero.app.Listener.SDKLoginCallbackListener;
import com.dalvero.app.http.HttpCallBack;
import com.dalvero.app.http.MyHttpClient;
import com.dalvero.app.http.RequestParams;
import com.dalvero.app.utils.ConfigUtils;
import com.dalvero.app.utils.Constants;
import com.dalvero.app.utils.ResourceUtil;
import com.dalvero.app.utils.StoreUtils;
import com.dalvero.app.utils.Url;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;

public class DialogLogin extends DialogBase implements View.OnClickListener {

    private static final String TAG = "DialogLogin";
    private EditText et_userName;
    private EditText et_passWord;

    /**
     * Created in onCreate and reused for every anonymous request, whether from a click or a
     * third-party completion. sendLoginInfo adds its fields to this same instance on each call.
     */
    private RequestParams params;
    private String sdkLoginMode;

    /**
     * These resource names are resolved at runtime through ResourceUtil, so the style, layout and
     * views are found by name and not by compiled R constants.
     */
    static class SDKLoginXmlID {
        static final String styleid_loginsdk = "loginsdk_style_dialog";
        static final String layoutid_loginsdk_dialog = "loginsdk_dialog_login";

        static final String tv_help = "tv_help";
        static final String et_user_name = "et_user_name";
        static final String et_user_password = "et_user_password";
        static final String btn_login = "btn_login";
        static final String btn_anonymity_login = "btn_anonymity_login";
        static final String btn_wechat_login = "btn_wechat_login";
        static final String btn_qq_login = "btn_qq_login";
        static final String tv_go_register = "tv_go_register";
        static final String tv_find_password = "tv_find_password";
    }

    /**
     * Turning off Back-cancel here, along with DialogBase turning off outside-touch cancel, means
     * the user cannot simply close the dialog.
     */
    public DialogLogin(Context context) {
        super(context, ResourceUtil.getStyleResIDByName(context, SDKLoginXmlID.styleid_loginsdk));
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutResIDByName(mContext, SDKLoginXmlID.layoutid_loginsdk_dialog));

        setFullScreen();

        params = new RequestParams();

        et_userName = findViewById(ResourceUtil.getIdResIDByName(mContext, SDKLoginXmlID.et_user_name));
        et_passWord = findViewById(ResourceUtil.getIdResIDByName(mContext, SDKLoginXmlID.et_user_password));

        findViewById(ResourceUtil.getIdResIDByName(mContext, SDKLoginXmlID.tv_help)).setOnClickListener(this);
        findViewById(ResourceUtil.getIdResIDByName(mContext, SDKLoginXmlID.btn_login)).setOnClickListener(this);
        findViewById(ResourceUtil.getIdResIDByName(mContext, SDKLoginXmlID.btn_anonymity_login)).setOnClickListener(this);
        findViewById(ResourceUtil.getIdResIDByName(mContext, SDKLoginXmlID.tv_go_register)).setOnClickListener(this);
        findViewById(ResourceUtil.getIdResIDByName(mContext, SDKLoginXmlID.tv_find_password)).setOnClickListener(this);

        // An empty configured app id makes the QQ or WeChat button INVISIBLE, which keeps its
        // layout space, and gives it no click listener.
        if (ConfigUtils.getQqAppId().equals(""))
            findViewById(ResourceUtil.getIdResIDByName(mContext, SDKLoginXmlID.btn_qq_login)).setVisibility(View.INVISIBLE);
        else
            findViewById(ResourceUtil.getIdResIDByName(mContext, SDKLoginXmlID.btn_qq_login)).setOnClickListener(this);
        if (ConfigUtils.getWxAppId().equals(""))
            findViewById(ResourceUtil.getIdResIDByName(mContext, SDKLoginXmlID.btn_wechat_login)).setVisibility(View.INVISIBLE);
        else
            findViewById(ResourceUtil.getIdResIDByName(mContext, SDKLoginXmlID.btn_wechat_login)).setOnClickListener(this);

        // Runs on each show. It clears both fields, then refills the stored name and password only
        // when the stored name type is 0, the type that login(0) saves. The cursor is then put at
        // the end of the name.
        DialogInterface.OnShowListener showListener = new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                et_userName.setText("");
                et_passWord.setText("");
                if (StoreUtils.getDefaultUserNameType(mContext) == 0) {
                    et_userName.setText(StoreUtils.getDefaultUserName(mContext));
                    et_passWord.setText(StoreUtils.getDefaultPassword(mContext));
                }
                et_userName.setSelection(et_userName.getText().toString().length());
            }
        };

        setOnShowListener(showListener);

        // On completion the callback's data is ignored and the shared params go to the
        // anonymous-register URL. Error and cancel pass CODE_FAILED with the data to Ju6Manager's
        // listener.
        SDKLoginCallbackListener loginCallbackListener = new SDKLoginCallbackListener() {

            @Override
            public void onComplete(Object data) {
                sendLoginInfo(params, Url.URL_ANONYMITY_REGISTER);
            }

            @Override
            public void onError(Object data) {
                Ju6Manager.getCallBackListener().onLogin(Constants.CODE_FAILED, data);
            }

            @Override
            public void onCancel(Object data) {
                Ju6Manager.getCallBackListener().onLogin(Constants.CODE_FAILED, data);
            }
        };

        SDKLoginCallBackData.setSDKLoginCallbackListener(loginCallbackListener);
    }

    @Override
    public void onClick(View v) {
        // Ids are looked up by name on each click, so they are not compile-time constants, and an
        // if/else chain stands in for a switch.
        int i = v.getId();
        if (i == ResourceUtil.getIdResIDByName(mContext, SDKLoginXmlID.btn_login)) {
            login(0);

        } else if (i == ResourceUtil.getIdResIDByName(mContext, SDKLoginXmlID.btn_anonymity_login)) {
            sendLoginInfo(params, Url.URL_ANONYMITY_REGISTER);

        } else if (i == ResourceUtil.getIdResIDByName(mContext, SDKLoginXmlID.tv_go_register)) {
            // Registration closes this dialog, while the help and find-password links leave it
            // open under the contact page.
            Ju6Manager.showRegisterUI(mContext);
            dismiss();

        } else if (i == ResourceUtil.getIdResIDByName(mContext, SDKLoginXmlID.tv_find_password)) {
            DialogWeb dialogWeb = new DialogWeb(mContext, Url.URL_CONTACT_SERVICE);
            dialogWeb.show();

        } else if (i == ResourceUtil.getIdResIDByName(mContext, SDKLoginXmlID.tv_help)) {
            DialogWeb dialogWeb = new DialogWeb(mContext, Url.URL_CONTACT_SERVICE);
            dialogWeb.show();

        } else if (i == ResourceUtil.getIdResIDByName(mContext, SDKLoginXmlID.btn_wechat_login)) {
            sdkLoginMode = "wx";
            wechatLogin();

        } else if (i == ResourceUtil.getIdResIDByName(mContext, SDKLoginXmlID.btn_qq_login)) {
            sdkLoginMode = "qq";
            qqLogin();

        }
    }

    /**
     * With type 1 both fields are also cleared after they are read; onClick passes 0. Input is
     * trimmed, and an empty name or password shows a toast and sends nothing.
     */
    private void login(int type) {
        String user_name = et_userName.getText().toString().trim();
        String password = et_passWord.getText().toString().trim();
        if (type == 1) {
            et_userName.setText("");
            et_passWord.setText("");
        }

        if (TextUtils.isEmpty(user_name)) {
            MyToast.show(mContext, "请输入用户名！");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            MyToast.show(mContext, "请输入密码！");
            return;
        }

        // The name is saved before the request, so it is remembered even if the server rejects the
        // login.
        StoreUtils.setDefaultUserName(mContext, user_name, type);

        // This is a fresh object, so the credentials are not added to the shared field used for
        // anonymous registration.
        RequestParams params = new RequestParams();
        params.addBodyParameter("username", user_name);
        params.addBodyParameter("password", password);
        sendLoginInfo(params, Url.URL_GETTOKEN);
    }

    /**
     * Adds the grant type, client id, secret and scope "*" to the given params and posts them to
     * url. The token and anonymous-register endpoints both receive these fields.
     */
    private void sendLoginInfo(RequestParams params, String url) {
        params.addBodyParameter("grant_type", "password");
        params.addBodyParameter("client_id", ConfigUtils.getClientId());
        params.addBodyParameter("client_secret", ConfigUtils.getClientSecret());
        params.addBodyParameter("scope", "*");
        MyHttpClient.post(url, false, params, new HttpCallBack(mContext, true) {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    JSONObject dataJson = jsonObject.getJSONObject("data");
                    // Only a data object that has access_token is saved, but success is reported
                    // with the full data either way. A reply with no data key lands in the catch,
                    // which shows a toast, keeps the dialog open and does not notify the listener.
                    if (dataJson.has("access_token")) {
                        StoreUtils.setUserInfo(DialogLogin.this.mContext, dataJson);
                    }
                    Ju6Manager.getCallBackListener().onLogin(Constants.CODE_SUCCESS, dataJson.toString());
                    DialogLogin.this.dismiss();
                } catch (Exception e) {
                    MyToast.show(DialogLogin.this.mContext, "登录失败" + e.toString());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception error, String msg) {
                // The base failure handling runs first, then the listener gets CODE_FAILED with
                // the message.
                super.onFailure(error, msg);
                Ju6Manager.getCallBackListener().onLogin(Constants.CODE_FAILED, msg);
            }
        });
    }

    private void wechatLogin() {
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, ConfigUtils.getWxAppId(), true);
        api.registerApp(ConfigUtils.getWxAppId());
        if (ConfigUtils.isDebugMode())
            Log.e(TAG, "授权微信登录" + ConfigUtils.getWxAppId());
        // Without the WeChat client only a toast appears. Otherwise an auth request for the
        // user-info scope goes to the app, and the state string is echoed back in its response.
        if (!api.isWXAppInstalled()) {
            MyToast.show(mContext, "您还未安装微信客户端");
        } else {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_login_gbzm";
            api.sendReq(req);
        }
    }

    private void qqLogin() {
        // A new Tencent instance is made on each tap, and its login screen opens only when that
        // instance has no valid session. The context must be an Activity for the cast.
        Tencent tencent = Tencent.createInstance(ConfigUtils.getQqAppId(), mContext);
        if (!tencent.isSessionValid()) {
            tencent.login((Activity) mContext, "get_user_info,add_topic", new BaseUiListener());
        }
    }

}
