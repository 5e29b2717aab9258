/*
 * Static entry point that keeps process-wide state for the host app: its callback listener, the
 * context given at init, the login, register, update-tips and web dialogs it is tracking, and one
 * floating button. init must run first, because it stores the context that rebuildDialog later
 * builds dialogs on, records the device id and MAC address in ConfigUtils and initializes
 * LoadUtils. Most other methods either hand work to LoginUtil and LoadUtils or build a dialog and
 * store it in place of the previous one of its kind. rebuildDialog recreates whichever tracked web
 * or login dialog is showing.
 */
package com.dalvero.app;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.dalvero.app.Listener.CallbackListener;
import com.dalvero.app.http.HttpCallBack;
import com.dalvero.app.http.MyHttpClient;
import com.dalvero.app.http.RequestParams;
import com.dalvero.app.ui.DialogLogin;
import com.dalvero.app.ui.DialogPay;
import com.dalvero.app.ui.DialogRegister;
import com.dalvero.app.ui.DialogUserUpdateTips;
import com.dalvero.app.ui.DialogWeb;
import com.dalvero.app.ui.FloatView;
import com.dalvero.app.ui.MyToast;
import com.dalvero.app.utils.ConfigUtils;
import com.dalvero.app.utils.Constants;
import com.dalvero.app.utils.DeviceUtils;
import com.dalvero.app.utils.LoadUtils;
import com.dalvero.app.utils.LoginUtil;
import com.dalvero.app.utils.StoreUtils;
import com.dalvero.app.utils.Url;

import org.json.JSONException;
import org.json.JSONObject;

public class Ju6Manager {
    /**
     * Holds the listener set by init; it is null before that, and getCallBackListener fills that
     * gap.
     */
    private static CallbackListener mListener;
    /**
     * Set only by init; rebuildDialog builds its replacement dialogs on this context, not on the
     * caller's.
     */
    private static Context mContext;
    private static DialogLogin mDialogLogin = null;
    private static DialogRegister mDialogRegister = null;
    private static DialogUserUpdateTips mDialogUserUpdateTips = null;
    private static DialogWeb mDialogWeb = null;

    private static FloatView mFloatView;

    /**
     * Clearing the dialog fields first drops references left from an earlier init, so the show
     * methods build new dialogs instead of reusing ones tied to an old context.
     */
    public static void init(Context context, CallbackListener callbackListener) {
        mDialogLogin = null;
        mDialogRegister = null;
        mDialogUserUpdateTips = null;
        mDialogWeb = null;
        mContext = context;
        ConfigUtils.setUniqueID(DeviceUtils.getUniqueID(context));
        ConfigUtils.setMacAddress(DeviceUtils.getLocalMacAddressFromIp());
        setCallBackListener(callbackListener);
        LoadUtils.init(context);
    }

    private static void setCallBackListener(CallbackListener callbackListener) {
        mListener = callbackListener;
    }

    /**
     * If no listener was ever registered, a listener whose methods all do nothing is created and
     * stored, so callers can fire callbacks without null checks; init later replaces it.
     */
    public static CallbackListener getCallBackListener() {
        if (mListener == null) {
            mListener = new CallbackListener() {

                @Override
                public void onRegister(int statusCode, Object data) {
                }

                @Override
                public void onPay(int statusCode) {
                }

                @Override
                public void onLogout(int statusCode) {
                }

                @Override
                public void onLogin(int statusCode, Object data) {
                }

                @Override
                public void onInitSDK(int statusCode, Object data) {
                }

                @Override
                public void onGetUid(int statusCode, Object data) {
                }

                @Override
                public void onExit(int statusCode) {
                }

                @Override
                public void onCreateRole(int statusCode, Object data) {
                }
            };
        }
        return mListener;
    }

    /**
     * The dialog references are cleared but the dialogs are not dismissed; the listener is kept
     * and is told onExit with CODE_SUCCESS.
     */
    public static void destroy() {
        mDialogLogin = null;
        mDialogRegister = null;
        mDialogUserUpdateTips = null;
        mDialogWeb = null;
        if (mListener != null)
            mListener.onExit(Constants.CODE_SUCCESS);
    }

    // get token
    public static String getToken(Context context) {
        // TextUtils.isEmpty is true for both null and "", so an empty stored token comes back as
        // null and callers test only one case.
        String accessToken = StoreUtils.getAccessToken(context);
        if (TextUtils.isEmpty(accessToken)) {
            return null;
        } else {
            return accessToken;
        }
    }

    /**
     * With no token the failure goes straight to the listener with null data and no request is
     * made; otherwise LoadUtils.getUid does the work.
     */
    public static void getUid(Context context) {
        if (TextUtils.isEmpty(getToken(context))) {
            getCallBackListener().onGetUid(Constants.CODE_FAILED, null);
        } else {
            LoadUtils.getUid(context);
        }
    }

    /**
     * Any tips dialog that is showing is dismissed first so two do not stack; a new dialog is
     * built on every call.
     */
    public static void showUpdateTipsUI(Context context) {
        if (mDialogUserUpdateTips != null && mDialogUserUpdateTips.isShowing()) {
            mDialogUserUpdateTips.dismiss();
        }
        DialogUserUpdateTips dialog = new DialogUserUpdateTips(context);
        dialog.show();
        mDialogUserUpdateTips = dialog;
    }

    public static void showLoginUI(Context context) {
        // The login dialog is reused only while getActivity is the same object as the given
        // context; for a different context or no dialog a new one is built and the old one
        // dismissed.
        if (mDialogLogin == null || mDialogLogin.getActivity() != context) {
            DialogLogin dialog = new DialogLogin(context);
            if (mDialogLogin != null) {
                mDialogLogin.dismiss();
            }
            mDialogLogin = dialog;
        }
        // Checking isShowing keeps repeated calls from showing a dialog that is already visible.
        if (!mDialogLogin.isShowing())
            mDialogLogin.show();
    }

    public static void setDebugMode(boolean open) {
        ConfigUtils.setDebugMode(open);
    }

    public static void logout(Context context) {
        LoginUtil.logout(context);
    }

    public static void showPayUI(Context context, OrderInfo order_info) {
        // The pay dialog is not stored, so destroy and rebuildDialog never touch it.
        DialogPay dialog = new DialogPay(context, order_info);
        dialog.show();
    }

    public static void createRole(Context context, String server,
                                  String nickname) {
        LoadUtils.createRole(context, server, nickname);
    }

    public static void showRegisterUI(Context context) {
        if (mDialogRegister != null && mDialogRegister.isShowing()) {
            mDialogRegister.dismiss();
        }
        // As with the tips dialog, a new register dialog replaces any showing one on every call.
        DialogRegister dialog = new DialogRegister(context);
        dialog.show();
        mDialogRegister = dialog;

    }

    public static FloatView showFloatView(Context context, int theme_color, int start_location) {
        // The view is created once and cached, so later calls return it unchanged and ignore new
        // theme or location arguments; the context must be an Activity or the cast throws
        // ClassCastException.
        if (mFloatView == null) {
            mFloatView = new FloatView((Activity) context, theme_color, start_location);
        }
        return mFloatView;
    }

    /**
     * Takes the button off the window and forgets it, so the next showFloatView adds a new one.
     */
    public static void removeFloatView() {
        mFloatView.remove();
        mFloatView = null;
    }


    public static void goUserCenter(Context context) {
        // Only a logged-in user gets the user-center web dialog, opened with mode 1; anyone else
        // gets a toast instead.
        if (LoginUtil.isLogin(context)) {
            // The new dialog replaces the tracked one without dismissing a dialog that may already
            // be open.
            mDialogWeb = new DialogWeb(context, Url.URL_USER_CENTER, 1);
            mDialogWeb.show();
        } else {
            MyToast.show(context, "请登录");
        }

    }

    public static void goService(Context context) {
        // The service page opens with no login check, with mode 2.
        mDialogWeb = new DialogWeb(context, Url.URL_CONTACT_SERVICE, 2);
        mDialogWeb.show();
    }

    public static void errors(Context context, String error_str) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("error", error_str);
        // Sent with needToken false, so it goes out even when logged out; the true flag makes
        // HttpCallBack show a progress dialog while it runs.
        MyHttpClient.post(Url.URL_ERRORS, false, params, new HttpCallBack(
                context, true) {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                JSONObject data_obj;
                try {
                    // A success response is expected to carry data.status, which is shown as a
                    // toast; a missing field only prints the JSONException.
                    data_obj = jsonObject.getJSONObject("data");
                    MyToast.show(context, data_obj.getString("status"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // Passes to HttpCallBack's onFailure(JSONObject), which does nothing there.
            @Override
            public void onFailure(JSONObject jsonObject) {
                super.onFailure(jsonObject);
            }
        });
    }




    /**
     * Each of the web and login dialogs that is showing is dismissed and rebuilt on the context
     * stored by init; hidden or absent dialogs are left alone.
     */
    public static void rebuildDialog() {
        if (mDialogWeb != null && mDialogWeb.isShowing()) {
            String url = mDialogWeb.getUrl();
            mDialogWeb.dismiss();
            // The web dialog reopens its current URL but with mode 2, whatever mode it was first
            // opened with.
            mDialogWeb = new DialogWeb(mContext, url, 2);
            mDialogWeb.show();
        }

        if (mDialogLogin != null && mDialogLogin.isShowing()) {
            mDialogLogin.dismiss();
            mDialogLogin = new DialogLogin(mContext);
            mDialogLogin.show();
        }
    }

}
