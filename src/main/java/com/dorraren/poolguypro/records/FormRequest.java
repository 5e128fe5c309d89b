/*
 * Pairs a target URL with an ordered list of Apache HttpClient name-value pairs, which are added
 * one at a time to build a form request.
 */
package com.dorraren.poolguypro.records;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FormRequest {
	private String url;
	private List<NameValuePair> params;

	public FormRequest(String url) {
		this.url = url;
		params = null;
	}

	public List<NameValuePair> getParams() {
		return params;
	}

	public void addParam(String key, String value) {
		// A pair with a null key or null value is dropped silently. Until one pair is kept,
		// getParams returns null rather than an empty list.
		if (key != null && value != null) {
			if (params == null) {
				params = new ArrayList<NameValuePair>();
			}
			params.add(new BasicNameValuePair(key, value));
		}
	}

	public String getUrl() {
		return url;
	}
}
