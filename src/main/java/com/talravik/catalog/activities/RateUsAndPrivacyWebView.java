package com.talravik.catalog.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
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
    public HashMap _$_findViewCache;

    @Override
    public void attachBaseContext(Context context) {
        Intrinsics.checkNotNullParameter(context, "newBase");
        Context context2 = LocaleHelper.Companion.setLocale(context);
        super.attachBaseContext(context2 != null ? LocaleContextWrapper.Companion.wrap(context2) : null);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(1);
        Window window = getWindow();
        window.setFlags(1024, 1024);
        setContentView(R.layout.activity_web_page);
        String stringExtra = getIntent().getStringExtra("link");
        WebView webView = (WebView) _$_findCachedViewById(R.id.webview_item);
        WebSettings settings = webView.getSettings();
        Intrinsics.checkNotNullExpressionValue(settings, "webview_item.getSettings()");
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        ((WebView) _$_findCachedViewById(R.id.webview_item)).setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                Intrinsics.checkNotNullParameter(view, "view");
                if (newProgress < 100) {
                    if (((ProgressBar) RateUsAndPrivacyWebView.this._$_findCachedViewById(R.id.pB1)).getVisibility() == 8) {
                        ((ProgressBar) RateUsAndPrivacyWebView.this._$_findCachedViewById(R.id.pB1)).setVisibility(0);
                    }
                }
                ((ProgressBar) RateUsAndPrivacyWebView.this._$_findCachedViewById(R.id.pB1)).setProgress(newProgress);
                if (newProgress == 100) {
                    ((ProgressBar) RateUsAndPrivacyWebView.this._$_findCachedViewById(R.id.pB1)).setVisibility(8);
                }
            }
        });
        if (stringExtra != null) {
            ((WebView) _$_findCachedViewById(R.id.webview_item)).loadUrl(stringExtra);
        }
    }

    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(i);
        this._$_findViewCache.put(Integer.valueOf(i), findViewById);
        return findViewById;
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
        super.onBackPressed();
    }
}
