/*
 * Order fields for the pay dialog; put adds body parameters, and the first value for a key is
 * kept.
 */
package com.dalvero.app;

import com.dalvero.app.http.RequestParams;

public class OrderInfo extends RequestParams {
	public void put(String key, String value){
		addBodyParameter(key, value);
	}
	
}
