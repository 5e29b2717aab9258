/*
 * Sends a signed form POST through MyOkHttpClient. A relative path is first prefixed with the
 * server address. A call that needs a token stops early and logs out when no one is logged in. The
 * sign is then added over the string fields, and the request goes out with accept, SDK version and
 * authorization headers.
 */
package com.dalvero.app.http;

import android.content.Context;
import android.util.Log;

import com.dalvero.app.http.core.builder.PostFormBuilder;
import com.dalvero.app.http.core.client.MyOkHttpClient;
import com.dalvero.app.http.core.utils.ParamSign;
import com.dalvero.app.utils.ConfigUtils;
import com.dalvero.app.utils.LoginUtil;

public class MyHttpClient {



	public static void post(String url, boolean needToken,
                            RequestParams params, HttpCallBack httpCallBack) {
		// Any URL that contains "http" is used as given; anything else is treated as a path and
		// appended to the server URL.
		if (!url.contains("http")) {
			url = ConfigUtils.getServerUrl() + url;
		}
		Context context = httpCallBack.getContext();
		if (needToken) {
			// Returning here means no request is made, so the callback only has its dialog
			// dismissed and neither onSuccess nor onFailure runs.
			if (!LoginUtil.isLogin(context)) {
				httpCallBack.dismissDialog();
				LoginUtil.logout(context);
				return;
			}
		}
		// The sign covers every string field added so far, so all fields must be in params before
		// post is called.
		params.addBodyParameter("sign", ParamSign.getSign(params.getStringParameter() ));
		PostFormBuilder form = MyOkHttpClient
				.post()
				.url(url)
				.params(params.getStringParameter())
				.files(params.getFileParameter());
				form.addHeader("Accept", "application/json");
				form.addHeader("SdkVersion", ConfigUtils.SdkVersion);
				form.addHeader("Authorization",LoginUtil.getAuthorization(context));
				form.build().execute(httpCallBack);
		// The logged parameters now include the sign added above.
		if (ConfigUtils.isDebugMode()) {
			Log.i("json_param", "url=" + url + ","
					+ params.getStringParameter().toString());
		}
	}



}
