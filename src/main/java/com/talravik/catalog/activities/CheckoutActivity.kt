/*
 * Shows a payment page from HTML passed in the payment extra and watches the WebView's navigation
 * to end the checkout. When a page begins loading, PaymentWebViewClient compares its URL with a
 * success route and a home route on a fixed base address. Reaching either one shows a toast, opens
 * CartActivity and finishes this activity. Without the extra, nothing is loaded.
 */
package com.talravik.catalog.activities

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.webkit.CookieManager
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import app.catalog.ToastUtils
import com.talravik.catalog.R

class CheckoutActivity : AppCompatActivity()  {
    lateinit var webView: WebView


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_checkout)
        webView=findViewById<WebView>(R.id.wv)
        val result=intent.getStringExtra("payment")
        if(result!=null){
            webView.loadData(result,"text/html","UTF-8")
        }
        val webSettings = webView.getSettings()
        webSettings.setJavaScriptEnabled(true)

        webView.setWebViewClient(PaymentWebViewClient())

    }

    // Returns to the cart once the checkout reaches the success or the home page
    inner class PaymentWebViewClient : WebViewClient() {

        var baseUrl = "http://www.acme.example/index.php?route="
        var successUrl = baseUrl + "checkout/success"
        var homeUrl = baseUrl + "common/home"

        override fun onPageFinished(view: WebView, url: String) {

            Log.d("url",""+url)
            super.onPageFinished(view, url)
        }

        /**
         * The check runs in onPageStarted, so it reacts as soon as navigation begins, before the
         * page content loads. contains also matches URLs that carry extra parameters after the
         * route. The cookie is only logged.
         */
        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            Log.d("Starturl",url)
            val strCookie = CookieManager.getInstance().getCookie(url)

            Log.d("cookie",""+strCookie)



            if (url.contains(successUrl)) {
                ToastUtils.show(applicationContext, "Payment Successful")
                startActivity(Intent(applicationContext, CartActivity::class.java))
                finish()
            } else if (url.contains(homeUrl)) {
                ToastUtils.show(applicationContext, "Payment failed")
                startActivity(Intent(applicationContext, CartActivity::class.java))
                finish()
            }
        }

    }

}
