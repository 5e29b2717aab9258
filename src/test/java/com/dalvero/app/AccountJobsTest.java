/*
 * Robolectric tests of the account flows against the server that SdkTestBase provides. They cover
 * password and guest login, the wechat and qq buttons, registering, the help links, uid lookup,
 * guest upgrade, token refresh and logout. Each test drives dialogs with the shared helpers type,
 * click, view and latestDialog. It then checks the listener call lines collected in calls, the
 * request paths in requests, stored values and toasts. waitForCall and waitUntil are used wherever
 * a server answer must arrive first.
 */
package com.dalvero.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;

import com.dalvero.app.Listener.BaseUiListener;
import com.dalvero.app.ui.DialogLogin;
import com.dalvero.app.ui.DialogRegister;
import com.dalvero.app.ui.DialogUserUpdateTips;
import com.dalvero.app.ui.DialogWeb;
import com.dalvero.app.utils.ConfigUtils;
import com.dalvero.app.utils.StoreUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Security;

public class AccountJobsTest extends SdkTestBase {

    /**
     * Idles the main looper so the dialog's creation has run before its type is checked.
     */
    private Dialog showLogin() {
        Ju6Manager.showLoginUI(activity);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Dialog dialog = latestDialog();
        assertTrue(dialog instanceof DialogLogin);
        return dialog;
    }

    private Dialog login(String name, String password) {
        Dialog dialog = showLogin();
        type(dialog, "et_user_name", name);
        type(dialog, "et_user_password", password);
        click(dialog, "btn_login");
        return dialog;
    }

    /**
     * The recorded call reads "onLogin 0 " followed by JSON. Cutting that prefix leaves the object
     * holding access_token and user_id.
     */
    private JSONObject guestLogin() throws Exception {
        click(showLogin(), "btn_anonymity_login");
        return new JSONObject(waitForCall("onLogin 0").substring("onLogin 0 ".length()));
    }

    @Test
    public void passwordLoginStoresTokenAndRemembersName() throws Exception {
        // The user is created directly on the server. A wrong password must then fail with the
        // server's toast and leave no token stored.
        serverPost("mobile/user/register", "username=lily&password=pw1");
        Dialog dialog = login("lily", "wrong");
        waitUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(Ju6Manager.getToken(activity));

        // An empty password is rejected in the dialog itself, with a toast and no request.
        type(dialog, "et_user_password", "");
        click(dialog, "btn_login");
        assertEquals("请输入密码！", ShadowToast.getTextOfLatestToast());

        // Clearing requests lets the next check prove that a correct login sends exactly one
        // request, to mobile/oauth/token.
        requests.clear();
        type(dialog, "et_user_password", "pw1");
        click(dialog, "btn_login");
        String call = waitForCall("onLogin 0");
        assertEquals("[mobile/oauth/token]", requests.toString());
        // The stored token must appear in the data given to onLogin, and success must close the
        // dialog.
        assertTrue(call.contains(Ju6Manager.getToken(activity)));
        assertFalse(dialog.isShowing());

        // A fresh login dialog must fill in the last name that logged in.
        assertEquals("lily", ((android.widget.EditText) view(showLogin(), "et_user_name")).getText().toString());

        // A remembered password is filled in too, but is kept encrypted under a Keystore key.
        Security.addProvider(new TestKeyStoreProvider());
        // The provider is registered only for this block and removed by the name AndroidKeyStore
        // in finally, so other tests run without it.
        try {
            StoreUtils.setDefaultPassword(activity, "pw1");
            // The stored string must not contain the plain password, yet the next login dialog
            // must show it decrypted.
            assertFalse(activity.getSharedPreferences("default_info", 0).getString("password", "").contains("pw1"));
            dialog.dismiss();
            assertEquals("pw1", ((android.widget.EditText) view(showLogin(), "et_user_password")).getText().toString());
        } finally {
            Security.removeProvider("AndroidKeyStore");
        }
    }

    @Test
    public void guestLoginGivesTheSameGuestOnTheSameDevice() throws Exception {
        // Two guest logins on the same device must give the same user_id. calls is cleared so the
        // second wait matches the new onLogin, not the first.
        JSONObject first = guestLogin();
        assertEquals(first.getString("access_token"), Ju6Manager.getToken(activity));
        calls.clear();
        JSONObject second = guestLogin();
        assertEquals(first.getString("user_id"), second.getString("user_id"));
    }

    @Test
    public void wechatButtonShowsOnlyWithAnAppIdAndNeedsTheApp() {
        // Before any wx app id is set the button is INVISIBLE. After init and setWxAppId, a new
        // dialog shows it, and a click toasts that the client is not installed.
        assertEquals(View.INVISIBLE, view(showLogin(), "btn_wechat_login").getVisibility());
        Ju6Manager.init(activity, listener);
        ConfigUtils.setWxAppId("wx0123456789");
        Dialog dialog = showLogin();
        assertEquals(View.VISIBLE, view(dialog, "btn_wechat_login").getVisibility());
        click(dialog, "btn_wechat_login");
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void qqLoginGoesOnToGuestRegistrationAndCancelFails() {
        // With a qq app id set, the button is expected to end in a login through
        // mobile/user/anonymity_register. A BaseUiListener cancel then reports onLogin 1 with the
        // cancel text.
        ConfigUtils.setQqAppId("1100000");
        Dialog dialog = showLogin();
        click(dialog, "btn_qq_login");
        waitForCall("onLogin 0");
        assertTrue(requests.contains("mobile/user/anonymity_register"));
        new BaseUiListener().onCancel();
        assertTrue(calls.contains("onLogin 1 用户取消授权"));
    }

    @Test
    public void registerFromTheLoginDialogAndBack() {
        // The first registration of newcomer must succeed and store a token. The same name again
        // must fail with the server's toast. tv_go_login must then show a login dialog and close
        // the register one.
        click(showLogin(), "tv_go_register");
        Dialog register = latestDialog();
        assertTrue(register instanceof DialogRegister);
        type(register, "et_user_name", "newcomer");
        type(register, "et_user_password", "pw2");
        click(register, "btn_register");
        waitForCall("onRegister 0");
        assertTrue(Ju6Manager.getToken(activity) != null);

        Ju6Manager.showRegisterUI(activity);
        register = latestDialog();
        type(register, "et_user_name", "newcomer");
        type(register, "et_user_password", "other");
        click(register, "btn_register");
        waitForCall("onRegister 1");
        assertEquals("用户名已被注册", ShadowToast.getTextOfLatestToast());
        click(register, "tv_go_login");
        assertTrue(latestDialog() instanceof DialogLogin);
        assertFalse(register.isShowing());
    }

    @Test
    public void helpAndFindPasswordOpenCustomerService() {
        Dialog login = showLogin();
        // Both links must open a DialogWeb on the contact service page, with the server URL put in
        // front of the relative path.
        for (String link : new String[]{"tv_help", "tv_find_password"}) {
            click(login, link);
            Dialog web = latestDialog();
            assertTrue(web instanceof DialogWeb);
            WebView webView = (WebView) view(web, "wv_content");
            assertEquals(serverUrl + "mobile/home/contact_service", shadowOf(webView).getLastLoadedUrl());
            web.dismiss();
        }
    }

    @Test
    public void getUidAsksTheServerOnlyWhenLoggedIn() throws Exception {
        // While logged out, getUid must answer at once with status 1 and null data, sending no
        // request. After a guest login it must return the server's user_id and store it.
        Ju6Manager.getUid(activity);
        assertEquals("onGetUid 1 null", calls.get(calls.size() - 1));
        assertTrue(requests.isEmpty());

        String uid = guestLogin().getString("user_id");
        Ju6Manager.getUid(activity);
        assertEquals("onGetUid 0 " + uid, waitForCall("onGetUid 0"));
        assertEquals(uid, StoreUtils.getUid(activity));
    }

    @Test
    public void guestUpgradeFromThePayPreload() throws Exception {
        guestLogin();
        // With an update date stored, showPayUI is expected to open DialogUserUpdateTips and clear
        // the date. The upgraded name and password must then work for a normal login after logout.
        StoreUtils.setUpdateDate(activity, "2026-12-01");
        OrderInfo order = new OrderInfo();
        order.put("money", "6");
        Ju6Manager.showPayUI(activity, order);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof DialogUserUpdateTips);
        assertEquals("", StoreUtils.getUpdateDate(activity));

        Dialog tips = latestDialog();
        type(tips, "et_user_name", "keeper");
        type(tips, "et_user_password", "pw3");
        click(tips, "btn_submit");
        waitUntil(() -> !tips.isShowing());
        Ju6Manager.logout(activity);
        calls.clear();
        login("keeper", "pw3");
        waitForCall("onLogin 0");
    }

    @Test
    public void unknownTokenIsRefreshedOrLogsOut() throws Exception {
        // The registration data with its access_token replaced: getUid must still end in onLogin 0
        // with a new token.
        JSONObject data = serverPost("mobile/user/register", "username=refresher&password=pw4").getJSONObject("data");
        StoreUtils.setUserInfo(activity, data.put("access_token", "expired"));
        Ju6Manager.getUid(activity);
        waitForCall("onLogin 0");
        assertNotEquals("expired", Ju6Manager.getToken(activity));

        // With only a bad access token stored, the same call must log out instead, clear the token
        // and show login.
        StoreUtils.clearUserInfo(activity);
        StoreUtils.setUserInfo(activity, new JSONObject().put("access_token", "expired").put("token_type", "Bearer"));
        Ju6Manager.getUid(activity);
        waitForCall("onLogout 0");
        assertNull(Ju6Manager.getToken(activity));
        assertTrue(latestDialog() instanceof DialogLogin);
    }

    @Test
    public void logoutClearsTheUserAndShowsLogin() throws Exception {
        // Logout must clear both the token and the refresh token, show login and report onLogout
        // 0.
        guestLogin();
        Ju6Manager.logout(activity);
        assertNull(Ju6Manager.getToken(activity));
        assertEquals("", StoreUtils.getRefreshToken(activity));
        assertTrue(latestDialog() instanceof DialogLogin);
        assertTrue(calls.contains("onLogout 0"));
    }
}
