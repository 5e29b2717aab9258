/*
 * Robolectric tests of the game-facing calls. They cover init and the floating button, createRole,
 * pay on each channel, user centre, customer service, error reports, the floating menu with drag,
 * dialog rebuild and destroy. Time-based UI work is advanced with idleFor on the main looper's
 * clock, and server answers are awaited with waitForCall and waitUntil. Results are read from the
 * recorded listener calls, the request list, toasts, shown dialogs and the views in the window
 * manager.
 */
package com.dalvero.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalvero.app.ui.DialogBase;
import com.dalvero.app.ui.DialogLogin;
import com.dalvero.app.ui.DialogPay;
import com.dalvero.app.ui.DialogWeb;
import com.dalvero.app.utils.ConfigUtils;
import com.dalvero.app.utils.ResourceUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

public class GameJobsTest extends SdkTestBase {

    /**
     * Advances the main looper's clock by millis and runs everything that comes due, so delayed
     * posts and animations finish without real waiting.
     */
    private static void idleFor(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * True only when the latest dialog is a DialogWeb that is showing; it serves as a waitUntil
     * condition.
     */
    private static boolean webShowing() {
        return ShadowDialog.getLatestDialog() instanceof DialogWeb && ShadowDialog.getLatestDialog().isShowing();
    }

    @Test
    public void initShowsOrLeavesTheFloatingButtonAndReportsFailure() {
        // Removes any earlier floating button first, so the count below starts from zero.
        Ju6Manager.removeFloatView();
        Ju6Manager.init(activity, listener);
        // With float Y in the init reply, exactly one floating button is added. After
        // removeFloatView the test advances 2500 ms before expecting the button gone.
        assertEquals("onInitSDK 0 {\"code\":\"1\",\"data\":{\"float\":\"Y\"}}", waitForCall("onInitSDK"));
        assertEquals(1, floatViews().size());
        Ju6Manager.removeFloatView();
        idleFor(2500);
        assertTrue(floatViews().isEmpty());

        // This server answers float N: init still reports status 0 but adds no button.
        ConfigUtils.setServerUrl(noFloatServerUrl);
        Ju6Manager.init(activity, listener);
        assertEquals("onInitSDK 0 {\"code\":\"1\",\"data\":{\"float\":\"N\"}}", waitForCall("onInitSDK 0 {\"code\":\"1\",\"data\":{\"float\":\"N"));
        assertTrue(floatViews().isEmpty());

        // Port 1 on localhost is expected to refuse the connection, so init must report status 1.
        ConfigUtils.setServerUrl("http://127.0.0.1:1/");
        Ju6Manager.init(activity, listener);
        waitForCall("onInitSDK 1");
    }

    @Test
    public void createRoleNeedsALogin() throws Exception {
        // While logged out, createRole must send nothing and open login. Once logged in, the
        // answer must carry the role id, the role name and the user id.
        Ju6Manager.createRole(activity, "s1", "hero");
        assertTrue(requests.isEmpty());
        assertTrue(latestDialog() instanceof DialogLogin);

        String uid = loginAs("roleplayer").getString("user_id");
        Ju6Manager.createRole(activity, "s1", "hero");
        String call = waitForCall("onCreateRole 0");
        assertTrue(call.contains("\"role_id\":\"s1\"") && call.contains("\"role_name\":\"hero\"") && call.contains(uid));
    }

    @Test
    public void payOpensThePayPageOfTheOrderOnEachChannel() throws Exception {
        loginAs("payer");
        // Each of the three channels is tried with the same order: money 6, role hero, product
        // gems.
        for (String channel : new String[]{"rb_wx", "rb_aliy", "rb_liubi"}) {
            OrderInfo order = new OrderInfo();
            order.put("money", "6");
            order.put("role", "hero");
            order.put("product", "gems");
            Ju6Manager.showPayUI(activity, order);
            Dialog pay = latestDialog();
            assertTrue(pay instanceof DialogPay);
            assertEquals("6", ((TextView) view(pay, "tv_payment_money")).getText().toString());
            assertEquals("hero", ((TextView) view(pay, "tv_payment_current_account")).getText().toString());
            // Waits until exactly one shown dialog is still showing before the channel is chosen.
            waitUntil(() -> ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count() == 1);
            ((RadioButton) view(pay, channel)).setChecked(true);
            requests.clear();
            click(pay, "btn_submit");
            // rb_liubi first asks for confirmation in an AlertDialog and sends no request until
            // the positive button is pressed.
            if (channel.equals("rb_liubi")) {
                AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
                assertTrue(confirm.isShowing() && requests.isEmpty());
                confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
            // Submitting must close the pay dialog and open a DialogWeb on the server's pay page
            // for the new order. Fetching that URL must show amount 6 and an unpaid status.
            waitUntil(GameJobsTest::webShowing);
            assertFalse(pay.isShowing());
            String payUrl = loadedUrl(ShadowDialog.getLatestDialog());
            assertTrue(payUrl.startsWith(serverUrl + "mobile/pay/page?order="));
            String page = new String(new URL(payUrl).openStream().readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(page.contains("金额 6") && page.contains("未支付"));
            ShadowDialog.getLatestDialog().dismiss();
        }
        // An empty order still opens the pay dialog, and iv_close closes it.
        Ju6Manager.showPayUI(activity, new OrderInfo());
        Dialog pay = latestDialog();
        click(pay, "iv_close");
        assertFalse(pay.isShowing());
    }

    @Test
    public void payLoggedOutShowsLogin() {
        // While logged out, showPayUI must report onLogout 0 and leave a login dialog showing.
        Ju6Manager.showPayUI(activity, new OrderInfo());
        assertTrue(calls.contains("onLogout 0"));
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof DialogLogin && d.isShowing()));
    }

    @Test
    public void userCentreNeedsALoginAndSendsTheToken() throws Exception {
        // While logged out, the user centre only toasts 请登录 and opens no web dialog. Once logged
        // in, it loads the user centre page with "Bearer " plus the token as Authorization. That
        // header shows the DialogWeb was opened in mode 1.
        Ju6Manager.goUserCenter(activity);
        assertEquals("请登录", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof DialogWeb);

        String token = loginAs("centre").getString("access_token");
        Ju6Manager.goUserCenter(activity);
        WebView webView = (WebView) view(latestDialog(), "wv_content");
        assertEquals(serverUrl + "mobile/home/user_center", shadowOf(webView).getLastLoadedUrl());
        assertEquals("Bearer " + token, shadowOf(webView).getLastAdditionalHttpHeaders().get("Authorization"));
    }

    @Test
    public void customerServiceOpensItsPage() {
        Ju6Manager.goService(activity);
        assertEquals(serverUrl + "mobile/home/contact_service", loadedUrl(latestDialog()));
    }

    @Test
    public void errorReportToastsTheServerStatusAndDebugModeLogsIt() {
        // In debug mode the request params and the JSON reply are expected under the log tags
        // json_param and json. The toast echoes the server's count message.
        Ju6Manager.setDebugMode(true);
        Ju6Manager.errors(activity, "NullPointerException at level 3");
        waitUntil(() -> "已记录错误报告1条".equals(ShadowToast.getTextOfLatestToast()));
        Ju6Manager.setDebugMode(false);
        assertTrue(ShadowLog.getLogsForTag("json_param").get(0).msg.contains("error=NullPointerException at level 3"));
        assertTrue(ShadowLog.getLogsForTag("json").get(0).msg.contains("已记录错误报告1条"));
    }

    /**
     * Sends a single-pointer touch at (x, 10), with both down time and event time set to now.
     */
    private void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 10, 0));
    }

    @Test
    public void floatingButtonMenuDragAndRemove() throws Exception {
        loginAs("floater");
        View button = floatViews().get(0);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) button.getLayoutParams();
        // A click opens the popup menu within 400 ms of clock. Its window x must equal the
        // button's x plus its width, so the menu sits right beside the button.
        button.performClick();
        idleFor(400);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        WindowManager.LayoutParams menuParams = (WindowManager.LayoutParams) menu.getContentView().getRootView().getLayoutParams();
        assertEquals(params.x + params.width, menuParams.x);
        // Both menu entries open a DialogWeb. The last one dismissed is the user centre page,
        // which the check after the loop relies on.
        for (String entry : new String[]{"iv_service", "iv_user"}) {
            menu.getContentView().findViewById(ResourceUtil.getIdResIDByName(activity, entry)).performClick();
            assertTrue(webShowing());
            ShadowDialog.getLatestDialog().dismiss();
        }
        assertTrue(loadedUrl(ShadowDialog.getLatestDialog()).endsWith("mobile/home/user_center"));
        // A second click on the button closes the menu.
        button.performClick();
        idleFor(400);
        assertFalse(menu.isShowing());

        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        int startX = params.x;
        touch(button, MotionEvent.ACTION_DOWN, 10);
        // The finger travels 3 * move, and the button's x is expected to move by move. For
        // example, a 1080 px wide screen gives move 720, a touch at 2170 and x raised by 720.
        int move = screenWidth * 2 / 3;
        touch(button, MotionEvent.ACTION_MOVE, 10 + 3 * move);
        assertEquals(startX + move, params.x);
        // After release and 2500 ms, x is expected at the right edge with 40% of the button off
        // screen. For example, 1080 - 100 * 0.4 gives 1040.
        touch(button, MotionEvent.ACTION_UP, 10 + 3 * move);
        idleFor(2500);
        assertEquals((int) (screenWidth - params.width * 0.4), params.x);

        button.performClick();
        idleFor(400);
        menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Removing the button must also close its open menu.
        Ju6Manager.removeFloatView();
        assertTrue(floatViews().isEmpty());
        assertFalse(menu.isShowing());
        // Shown again with showFloatView(-1, 180). A click followed at once by removal must still
        // leave no popup showing after 400 ms.
        Ju6Manager.showFloatView(activity, -1, 180);
        floatViews().get(0).performClick();
        Ju6Manager.removeFloatView();
        idleFor(400);
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void rebuildMakesShowingDialogsAgainOnTheInitContext() {
        // With a DialogWeb and a login dialog both showing, rebuildDialog is expected to close
        // both. It must show new instances on the init activity, the web one with the same raw
        // URL.
        Ju6Manager.goService(activity);
        DialogWeb web = (DialogWeb) latestDialog();
        Ju6Manager.showLoginUI(activity);
        Dialog login = latestDialog();
        Ju6Manager.rebuildDialog();
        assertFalse(web.isShowing() || login.isShowing());
        DialogBase newLogin = (DialogBase) latestDialog();
        assertTrue(newLogin instanceof DialogLogin);
        assertNotSame(login, newLogin);
        assertSame(activity, newLogin.getActivity());
        DialogWeb newWeb = (DialogWeb) ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof DialogWeb && d.isShowing()).findFirst().get();
        assertEquals(web.getUrl(), newWeb.getUrl());
    }

    @Test
    public void destroyReportsExit() {
        // destroy must produce exactly one call, onExit 0.
        Ju6Manager.destroy();
        assertEquals("[onExit 0]", calls.toString());
    }
}
