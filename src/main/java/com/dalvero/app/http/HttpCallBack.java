/*
 * Base for request callbacks: it can show a progress dialog as soon as it is built, parses the
 * response body as JSON and calls onSuccess when code is "1" or onFailure(JSONObject) otherwise.
 * Before that failure call, code 1002 refreshes the token, or logs out when no refresh token is
 * stored, and 1008 clears the stored update date and shows the update tips; the other listed codes
 * do nothing. Transport errors come through onError, which calls onFailure(Exception, String) and
 * then applies the same code handling to the exception message. The progress dialog is dismissed
 * after either path.
 */
package com.dalvero.app.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dalvero.app.Ju6Manager;
import com.dalvero.app.http.core.callback.StringCallback;
import com.dalvero.app.ui.MyProgressDialog;
import com.dalvero.app.ui.MyToast;
import com.dalvero.app.utils.ConfigUtils;
import com.dalvero.app.utils.LoginUtil;
import com.dalvero.app.utils.StoreUtils;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class HttpCallBack extends StringCallback {
	private Context mContext;
	private MyProgressDialog mProgressDialog;
	private boolean showDialog;
	/**
	 * Any value other than "2" stops onResponse from showing the server's error text as a toast.
	 */
	private String showError = "2";//SHOW_AS_TOAST

	public HttpCallBack(Context context, boolean show_dialog) {
		mContext = context;
		showError = "2";
		showDialog = show_dialog;
		// The dialog appears when the callback is built, before MyHttpClient sends anything; a
		// null context skips it.
		if (showDialog && context != null) {
			mProgressDialog = new MyProgressDialog(mContext, null);
			mProgressDialog.showDialog();
		}
	}

	public HttpCallBack(Context context, boolean show_dialog, String showErrorType) {
		mContext = context;
		showError = showErrorType;
		showDialog = show_dialog;
		if (showDialog && context != null) {
			// This constructor also passes the error display type on to the progress dialog.
			mProgressDialog = new MyProgressDialog(mContext, showErrorType);
			mProgressDialog.showDialog();
		}

	}

	/**
	 * Does nothing when no dialog was created, and any exception from dismissing is ignored.
	 */
	public void dismissDialog() {
		if (mProgressDialog != null) {
			try {
				mProgressDialog.dismissDialog();
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onResponse(String response, int id) {
		// Exceptions from parsing or from subclass handlers are printed here, so the dialog is
		// still dismissed afterwards.
		try {
			onResponse(response);
		} catch (Exception e) {
			e.printStackTrace();
		}
		dismissDialog();
	}

	private void onResponse(String response) {
		try {
			String code;
			if (ConfigUtils.isDebugMode()) {
				Log.i("json", response);
			}
			JSONObject json = new JSONObject(response);
			// A response without a code key keeps "0", which is not "1", so it is treated as a
			// failure.
			code = "0";
			if (json.has("code")) {
				code = json.getString("code");
			}
			// The error text is toasted whatever the code is, even on a success response.
			if (json.has("error")) {

				if ("2".equals(showError)) {
					MyToast.show(mContext, json.getString("error"));
				}

			}
			// For example, {"code":"1"} goes to onSuccess, while {"code":"1002"} first refreshes
			// or logs out and then reaches onFailure.
			if (code.equals("1")) {
				onSuccess(json);
			} else {
				switch (code) {
					case "1003":
						break;
					case "1002":
						// With no stored refresh token, a refresh cannot be attempted, so the user
						// is logged out instead.
						if (TextUtils.isEmpty(StoreUtils
								.getRefreshToken(mContext))) {
							LoginUtil.logout(mContext);
						} else {
							LoginUtil.refreshToken(mContext);
						}
						break;
					case "1004":
						break;
					case "1005":
						break;
					case "1001":
						break;
					case "1006":
						break;
					case "1007":
						break;
					case "1009":
						break;
					case "1008":
						// Clearing the stored update date and then showing the tips dialog is the
						// only handling that 1008 gets.
						StoreUtils.setUpdateDate(mContext, "");
						Ju6Manager.showUpdateTipsUI(mContext);

						break;
					default:
						break;
				}
				// Runs for every code other than "1", listed or not, after its case has run.
				onFailure(json);
			}
		} catch (JSONException e) {
			// A body that is not JSON reaches the caller as an error.
			onFailure(e, e.getMessage());
		} catch (Exception e) {
			// Runtime exceptions, including those from a subclass onSuccess or onFailure, are
			// printed and not passed on.
			e.printStackTrace();
		}

	}

	/**
	 * Does nothing by default; subclasses override it to handle a failed response.
	 */
	public void onFailure(JSONObject json) {

	}

	/**
	 * Does nothing by default; it receives JSON parse errors and transport errors with their
	 * message.
	 */
	public void onFailure(Exception e, String str) {

	}

	/**
	 * The exception message is parsed as JSON so the same code handling applies; a message that is
	 * not JSON, or none at all, is only logged.
	 */
	@Override
	public void onError(Call call, Exception e, int id) {
		// The subclass sees the failure before any logout or token refresh that the code handling
		// below may start.
		onFailure(e, e.getMessage());
		dismissDialog();
		try {
			if (ConfigUtils.isDebugMode()) {
				Log.i("erro", String.valueOf(e.getMessage()));
			}
			JSONObject json = new JSONObject(String.valueOf(e.getMessage()));
			// A message that is JSON but has no code key throws JSONException here, and that is
			// only printed.
			switch (json.getString("code")) {
				case "1003":
					break;
				case "1002":
					if (TextUtils.isEmpty(StoreUtils.getRefreshToken(mContext))) {
						LoginUtil.logout(mContext);
					} else {
						LoginUtil.refreshToken(mContext);
					}
					break;
				case "1004":
					break;
				case "1005":
					break;
				case "1001":
					break;
				case "1006":
					break;
				case "1007":
					break;
				case "1009":
					break;
				case "1008":
					StoreUtils.setUpdateDate(mContext, "");
					Ju6Manager.showUpdateTipsUI(mContext);
					break;
				default:
					break;
			}

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	public Context getContext() {
		return mContext;
	}

	/**
	 * Receives the whole parsed response, not only its data field.
	 */
	public abstract void onSuccess(JSONObject response);

}
