/*
 * Passes results from the Tencent login UI to the listener held by SDKLoginCallBackData, which
 * must be set before any result arrives; cancel sends a fixed message.
 */
package com.dalvero.app.Listener;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class BaseUiListener implements IUiListener {
    public void onComplete(Object response) {
        SDKLoginCallBackData.getCallBackListener().onComplete(response);
    }

    public void onError(UiError e) {
        SDKLoginCallBackData.getCallBackListener().onError(e);
    }

    public void onCancel() {
        SDKLoginCallBackData.getCallBackListener().onCancel("用户取消授权");
    }
}
