package com.dalvero.app.utils;

import android.content.Context;

import com.dalvero.app.Ju6Manager;
import com.dalvero.app.http.HttpCallBack;
import com.dalvero.app.http.MyHttpClient;
import com.dalvero.app.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadUtils {

    // 初始化
    public static void init(final Context context) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("device_id", ConfigUtils.getUniqueID()); //设备号
        params.addBodyParameter("channel", ConfigUtils.getPromoteId()); //渠道id
        MyHttpClient.post(Url.URL_INIT, false, params, new HttpCallBack(context, true) {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                Ju6Manager.getCallBackListener().onInitSDK(Constants.CODE_SUCCESS, jsonObject.toString());
                try {
                    JSONObject data = jsonObject.getJSONObject("data");
                    String f = data.getString("float");
                    if ("Y".equals(f)) {
                        Ju6Manager.showFloatView(context, -1, 180);
                    } else if ("N".equals(f)) {
                        Ju6Manager.removeFloatView();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception error, String msg) {
                super.onFailure(error, msg);
                Ju6Manager.getCallBackListener().onInitSDK(Constants.CODE_FAILED, null);
            }

            @Override
            public void onFailure(JSONObject jsonObject) {
                super.onFailure(jsonObject);
                Ju6Manager.getCallBackListener().onInitSDK(Constants.CODE_FAILED, jsonObject.toString());
            }
        });
    }

    //获取用户id
    public static void getUid(final Context context) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("sdk_type", Constants.SDK_TYPE);
        params.addBodyParameter("device_id", ConfigUtils.getUniqueID());
        params.addBodyParameter("channel", ConfigUtils.getPromoteId());
        MyHttpClient.post(Url.URL_USERINFO, true, params, new HttpCallBack(context, true) {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    JSONObject data = jsonObject.getJSONObject("data");
                    String uid = data.getString("user_id");
                    StoreUtils.setUid(context, uid);
                    Ju6Manager.getCallBackListener().onGetUid(Constants.CODE_SUCCESS, uid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(JSONObject jsonObject) {
                super.onFailure(jsonObject);
                Ju6Manager.getCallBackListener().onGetUid(Constants.CODE_FAILED, null);

            }

            @Override
            public void onFailure(Exception error, String msg) {
                super.onFailure(error, msg);
                Ju6Manager.getCallBackListener().onGetUid(Constants.CODE_FAILED, null);
            }
        });
    }

    //角色创建
    public static void createRole(final Context context, String roleId, String roleName) {
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("uid", StoreUtils.getUid(context));  //用户id
        requestParams.addBodyParameter("role_id", roleId); //角色id
        requestParams.addBodyParameter("role_name", roleName);  //角色名称
        MyHttpClient.post(Url.URL_CREATEROLE, true, requestParams, new HttpCallBack(context, true) {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                Ju6Manager.getCallBackListener().onCreateRole(Constants.CODE_SUCCESS, jsonObject);
            }

            @Override
            public void onFailure(JSONObject jsonObject) {
                super.onFailure(jsonObject);
                Ju6Manager.getCallBackListener().onCreateRole(Constants.CODE_FAILED, jsonObject);
            }

            @Override
            public void onFailure(Exception error, String msg) {
                super.onFailure(error, msg);
                Ju6Manager.getCallBackListener().onCreateRole(Constants.CODE_FAILED, null);
            }
        });
    }
}
