package com.talravik.catalog.activities;

import android.content.Context;
import android.util.Log;

import app.catalog.JsonObjectRequest;
import app.catalog.ObjectRef;
import app.catalog.Response;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class ShareParamsRequest extends JsonObjectRequest {

	public ShareParamsRequest(ObjectRef url, JSONObject body, Context context, int method, String url2, JSONObject jsonBody, Response.ResponseListener responseListener, Response.ErrorListener errorListener) {
		super(method, url2, jsonBody, responseListener, errorListener);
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
