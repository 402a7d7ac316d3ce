/*
 * Shows an about page: on creation it posts to a configured URL through CartApi, and when the
 * reply arrives it loads the text at result.description into a WebView. The toolbar's up arrow
 * acts as back.
 */
package com.talravik.catalog.activities

import android.os.Bundle
import android.text.Html
import android.view.MenuItem
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import app.catalog.ApiConfig
import app.catalog.CartApi
import app.catalog.ResultListener
import com.talravik.catalog.R
import org.json.JSONException
import org.json.JSONObject

class AboutUs : AppCompatActivity() {
    lateinit var webView: WebView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_us)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        webView = findViewById<WebView>(R.id.webview)
        CartApi.postString(ApiConfig.getUrl(this, 14), this, object : ResultListener {
            override fun onSuccess(jsonObject: JSONObject) {
                try {
                    // Html.fromHtml(...).toString() turns the markup into plain text with entities
                    // decoded, and that text is then loaded as text/html. A missing result or
                    // description throws JSONException, which is only printed, so the page stays
                    // blank, as it does on a request error.
                    webView.loadData(
                        Html.fromHtml(
                            jsonObject.getJSONObject("result").getString("description")
                        ).toString(), "text/html", "UTF-8"
                    )
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

            override fun onError(error: String) {
            }
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) onBackPressed()
        return super.onOptionsItemSelected(item)
    }
}
