/*
 * Events the SDK reports to the host app, each with a status code and, for most, a result object;
 * Ju6Manager supplies a do-nothing default.
 */
package com.dalvero.app.Listener;

public interface CallbackListener {
	public void onInitSDK(int statusCode,Object data);

	public void onLogin(int statusCode,Object data);

	public void onCreateRole(int statusCode,Object data);

	public void onLogout(int statusCode);

	public void onGetUid(int statusCode,Object data);

	public void onRegister(int statusCode,Object data);

	public void onPay(int statusCode);

	public void onExit(int statusCode);
}
