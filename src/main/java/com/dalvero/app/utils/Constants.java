package com.dalvero.app.utils;

public class Constants {
    public static final String SDK_TYPE = "android"; //设备类型
    // 请求结果
    public static final int CODE_SUCCESS = 0; //成功
    public static final int CODE_FAILED = 1;  //失败，错误的提示信息自己写。
    // 支付渠道
    public static final int CODE_PAY_ALIY = 12;  //支付渠道，支付宝
    public static final int CODE_PAY_WX = 13;  //支付渠道，微信
    public static final int CODE_PAY_LIUBI = 20;  //支付渠道，六币
}
