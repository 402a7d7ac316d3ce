/*
 * Shows a web page whose address arrives in the "link" intent extra, full screen and under the
 * locale set by LocaleHelper. A WebChromeClient drives a progress bar while the page loads, and
 * leaving with back opens MainActivity.
 */
package com.talravik.catalog.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.jvm.internal.Intrinsics;

import catalog.LocaleContextWrapper;
import catalog.LocaleHelper;

import com.talravik.catalog.MainActivity;
import com.talravik.catalog.R;

import java.util.HashMap;

public final class RateUsAndPrivacyWebView extends AppCompatActivity {
    /**
     * Id-to-view cache, filled lazily by findCachedViewById.
     */
    public HashMap viewCache;

    /**
     * Applies the saved locale before the activity's resources load; if setLocale returns null,
     * null is passed on to the superclass.
     */
    @Override
    public void attachBaseContext(Context context) {
        Intrinsics.checkNotNullParameter(context, "newBase");
        Context localeContext = LocaleHelper.Companion.setLocale(context);
        super.attachBaseContext(localeContext != null ? LocaleContextWrapper.Companion.wrap(localeContext) : null);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The no-title feature must be requested before setContentView, which is why it comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_web_page);
        // A missing extra leaves link null, and the page then stays blank because loadUrl is
        // skipped below.
        String link = getIntent().getStringExtra("link");
        WebView webView = (WebView) findCachedViewById(R.id.webview_item);
        WebSettings settings = webView.getSettings();
        Intrinsics.checkNotNullExpressionValue(settings, "webview_item.getSettings()");
        // JavaScript and DOM storage are turned on for the loaded page; overview mode and zoom
        // support govern how it fits and scales.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        ((WebView) findCachedViewById(R.id.webview_item)).setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                Intrinsics.checkNotNullParameter(view, "view");
                // Progress below 100 reveals the bar if it was gone, every value is shown, and 100
                // hides it again: 40 shows the bar at 40, then 100 fills it and hides it.
                if (newProgress < 100) {
                    if (((ProgressBar) RateUsAndPrivacyWebView.this.findCachedViewById(R.id.pB1)).getVisibility() == View.GONE) {
                        ((ProgressBar) RateUsAndPrivacyWebView.this.findCachedViewById(R.id.pB1)).setVisibility(View.VISIBLE);
                    }
                }
                ((ProgressBar) RateUsAndPrivacyWebView.this.findCachedViewById(R.id.pB1)).setProgress(newProgress);
                if (newProgress == 100) {
                    ((ProgressBar) RateUsAndPrivacyWebView.this.findCachedViewById(R.id.pB1)).setVisibility(View.GONE);
                }
            }
        });
        if (link != null) {
            ((WebView) findCachedViewById(R.id.webview_item)).loadUrl(link);
        }
    }

    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view != null) {
            return view;
        }
        View foundView = findViewById(id);
        this.viewCache.put(Integer.valueOf(id), foundView);
        return foundView;
    }

    /**
     * Back always opens MainActivity and finishes this screen before the default back handling
     * runs.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
        super.onBackPressed();
    }
}
