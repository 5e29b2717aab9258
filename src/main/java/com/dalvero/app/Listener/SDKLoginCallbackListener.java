/*
 * Receives a login result as completion, error or cancellation, each with one object.
 */
package com.dalvero.app.Listener;

public interface SDKLoginCallbackListener {
	public void onComplete(Object data);

	public void onError(Object data);

	public void onCancel(Object data);
}
