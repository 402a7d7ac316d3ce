/*
 * Listener for the login started after a wishlist permission error; each callback only null-checks
 * its argument and discards the result.
 */
package com.talravik.catalog.activities;

import kotlin.jvm.internal.Intrinsics;
import app.catalog.ResultListener;

import org.json.JSONObject;

public final class PermissionResultCallback implements ResultListener {

	@Override
	public void onSuccess(final JSONObject jsonObject) {
		Intrinsics.checkNotNullParameter(jsonObject, "jsonObject");
	}

	@Override
	public void onError(final String error) {
		Intrinsics.checkNotNullParameter(error, "error");
	}
}
