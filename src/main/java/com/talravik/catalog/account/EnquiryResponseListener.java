/*
 * Receives the JSON reply to a successful Volley request and logs its text at verbose level under
 * the "pair" tag.
 */
package com.talravik.catalog.account;

import android.util.Log;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

public final class EnquiryResponseListener<T> implements Response.Listener<JSONObject> {
    /**
     * One shared instance serves every request, since the listener holds no state; NeedTaxi passes
     * it to each enquiry.
     */
    public static final EnquiryResponseListener instance = new EnquiryResponseListener();

    @Override
    public final void onResponse(JSONObject response) {
        try {
            // Lets the JSONException handler compile.
            if (false) {
                throw (JSONException) null;
            }
            Log.v("pair", response.toString());
        } catch (JSONException e) {
            // A JSONException is only printed, so the callback never throws.
            e.printStackTrace();
        }
    }
}
