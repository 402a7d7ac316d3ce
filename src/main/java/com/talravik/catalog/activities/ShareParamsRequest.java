/*
 * JsonObjectRequest used to POST the wishlist JSON body; it passes its arguments straight to
 * Volley and overrides headers and form parameters to return new empty maps, logging the empty
 * parameter map under the "params" tag.
 */
package com.talravik.catalog.activities;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class ShareParamsRequest extends JsonObjectRequest {

	public ShareParamsRequest(int method, String url, JSONObject jsonBody, Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
		super(method, url, jsonBody, responseListener, errorListener);
	}

	@Override
	public Map<String, String> getHeaders() {
		return new HashMap<>();
	}

	@Override
	public Map<String, String> getParams() {
		HashMap<String, String> params = new HashMap<>();
		Log.d("params", params.toString());
		return params;
	}
}
