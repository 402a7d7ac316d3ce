package com.talravik.catalog.account;

import android.util.Log;

import app.catalog.nk;

import org.json.JSONException;
import org.json.JSONObject;

public final class EnquiryResponseListener<T> implements nk.b<JSONObject> {
    public static final EnquiryResponseListener instance = new EnquiryResponseListener();

    @Override
    public final void a(JSONObject jSONObject) {
        try {
            // Lets the JSONException handler compile.
            if (false) {
                throw (JSONException) null;
            }
            Log.v("pair", jSONObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
