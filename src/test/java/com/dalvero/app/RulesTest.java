package com.dalvero.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalvero.app.http.HttpCallBack;
import com.dalvero.app.http.RequestParams;
import com.dalvero.app.http.core.utils.ParamSign;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

public class RulesTest extends SdkTestBase {

    @Test
    public void httpCallBackRoutesByCode() {
        List<String> seen = new ArrayList<>();
        HttpCallBack callBack = new HttpCallBack(activity, false) {
            public void onSuccess(JSONObject response) { seen.add("success"); }
            public void onFailure(JSONObject json) { seen.add("failure " + json.optString("code")); }
            public void onFailure(Exception e, String str) { seen.add("error " + str); }
        };
        callBack.onResponse("{\"code\":\"1\",\"data\":{}}", 0);
        callBack.onResponse("{\"code\":\"1003\",\"error\":\"busy\"}", 0);
        assertEquals("busy", ShadowToast.getTextOfLatestToast());
        callBack.onResponse("{}", 0);
        callBack.onError(null, new Exception("not json"), 0);
        callBack.onError(null, new java.net.SocketTimeoutException(), 0);
        assertTrue(calls.isEmpty());
        callBack.onError(null, new Exception("{\"code\":\"1002\"}"), 0);
        assertEquals(Arrays.asList("success", "failure 1003", "failure ", "error not json", "error null", "error {\"code\":\"1002\"}"), seen);
        assertEquals(Arrays.asList("onLogout 0"), calls);
    }

    @Test
    public void requestParamsKeepFirstValuesDropNullsAndSignLast() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("app_id", "other");
        params.addBodyParameter("empty", (String) null);
        assertEquals("1001", params.getStringParameter().get("app_id"));
        assertFalse(params.getStringParameter().containsKey("empty"));
        assertFalse(params.getStringParameter().containsKey("network"));
        String url = params.getUrlStr();
        assertTrue(url.startsWith("app_id=1001&channel=3&device_id="));
        assertTrue(url.endsWith("&sign=" + ParamSign.getSign(params.getStringParameter())));
    }

    @Test
    public void signIsTheMd5OfTheSortedPairsAndTheAppKey() {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("b", "2");
        params.put("app_id", "1001");
        // md5("app_id=1001&b=2app-key")
        assertEquals("9a5b6b1daf413cfb5bfaf3e8a670b0c8", ParamSign.getSign(params));
    }
}
