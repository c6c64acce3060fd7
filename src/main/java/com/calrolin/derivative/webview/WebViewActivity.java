/*
 * Shows the URL from its intent extra in a WebView built in code, with JavaScript and DOM storage
 * on. A default WebViewClient keeps link navigation inside the view. start builds the intent,
 * onCreate leaves at once when no URL is given, back steps through page history before closing,
 * and page state survives through the saved-instance bundle.
 */
package com.calrolin.derivative.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

/** Shows a web page in the app: the URL it is started with, links followed inside, back goes back a page. */
public class WebViewActivity extends AppCompatActivity {
    public static final String EXTRA_URL = "url";
    private WebView webView;

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class).putExtra(EXTRA_URL, url);
        if (!(context instanceof Activity)) {
            // Outside an Activity, startActivity requires FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra(EXTRA_URL);
        if (TextUtils.isEmpty(url)) {
            // Without a URL nothing is built, so webView stays null, which later callbacks check.
            finish();
            return;
        }
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
        // restoreState returns null when the bundle holds no WebView state; only then is the URL
        // loaded fresh, otherwise the saved history is kept.
        if (savedInstanceState == null || webView.restoreState(savedInstanceState) == null) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Null when onCreate finished early without a URL.
        if (webView != null) {
            webView.saveState(outState);
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Frees the WebView's resources before the activity is torn down.
            webView.destroy();
        }
        super.onDestroy();
    }
}
