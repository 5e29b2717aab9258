/*
 * Configures the SDK from onCreate, then starts it and opens the login dialog. Server URL, app and
 * client ids, keys and the wx and qq app ids are set first, then debug mode is turned on, then
 * init and showLoginUI are called. Every CallbackListener method only prints its name, status code
 * and data. onInitSDK also sets initAnswered, which RunExample polls to know when init has
 * answered.
 */
package com.dalvero.example;

import android.app.Activity;
import android.os.Bundle;

import com.dalvero.app.Ju6Manager;
import com.dalvero.app.Listener.CallbackListener;
import com.dalvero.app.utils.ConfigUtils;

/**
 * A game's Activity: it sets the SDK up, inits it and shows the login dialog, printing each call
 * that its CallbackListener gets.
 */
public class ExampleActivity extends Activity implements CallbackListener {
    /**
     * Set only by onInitSDK. RunExample reads it between idles of the main looper to decide when
     * to stop waiting.
     */
    boolean initAnswered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The system property example.server overrides the server URL; without it the local
        // address is used.
        ConfigUtils.setServerUrl(System.getProperty("example.server", "http://127.0.0.1:8080/"));
        ConfigUtils.setAppId("1001");
        ConfigUtils.setAppKey("example-app-key");
        ConfigUtils.setClientId("2");
        ConfigUtils.setClientSecret("example-client-secret");
        ConfigUtils.setPromoteId("3");
        ConfigUtils.setWxAppId("wx-example");
        ConfigUtils.setQqAppId("1100000");
        Ju6Manager.setDebugMode(true);
        // All setters run before init and showLoginUI. This activity is passed as both the context
        // and the listener, so every SDK answer lands in the methods below. showLoginUI does not
        // wait for onInitSDK.
        Ju6Manager.init(this, this);
        Ju6Manager.showLoginUI(this);
    }

    public void onInitSDK(int statusCode, Object data) {
        initAnswered = true;
        // Output reads as the name, the code, then the data's toString, e.g. "onInitSDK 0 {...}".
        System.out.println("onInitSDK " + statusCode + " " + data);
    }

    public void onLogin(int statusCode, Object data) {
        System.out.println("onLogin " + statusCode + " " + data);
    }

    public void onCreateRole(int statusCode, Object data) {
        System.out.println("onCreateRole " + statusCode + " " + data);
    }

    public void onLogout(int statusCode) {
        System.out.println("onLogout " + statusCode);
    }

    public void onGetUid(int statusCode, Object data) {
        System.out.println("onGetUid " + statusCode + " " + data);
    }

    public void onRegister(int statusCode, Object data) {
        System.out.println("onRegister " + statusCode + " " + data);
    }

    public void onPay(int statusCode) {
        System.out.println("onPay " + statusCode);
    }

    public void onExit(int statusCode) {
        System.out.println("onExit " + statusCode);
    }
}
