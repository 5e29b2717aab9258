/*
 * Static holder for one login listener: each set replaces the previous one, and get returns null
 * until a listener is set.
 */
package com.dalvero.app.Listener;

public class SDKLoginCallBackData {
	private static SDKLoginCallbackListener mSDKLoginCallbackListener;

	public static void setSDKLoginCallbackListener(
			SDKLoginCallbackListener mSDKLoginCallbackListener) {
		SDKLoginCallBackData.mSDKLoginCallbackListener = mSDKLoginCallbackListener;
	}

	public static SDKLoginCallbackListener getCallBackListener() {
			return mSDKLoginCallbackListener;
	}
}
