/*
 * Collects the form fields that MyHttpClient sends. String fields sit in a TreeMap so their keys
 * come out in sorted order, and file lists sit in a HashMap. The constructor fills in common
 * fields that every request shares: SDK type, app id, channel, device id, model and network.
 * Because the first value for a key is kept, these fields cannot be overridden later.
 */
package com.dalvero.app.http;

import android.os.Build;

import com.dalvero.app.http.core.utils.ParamSign;
import com.dalvero.app.utils.ConfigUtils;
import com.dalvero.app.utils.Constants;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class RequestParams {
	private TreeMap<String, String> stringParams;
	private Map<String, List<File>> fileParams;

	public RequestParams() {
		addBodyParameter("sdk_type", Constants.SDK_TYPE);
		addBodyParameter("app_id", ConfigUtils.getAppId());
		addBodyParameter("channel", ConfigUtils.getPromoteId());
		addBodyParameter("device_id", ConfigUtils.getUniqueID());
		addBodyParameter("model",Build.BRAND+" "+Build.MODEL);
		// The Wi-Fi name and id are used when they are set and not empty; otherwise the general
		// network state is sent.
		if(ConfigUtils.getWifiNameAndID()==null||ConfigUtils.getWifiNameAndID().equals("")){
			addBodyParameter("network", ConfigUtils.getNetworkState());
		}else{
			addBodyParameter("network", ConfigUtils.getWifiNameAndID());
		}
	}

	public void addBodyParameter(String key, String value) {
		// A null key or value is dropped without notice.
		if (key != null && value != null) {
			if (stringParams == null) {
				stringParams = new TreeMap<String, String>();
			}
			// The first value wins: for example, adding app_id again after construction has no
			// effect when ConfigUtils supplied a non-null app id.
			if(!stringParams.containsKey(key)){
				stringParams.put(key, value);
			}
			
		}
	}

	public void addBodyParameter(String key, List<File> value) {
		// Unlike string fields, a later list replaces an earlier one for the same key; a null list
		// is ignored.
		if (value != null) {
			if (fileParams == null) {
				fileParams = new HashMap<String, List<File>>();
			}
			fileParams.put(key, value);
		}
	}

	public TreeMap<String, String> getStringParameter() {
		return stringParams;
	}

	public Map<String, List<File>> getFileParameter() {
		return fileParams;
	}

	/**
	 * Writes key=value& pairs in sorted key order and then the sign over the same map, so {a=1,
	 * b=2} becomes "a=1&b=2&sign=…"; values are not URL-encoded.
	 */
	public String getUrlStr(){
		StringBuffer buffer = new StringBuffer();
		for (Iterator<String> iterator = stringParams.keySet().iterator(); iterator.hasNext();) {
			String key = iterator.next();
			buffer.append(key + "=" + stringParams.get(key) + "&");
		}
		buffer.append("sign=" + ParamSign.getSign(stringParams));
		return buffer.toString();
	}
}
