/*
 * Sends requests to the shop's API and reports each outcome to a ResultListener, either through
 * onSuccess with a JSONObject or through onError with a message. Raw requests go through
 * requestForActivity or sendRequest. These build a CartApi whose constructor starts a RequestTask
 * at once: the task writes the data on a background thread and parses the reply in onPostExecute
 * on the main thread. login, postJson and postString go through the Volley queue from
 * NetworkSingleton with a 3000 ms starting timeout and three retries. On an "error_permission"
 * reply, postJson and postString call login to store a fresh token and then send themselves again.
 */
package app.catalog

import android.app.Activity
import android.content.Context
import android.os.AsyncTask
import android.util.Log
import android.widget.Toast
import com.android.volley.AuthFailureError
import com.android.volley.Cache
import com.android.volley.DefaultRetryPolicy
import com.android.volley.NetworkResponse
import com.android.volley.ParseError
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.StringRequest
import com.talravik.catalog.base.GlobalsClass
import org.json.JSONException
import org.json.JSONObject
import java.io.BufferedReader
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.io.UnsupportedEncodingException
import java.net.URL
import java.nio.charset.Charset

/**
 * Each instance is one request. It can only be built through sendRequest, and its private
 * constructor starts the network task, so nothing has to be called on it afterwards.
 */
class CartApi {
    private val listener: ResultListener
    private val data: String?
    private var activity: Activity? = null

    /**
     * A null activity leaves the activity field at null. A null url is passed on to the task,
     * where URL() throws, and the listener then receives onError.
     */
    private constructor(activity: Activity?, data: String?, url: String?, listener: ResultListener) {
        if (activity != null) {
            this.activity = activity
        }
        this.data = data
        this.listener = listener
        // The task starts before the constructor returns, so data and listener must already be
        // assigned above it.
        RequestTask().execute(url)
    }

    /**
     * As an inner class, the task reads data and listener from its CartApi. failure carries an
     * exception caught on the worker thread over to onPostExecute on the main thread.
     */
    inner class RequestTask : AsyncTask<String?, Void?, String>() {
        private var failure: Exception? = null

        /**
         * If anything throws, the exception is kept in failure, and onPostExecute reports it
         * through onError.
         */
        override fun doInBackground(vararg strings: String?): String? {
            var responseString: String? = null
            try {
                // Only the first argument is read; the constructor passes exactly one URL.
                val url = URL(strings[0])
                val conn = url.openConnection()
                conn.useCaches = false
                conn.doOutput = true
                // A null or empty data sends no body, and the reply is still read below.
                if (data != null && data != "") {
                    Log.d("dataToSend", data)
                    val wr = OutputStreamWriter(conn.getOutputStream())
                    wr.write(data)
                    wr.flush()
                }
                // getInputStream sends the request if it has not gone out yet. It throws when the
                // connection fails or, for HTTP, on an error status, and that exception ends up in
                // failure.
                val reader = BufferedReader(InputStreamReader(conn.getInputStream()))
                val sb = StringBuilder()
                var line: String? = null
                // readLine strips line breaks, so the lines are joined without them: a reply of
                // "a\nb" becomes "ab".
                while (reader.readLine().also { line = it } != null) {
                    // Append server response in string
                    sb.append(line)
                }
                responseString = sb.toString()
            } catch (e: Exception) {
                failure = e
            }
            // Stays null whenever anything above threw.
            return responseString
        }

        override fun onPostExecute(result: String?) {
            super.onPostExecute(result)
            // A stored exception takes priority: onError gets its toString and no parsing is
            // tried.
            failure?.let { listener.onError(it.toString()); return }
            if (result != null) {
                Log.d("Response", result)
                val responseString: String
                // Any text before the first "{" is cut away, so "OK{\"a\":1}" becomes "{\"a\":1}".
                // Text with no "{" is kept as it is, and a reply starting with "[" becomes an
                // empty string.
                responseString = if (!result.startsWith("[")) {
                    if (!result.startsWith("{")) {
                        val start = result.indexOf("{")
                        if (start >= 0) result.substring(
                            start, result.length
                        ) else result
                    } else {
                        result
                    }
                } else ""
                // Only JSON objects reach onSuccess; onError is called only for a failed exchange
                // above. Arrays and other text are only logged, and a parse failure is only printed.
                try {
                    var jsonText = ""
                    // indexOf("{") is 0 here, so jsonText is the whole string. JSONObject throws
                    // unless that text is a single well-formed object.
                    if (responseString.startsWith("{")) {
                        jsonText = responseString.subSequence(
                            responseString.indexOf("{"), responseString.length
                        ).toString()
                        val jsonObject = JSONObject(jsonText)
                        // Any exception thrown inside the listener's onSuccess is also caught
                        // below and only printed.
                        listener.onSuccess(jsonObject)
                    } else if (responseString.startsWith("[")) {
                        jsonText = responseString.subSequence(
                            responseString.indexOf("["), responseString.length
                        ).toString()
                    }
                    Log.d("ss", jsonText)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    companion object RequestHelper {
        /**
         * POSTs the configured username and key as form parameters. A reply with "api_token" is
         * stored and then reported through onSuccess. A reply with "error" is only shown as a
         * toast, and the listener hears nothing. A failed request is toasted and reported
         * through onError.
         */
        fun login(context: Context, listener: ResultListener) {
            // Starting timeout per attempt, in milliseconds.
            val reqTime = 3000
            //setting request time
            val request: StringRequest = object : StringRequest(
                Method.POST, "https://api.shop.example/index.php?route=api/login/getSession",
                Response.Listener { response ->
                    try {
                        Log.v("token", "session response received")
                        // A reply that is not JSON throws here. It is only printed, and the
                        // listener is not told.
                        val jsonObject = JSONObject(response)
                        if (jsonObject.has("api_token")) {
                            val sessionNo = jsonObject.optString("api_token")
                            // The token is stored before onSuccess runs, so code in onSuccess that
                            // reads the stored token already sees the new value.
                            AppPrefs.putString(
                                    context,
                                    AppPrefs.tokenKey(),sessionNo
                            )
                            listener.onSuccess(jsonObject)
                        } else if (jsonObject.has("error")) {
                            // A JSON reply with neither "api_token" nor "error" is dropped without
                            // any notice.
                            Toast.makeText(context, jsonObject.optString("error").toString(), Toast.LENGTH_SHORT).show()
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                },
                Response.ErrorListener { error ->
                    Toast.makeText(context, error.toString(), Toast.LENGTH_SHORT).show()
                    if(error.toString().contains("AuthFailureError")){
                    }
                    listener.onError(error.toString())
                }) {
                @Throws(AuthFailureError::class)
                override fun getHeaders(): Map<String, String?> {
                    // No extra headers are set; the parameters below go in the form-encoded POST
                    // body.
                    return HashMap()
                }

                @Throws(AuthFailureError::class)
                override fun getParams(): Map<String, String> {
                    val params: MutableMap<String, String> = HashMap()
                    params["username"] = ApiConfig.username
                    params["key"] = ApiConfig.key
                    // Only the parameter names are logged, not the values.
                    Log.d("params",params.keys.toString())
                    return params
                }
            }
            // Allows up to three retries after the first attempt. Volley adds the timeout times
            // the multiplier on each retry, so with 1.0 the attempts wait 3000, 6000, 12000 and
            // 24000 ms.
            request.setRetryPolicy(DefaultRetryPolicy(reqTime, 3, 1.0f))
            // Login replies are never cached, so every call reaches the server.
            request.setShouldCache(false)
            NetworkSingleton.getInstance(context).addToRequestQueue(request)
        }

        /**
         * Without an activity no URL is looked up, so urlString stays null and the task reports
         * the failure through onError.
         */
        fun requestForActivity(activity: Activity?, data: String?, endpoint: Int, listener: ResultListener) {
            var urlString: String? = null
            if (activity != null) urlString = ApiConfig.getUrl(activity, endpoint)
            sendRequest(activity, data, urlString, listener)
        }

        fun sendRequest(activity: Activity?, data: String?, endpoint: String?, listener: ResultListener) {
            // The instance is not kept here. Its running inner task keeps a reference to it until
            // the reply has been handled.
            CartApi(activity, data, endpoint, listener)
        }

        /**
         * The body is sent as JSON, and the headers argument as the request's headers (getParams
         * returns it too, though a JSON request never reads its params).
         */
        fun postJson(url: String, body: JSONObject?, headers: HashMap<String, String>?, context: Context, listener: ResultListener) {
            val reqTime = 3000

            val request: JsonObjectRequest = object : JsonObjectRequest(
                Method.POST, url, body,
                Response.Listener { response ->
                    try {
                        Log.v("url", url)
                        Log.v("response", response.toString())
                        // On "error_permission" the cached entry for this URL is dropped and login
                        // runs. Once the new token is stored, the same body, headers and listener
                        // are sent again; a failed login reaches the listener's onError.
                        if(response.has("error") && response.getString("error")=="error_permission"){
                            NetworkSingleton.getInstance(context).invalidateCache(url)
                            RequestHelper.login(context, object : ResultListener {
                                override fun onSuccess(jsonObject: JSONObject) {
                                    var retryUrl = url
                                    // Only a URL that already carries "&api_token=" is rewritten.
                                    // Each such parameter, up to the next "&", is replaced by what
                                    // buildApiTokenParam returns, so in "…&api_token=old&x=1" the
                                    // "&x=1" part stays. A URL without the parameter is resent
                                    // unchanged.
                                    if(url.contains("&api_token=")){
                                        val urlWithNewToken = url.replace(Regex("&api_token=[^&]*")) { GlobalsClass.buildApiTokenParam(context) }
                                        retryUrl = urlWithNewToken
                                    }

                                    // Each further error_permission reply starts one more login
                                    // and resend.
                                    RequestHelper.postJson(retryUrl,body,headers,context,listener)
                                }

                                override fun onError(error: String) {
                                    Log.v("error", error.toString())
                                    listener.onError(error)
                                }
                            })
                        }else{
                            // Every other reply goes to onSuccess, including replies whose "error"
                            // has a different value.
                            listener.onSuccess(response)
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        Log.v("exception", e.message.toString())
                    }
                },
                Response.ErrorListener { error ->
                    Log.v("reserror", error.toString())
                    // Timeouts after the last retry, HTTP error statuses and ParseErrors from
                    // parseNetworkResponse all arrive here.
                    listener.onError(error.toString())
                }) {
                override fun parseNetworkResponse(response: NetworkResponse?): Response<JSONObject> {
                    try {
                        // Starts from the server's own cache headers when there are any, but the
                        // timing below overrides their expiry.
                        val cacheEntry = HttpHeaderParser.parseCacheHeaders(response)
                        ?: Cache.Entry()
                        val now = System.currentTimeMillis()

// in 3 minutes cache will be hit, but also refreshed on background
                        val cacheHitButRefreshed = 3 * 60 * 1000 // in 3 minutes cache will be hit, but also refreshed on background
                        val cacheExpired = 10 * 24 * 60 * 60 * 1000 // in 10 days this cache entry expires completely
                        // Both limits count from the moment the reply is parsed: 180000 ms and
                        // 864000000 ms later. Both Int products stay below Int.MAX_VALUE and are
                        // widened when added to the Long now.
                        val softExpire = now + cacheHitButRefreshed
                        val ttl = now + cacheExpired

                        cacheEntry.data = response?.data
                        cacheEntry.ttl = ttl
                        cacheEntry.softTtl = softExpire
                        // When a header is missing, the text "null" is passed to parseDateAsEpoch.
                        cacheEntry.serverDate = HttpHeaderParser.parseDateAsEpoch(response?.headers?.get("Date").toString())
                        cacheEntry.lastModified = HttpHeaderParser.parseDateAsEpoch(response?.headers?.get("Last-Modified").toString())
                        cacheEntry.responseHeaders = response?.headers

                        val jsonString: String
                        if (response?.data == null) {
                            throw NullPointerException()
                        } else {
                            // The charset comes from the Content-Type header; Volley falls back to
                            // ISO-8859-1 when none is named.
                            jsonString = String(response.data, Charset.forName(HttpHeaderParser.parseCharset(response.headers)))
                        }
                        Log.d("headers",response.headers.toString())
                        // The JSON is parsed here, on Volley's worker thread. A malformed body
                        // becomes a ParseError and goes to the error listener instead of the
                        // success listener.
                        return Response.success(JSONObject(jsonString), cacheEntry)
                    } catch (e: UnsupportedEncodingException) {
                        return Response.error(ParseError(e))
                    } catch (e: JSONException) {
                        return Response.error(ParseError(e))
                    }

                }

                @Throws(AuthFailureError::class)
                override fun getHeaders(): Map<String, String?> {
                    // A null headers map sends no extra headers.
                    return headers ?: HashMap()
                }

                // A reply is cached under its body as well as its URL, so another body is not
                // answered with this one.
                override fun getCacheKey(): String {
                    // With a null body, the key ends in the text "null".
                    return super.getCacheKey() + body
                }

                override fun getParams(): Map<String, String> {
                    Log.d("params", headers.toString())
                    return headers ?: HashMap()
                }
            }
            request.retryPolicy = DefaultRetryPolicy(reqTime, 3, 1.0f)
            // Repeat requests for this URL and body may be answered from the cache entry built in
            // parseNetworkResponse.
            request.setShouldCache(true)
            NetworkSingleton.getInstance(context).addToRequestQueue(request)
        }

        /**
         * Sends a GET to url with no body and no extra headers. The reply is treated as in
         * postJson, including the error_permission resend.
         */
        fun postString(url: String, context: Context, listener: ResultListener) {
            val reqTime = 3000

            val request: StringRequest = object : StringRequest(
                Method.GET, url,
                Response.Listener { rawResponse ->
                    var response = rawResponse
                    try {
                        // Text before the first "{" is dropped, so "abc{\"x\":1}" is parsed as
                        // {"x":1}. A reply with no "{" reaches JSONObject unchanged.
                        val start = response.indexOf("{")
                        if (start >= 0) {
                            response = response.substring(start)
                        }
                        Log.v("url", url)
                        Log.v("response", response)
                        // An array, or any text that is not one object, throws here. It is only
                        // logged, and the listener hears nothing.
                        val jsonObject = JSONObject(response)
                        if(jsonObject.has("error") && jsonObject.getString("error")=="error_permission"){
                            // Same recovery as in postJson: the cached entry is dropped, login
                            // runs, and the request is sent again with the token parameter
                            // rewritten.
                            NetworkSingleton.getInstance(context).invalidateCache(url)
                            RequestHelper.login(context, object : ResultListener {
                                override fun onSuccess(jsonObject: JSONObject) {
                                    var retryUrl = url
                                    if(url.contains("&api_token=")){
                                        val urlWithNewToken = url.replace(Regex("&api_token=[^&]*")) { GlobalsClass.buildApiTokenParam(context) }
                                        retryUrl = urlWithNewToken
                                    }

                                    RequestHelper.postString(retryUrl,context,listener)
                                }

                                override fun onError(error: String) {
                                    Log.v("error", error.toString())
                                    listener.onError(error)
                                }
                            })
                        }else{
                            listener.onSuccess(jsonObject)
                        }
                    } catch (e: JSONException) {
                        Log.v("exception", e.message.toString())
                        e.printStackTrace()
                    }
                },
                Response.ErrorListener { error ->
                    Log.v("reserror", error.toString())
                    listener.onError(error.toString())
                }) {
                override fun parseNetworkResponse(response: NetworkResponse?): Response<String> {
                    try {
                        val cacheEntry = HttpHeaderParser.parseCacheHeaders(response) ?: Cache.Entry()
                        val now = System.currentTimeMillis()

                        // in 3 minutes cache will be hit, but also refreshed on background
                        val cacheHitButRefreshed = 3 * 60 * 1000 // in 3 minutes cache will be hit, but also refreshed on background
                        val cacheExpired = 10 * 24 * 60 * 60 * 1000 // in 10 days this cache entry expires completely
                        val softExpire = now + cacheHitButRefreshed
                        val ttl = now + cacheExpired

                        cacheEntry.data = response?.data
                        cacheEntry.ttl = ttl
                        cacheEntry.softTtl = softExpire
                        cacheEntry.serverDate = HttpHeaderParser.parseDateAsEpoch(response?.headers?.get("Date").toString())
                        cacheEntry.lastModified = HttpHeaderParser.parseDateAsEpoch(response?.headers?.get("Last-Modified").toString())
                        cacheEntry.responseHeaders = response?.headers

                        val jsonString: String
                        if (response?.data == null) {
                            throw NullPointerException()
                        } else {
                            jsonString = String(response.data, Charset.forName(HttpHeaderParser.parseCharset(response.headers)))
                        }
                        // The text is returned as it is. Parsing into JSON happens in the response
                        // listener, where JSON errors are only logged.
                        return Response.success(jsonString, cacheEntry)
                    } catch (e: UnsupportedEncodingException) {
                        return Response.error(ParseError(e))
                    } catch (e: JSONException) {
                        return Response.error(ParseError(e))
                    }

                }

                @Throws(AuthFailureError::class)
                override fun getHeaders(): Map<String, String?> {
                    return HashMap()
                }

                override fun getParams(): Map<String, String> {
                    val params: MutableMap<String, String> = HashMap()
                    Log.d("params", params.toString())
                    return params
                }
            }
            request.retryPolicy = DefaultRetryPolicy(reqTime, 3, 1.0f)
            // With no body and no getCacheKey override, the default key for this GET is used, so
            // repeats of the same URL can be answered from the cache entry built above.
            request.setShouldCache(true)
            NetworkSingleton.getInstance(context).addToRequestQueue(request)
        }


    }
}
