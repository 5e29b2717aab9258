package com.dalvero.app.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.dalvero.app.Ju6Manager;
import com.dalvero.app.http.HttpCallBack;
import com.dalvero.app.http.MyHttpClient;
import com.dalvero.app.http.RequestParams;

import org.json.JSONObject;

public class LoginUtil {
    // 判断用户是否登陆
    public static boolean isLogin(Context context) {
        if (!TextUtils.isEmpty(StoreUtils.getAccessToken(context)))
            return true;
        else
            return false;
    }

    public static String getAuthorization(Context context) {
        String tokenType = StoreUtils.getTokenType(context);
        String accessToken = StoreUtils.getAccessToken(context);
        return tokenType + " " + accessToken;
    }

    //退出登录
    public static void logout(Context context) {
        StoreUtils.clearUserInfo(context);
        Ju6Manager.showLoginUI(context);
        Ju6Manager.getCallBackListener().onLogout(Constants.CODE_SUCCESS);
    }

    /**
     * 刷新token，失败时退出登录
     */
    public static void refreshToken(final Context context) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("refresh_token", StoreUtils.getRefreshToken(context)); //refresh_token
        params.addBodyParameter("grant_type", "refresh_token");
        params.addBodyParameter("client_id", ConfigUtils.getClientId());
        params.addBodyParameter("client_secret", ConfigUtils.getClientSecret());
        params.addBodyParameter("scope", "*");
        MyHttpClient.post(Url.URL_GETTOKEN, true, params, new HttpCallBack(context, true) {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    JSONObject json = jsonObject.getJSONObject("data");
                    if (json.has("access_token")) {
                        StoreUtils.setUserInfo(context, json); //将信息保存到本地
                    }
                    Ju6Manager.getCallBackListener().onLogin(Constants.CODE_SUCCESS, json.toString());
                } catch (Exception e) {
                    Toast.makeText(context, "登录失败", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(JSONObject jsonObject) {
                super.onFailure(jsonObject);
                LoginUtil.logout(context);
            }
        });
    }
}
