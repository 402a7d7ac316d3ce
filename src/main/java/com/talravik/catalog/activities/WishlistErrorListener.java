/*
 * Volley error listener for wishlist requests; it shows the error's string form as a short toast,
 * using the context passed at construction.
 */
package com.talravik.catalog.activities;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import kotlin.text.StringsKt;

public final class WishlistErrorListener implements Response.ErrorListener {
	public final Context context;

	public WishlistErrorListener(Context context) {
		this.context = context;
	}

	@Override
	public final void onErrorResponse(VolleyError error) {
		Toast.makeText(this.context, error.toString(), Toast.LENGTH_SHORT).show();
		StringsKt.contains(error.toString(), "AuthFailureError", false);
	}
}
