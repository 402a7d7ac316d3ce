package com.talravik.catalog.activities;

import app.catalog.Checks;
import app.catalog.ResultListener;

import org.json.JSONObject;

public final class PermissionResultCallback implements ResultListener {

	@Override
	public void onSuccess(final JSONObject jsonObject) {
		Checks.checkNotNullParameter(jsonObject, "jsonObject");
	}

	@Override
	public void onError(final String error) {
		Checks.checkNotNullParameter(error, "error");
	}
}
