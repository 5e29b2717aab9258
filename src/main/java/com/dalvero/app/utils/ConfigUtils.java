package com.dalvero.app.utils;

public class ConfigUtils {
    public static final String SdkVersion = "1.0.0";

    private static boolean debugMode = false;
    private static String serverUrl;
    private static String appKey;
    private static String appId;
    private static String clientId = "YOUR_CLIENT_ID"; //后台对接的用户名。
    private static String clientSecret = "YOUR_CLIENT_SECRET"; //后台对接的密码
    private static String promoteId; //推广id，渠道对应的id。
    private static String wxAppId; //微信支付的appid。
    private static String wxSecret; //微信支付的secret。
    private static String qqAppId; //QQ互联的appid。
    private static String uniqueID; //设备号。
    private static String macAddress; //网卡
    private static String wifiNameAndID; //wifi
    private static String networkState; //网络状态


    public static boolean isDebugMode() {
        return debugMode;
    }

    public static void setDebugMode(boolean debugMode) {
        ConfigUtils.debugMode = debugMode;
    }

    public static String getServerUrl() {
        return serverUrl;
    }

    public static void setServerUrl(String serverUrl) {
        ConfigUtils.serverUrl = serverUrl;
    }

    public static String getAppId() {
        return appId;
    }

    public static void setAppId(String appId) {
        ConfigUtils.appId = appId;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static void setAppKey(String appKey) {
        ConfigUtils.appKey = appKey;
    }

    public static String getClientId() {
        return clientId;
    }

    public static void setClientId(String clientId) {
        ConfigUtils.clientId = clientId;
    }

    public static String getClientSecret() {
        return clientSecret;
    }

    public static void setClientSecret(String clientSecret) {
        ConfigUtils.clientSecret = clientSecret;
    }

    public static String getPromoteId() {
        return promoteId;
    }

    public static void setPromoteId(String promoteId) {
        ConfigUtils.promoteId = promoteId;
    }

    public static String getWxAppId() {
        return wxAppId;
    }

    public static void setWxAppId(String wxAppId) {
        ConfigUtils.wxAppId = wxAppId;
    }

    public static String getWxSecret() {
        return wxSecret;
    }

    public static void setWxSecret(String wxSecret) {
        ConfigUtils.wxSecret = wxSecret;
    }

    public static String getQqAppId() {
        return qqAppId;
    }

    public static void setQqAppId(String qqAppId) {
        ConfigUtils.qqAppId = qqAppId;
    }

    public static String getUniqueID() {
        return uniqueID;
    }

    public static void setUniqueID(String uniqueID) {
        ConfigUtils.uniqueID = uniqueID;
    }

    public static String getMacAddress() {
        return macAddress;
    }

    public static void setMacAddress(String macAddress) {
        ConfigUtils.macAddress = macAddress;
    }

    public static String getWifiNameAndID() {
        return wifiNameAndID;
    }

    public static void setWifiNameAndID(String wifiNameAndID) {
        ConfigUtils.wifiNameAndID = wifiNameAndID;
    }

    public static String getNetworkState() {
        return networkState;
    }

    public static void setNetworkState(String networkState) {
        ConfigUtils.networkState = networkState;
    }
}
