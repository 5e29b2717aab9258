package com.dalvero.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.dalvero.app.Listener.CallbackListener;
import com.dalvero.app.utils.ConfigUtils;
import com.dalvero.app.utils.ResourceUtil;
import com.dalvero.app.utils.StoreUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import server.Ju6Server;

/**
 * Starts the stand-in server in this JVM, sets ConfigUtils as a game does, inits the SDK on a new
 * activity and records what the game's CallbackListener gets.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    static final List<String> requests = new CopyOnWriteArrayList<>();
    static String serverUrl;
    static String noFloatServerUrl;
    protected final List<String> calls = new CopyOnWriteArrayList<>();
    protected Activity activity;

    protected final CallbackListener listener = new CallbackListener() {
        public void onInitSDK(int statusCode, Object data) { calls.add("onInitSDK " + statusCode + " " + data); }
        public void onLogin(int statusCode, Object data) { calls.add("onLogin " + statusCode + " " + data); }
        public void onCreateRole(int statusCode, Object data) { calls.add("onCreateRole " + statusCode + " " + data); }
        public void onLogout(int statusCode) { calls.add("onLogout " + statusCode); }
        public void onGetUid(int statusCode, Object data) { calls.add("onGetUid " + statusCode + " " + data); }
        public void onRegister(int statusCode, Object data) { calls.add("onRegister " + statusCode + " " + data); }
        public void onPay(int statusCode) { calls.add("onPay " + statusCode); }
        public void onExit(int statusCode) { calls.add("onExit " + statusCode); }
    };

    static String startServer(boolean floatOn) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        Ju6Server handler = new Ju6Server(floatOn);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().getPath().substring(1));
            handler.handle(exchange);
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @Before
    public void setUpSdk() throws IOException {
        if (serverUrl == null) {
            serverUrl = startServer(true);
            noFloatServerUrl = startServer(false);
        }
        ConfigUtils.setServerUrl(serverUrl);
        ConfigUtils.setAppId("1001");
        ConfigUtils.setAppKey("app-key");
        ConfigUtils.setClientId("2");
        ConfigUtils.setClientSecret("secret");
        ConfigUtils.setPromoteId("3");
        ConfigUtils.setWxAppId("");
        ConfigUtils.setQqAppId("");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Ju6Manager.init(activity, listener);
        waitForCall("onInitSDK");
        requests.clear();
        calls.clear();
    }

    @After
    public void removeFloat() {
        try {
            Ju6Manager.removeFloatView();
        } catch (RuntimeException noneShown) {
        }
    }

    /** Posts a form straight to the stand-in server, as another device would. */
    static JSONObject serverPost(String path, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl + path).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        JSONObject answer = new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        requests.clear();
        return answer;
    }

    /** Registers a user on the stand-in server and stores its tokens as a sign-in would. */
    protected JSONObject loginAs(String name) throws Exception {
        JSONObject data = serverPost("mobile/user/register", "username=" + name + "&password=pw").getJSONObject("data");
        StoreUtils.setUserInfo(activity, data);
        return data;
    }

    /** Lets the main looper run until the condition holds; fails after five seconds. */
    protected static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    protected String waitForCall(String prefix) {
        waitUntil(() -> calls.stream().anyMatch(c -> c.startsWith(prefix)));
        return calls.stream().filter(c -> c.startsWith(prefix)).findFirst().get();
    }

    protected static Dialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** The floating buttons added to the activity's window. */
    protected List<View> floatViews() {
        ShadowWindowManagerImpl windowManager = Shadow.extract(activity.getWindowManager());
        int id = ResourceUtil.getIdResIDByName(activity, "layout_main");
        return windowManager.getViews().stream().filter(v -> v.getId() == id).collect(Collectors.toList());
    }

    protected View view(Dialog dialog, String name) {
        return dialog.findViewById(ResourceUtil.getIdResIDByName(activity, name));
    }

    protected String loadedUrl(Dialog dialog) {
        return shadowOf((WebView) view(dialog, "wv_content")).getLastLoadedUrl();
    }

    protected void type(Dialog dialog, String name, String text) {
        ((EditText) view(dialog, name)).setText(text);
    }

    protected void click(Dialog dialog, String name) {
        view(dialog, name).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
