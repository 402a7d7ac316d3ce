/*
 * A ResultListener whose success and error callbacks both take no action.
 */
package com.talravik.catalog.activities

import app.catalog.ResultListener
import org.json.JSONObject

class PermissionCallback: ResultListener {
    override fun onSuccess(response: JSONObject) {
    }

    override fun onError(error: String) {
    }
}
