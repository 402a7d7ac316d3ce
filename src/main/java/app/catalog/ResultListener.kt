package app.catalog

import org.json.JSONException
import org.json.JSONObject

/**
 * Receives the outcome of one server request: the reply object, or the error text.
 */
interface ResultListener {
    @Throws(JSONException::class)
    fun onSuccess(jsonObject: JSONObject)

    fun onError(error: String)
}
