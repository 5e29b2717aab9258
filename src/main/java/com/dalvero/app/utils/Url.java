package com.dalvero.app.utils;

public class Url {
    public static final String URL_GETTOKEN = "mobile/oauth/token"; //获取token，登录的时候需要。如果失效的时候，也需要

    public static final String URL_INIT = "mobile/home/init"; //初始化
    public static final String URL_ERRORS = "mobile/home/errors"; //程序错误异常日志记录
    public static final String URL_USER_CENTER = "mobile/home/user_center"; //个人中心数据接口
    public static final String URL_CONTACT_SERVICE = "mobile/home/contact_service"; //联系客服
    public static final String URL_CREATEROLE = "mobile/home/create_role"; //角色创建

    public static final String URL_REGISTER = "mobile/user/register";  //注册或登录
    public static final String URL_ANONYMITY_REGISTER = "mobile/user/anonymity_register"; //游客注册
    public static final String URL_ANONYMITY_UP = "mobile/user/anonymity_up"; //账号激活。将游客账号转换为正常账号。
    public static final String URL_AUTH_USER = "mobile/user/check-auth2-user"; //第三方授权登录
    public static final String URL_USERINFO = "mobile/user/verification"; //用户信息
    public static final String URL_REGISTER_PHONE_SMS = "mobile/user/register_phone_sms"; //发送验证码
    public static final String URL_REGISTER_PHONE = "mobile/user/register_phone"; //注册

    public static final String URL_PAY_PRELOADED = "mobile/pay/preloaded"; //游戏充值数据处理
    public static final String URL_PAY_DOPAY = "mobile/pay/dopay"; //游戏充值创建充值，获取充值数据(支付宝支付，微信支付)
    public static final String URL_PAY_LIUBI = "mobile/pay/recharge_game_liubi"; //游戏充值 - 六币
    public static final String URL_PAY_WECHAT = "mobile/pay/recharge_game_wechat"; //微信支付。
    public static final String URL_PAY_ALIPAY = "mobile/pay/recharge_game_alipay"; //支付宝支付。

    public static final String URL_PAY_WXPAY_H5 = "mobile/pay/wechat_h5"; //微信H5支付。
    public static final String URL_PAY_ALIPAY_H5 = "mobile/pay/alipay_h5"; //支付宝H5支付。
}
