package com.dalvero.app.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 自定义Toast
 * 
 * @ClassName: MyToast
 * 
 */
public class MyToast {
	/**
	 * Shows a short toast centred on screen; null or empty text shows nothing.
	 */
	public static void show(Context context, String str) {
		if (TextUtils.isEmpty(str)) {
			return;
		}
		Toast toast = Toast.makeText(context, str, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		View view = toast.getView();
		// A text toast has no view on Android 11 and later, and the message view may be missing on
		// some toast layouts, so the text size is set only when both are found.
		if (view != null) {
			TextView msgTextView = view.findViewById(android.R.id.message);
			if (msgTextView != null) {
				msgTextView.setTextSize(18);
			}
		}
		toast.show();
	}
}
