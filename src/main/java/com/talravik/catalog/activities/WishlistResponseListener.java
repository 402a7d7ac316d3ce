/*
 * Handles a successful wishlist response. If the JSON has an "error" string containing
 * "permission" (case-sensitive, since ignoreCase is false), it starts a login through CartApi with
 * a PermissionResultCallback. Other responses are ignored, and JSON errors are only printed.
 */
package com.talravik.catalog.activities;

import android.content.Context;

import app.catalog.CartApi;
import kotlin.jvm.internal.Intrinsics;
import com.android.volley.Response;
import kotlin.text.StringsKt;

import org.json.JSONException;
import org.json.JSONObject;

public final class WishlistResponseListener<T> implements Response.Listener<JSONObject> {
	public final Context context;

	public WishlistResponseListener(Context context) {
		this.context = context;
	}

	@Override
	public final void onResponse(JSONObject jsonObject) {

		try {
			if (jsonObject.has("error")) {
				String error = jsonObject.getString("error");
				Intrinsics.checkNotNullExpressionValue(error, "jsonObject.getString(\"error\")");
				if (StringsKt.contains(error, "permission", false)) {
					CartApi.RequestHelper.login(this.context, new PermissionResultCallback());
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
