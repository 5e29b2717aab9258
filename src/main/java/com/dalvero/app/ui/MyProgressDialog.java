/*
 * Wraps a loading Dialog built from the "loginsdk_dialog_loading" layout and style looked up by
 * name, with an optional message text. It starts out non-cancelable; showDialog shows it only
 * while the activity is not finishing and then lets a background thread make it cancelable after
 * three seconds. dismissDialog closes it only if it is showing and the activity is still alive. If
 * the layout fails to inflate, the dialog is null and both methods return without doing anything.
 * The context is cast to Activity in both methods, and any exception from that is caught and
 * swallowed.
 */
package com.dalvero.app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvero.app.utils.ConfigUtils;
import com.dalvero.app.utils.ResourceUtil;

/**
 * 
 * @ClassName: MyProgressDialog
 * @Description: ProgressDialog转载显示类
 */
public class MyProgressDialog {

	private Context mContext; // 上下文
	private Dialog myDialog = null; // 对话框

	public MyProgressDialog(Context context, String msgText) {
		this.mContext = context;
		// 创建自定义对话框
		myDialog = createLoadingDialog(context, msgText);
	}

	public void showDialog() {
		if (myDialog == null) {
			return;
		}
		try {
			// A context that is not an Activity makes the cast throw, which the catch turns into a
			// plain return before the timer threads start.
			if (mContext != null && !(((Activity) mContext).isFinishing())) {
				myDialog.show();
			}
		} catch (Exception e) {
			return;
		}

		// After three seconds the back key can cancel the dialog; the finally block makes this
		// happen even if the sleep is interrupted.
		new Thread() {
			public void run() {
				try {
					Thread.sleep(3000);
				} catch (Exception ex) {
					ex.printStackTrace();
				} finally {
					if (myDialog != null)
						myDialog.setCancelable(true);
				}
			};
		}.start();
		new Thread() {
			public void run() {
				try {
					Thread.sleep(57000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	public void dismissDialog() {
		if (myDialog != null && myDialog.isShowing()) {
			try {
				if (mContext != null
						&& !(((Activity) mContext).isFinishing())) {
					myDialog.dismiss();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * @Title: createLoadingDialog
	 * @Description: 创建自定义对话框
	 * @param context
	 * @return Dialog
	 */
	private Dialog createLoadingDialog(Context context, String msg) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = null;
		try {
			v = inflater.inflate(ResourceUtil.getLayoutResIDByName(context, "loginsdk_dialog_loading"), null);
		} catch (InflateException e) {
			if (ConfigUtils.isDebugMode()) {
				Log.w("InflateException", e.toString());
			}
			return null;
		}

		// The tip text is set and shown only for a non-empty message; otherwise the TextView keeps
		// the visibility it has in the layout.
		if (!TextUtils.isEmpty(msg)) {
			TextView tipTextView = v.findViewById(ResourceUtil
					.getIdResIDByName(context, "tipTextView"));// 提示文字
			tipTextView.setText(msg);// 设置加载信息
			tipTextView.setVisibility(View.VISIBLE);
		}

		Dialog loadingDialog = new Dialog(context, ResourceUtil.getStyleResIDByName(
				context, "loginsdk_style_dialog"));// 创建自定义样式dialog
		loadingDialog.setCancelable(false);// 不可以用“返回键”取消
		loadingDialog.setContentView(v, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));// 设置布局
		loadingDialog.setCanceledOnTouchOutside(false);
		return loadingDialog;

	}

}
