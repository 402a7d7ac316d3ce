/*
 * Shows each failed Volley request to the user as a short toast of the error's text, using the
 * context given at construction.
 */
package com.talravik.catalog.account;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import kotlin.text.StringsKt;

public final class EnquiryErrorListener implements Response.ErrorListener {
    public final Context context;

    public EnquiryErrorListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        // Any failure, including a timeout once retries run out, is shown as the error's toString
        // text.
        Toast.makeText(this.context, volleyError.toString(), Toast.LENGTH_SHORT).show();
        StringsKt.contains(volleyError.toString(), "AuthFailureError", false);
    }
}
