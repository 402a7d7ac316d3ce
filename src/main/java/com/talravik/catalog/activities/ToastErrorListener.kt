/*
 * Volley error listener that shows each failed request's error, as its toString text, in a short
 * toast on the given context.
 */
package com.talravik.catalog.activities

import android.content.Context
import android.widget.Toast
import com.android.volley.Response
import com.android.volley.VolleyError

class ToastErrorListener(private val context: Context) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError?) {
        Toast.makeText(context, error.toString(), Toast.LENGTH_SHORT).show()
        if (error.toString().contains("AuthFailureError")){

        }
    }
}
