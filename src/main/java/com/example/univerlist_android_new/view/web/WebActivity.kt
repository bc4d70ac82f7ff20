package com.example.univerlist_android_new.view.web

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient

import com.example.univerlist_android_new.BaseActivity
import com.example.univerlist_android_new.Constants
import com.example.univerlist_android_new.R

/**
 * Shows the page of a push notification; its address arrives in the "URLPush" extra
 * (Constants.FireBaseNotification_URL). Without the extra the page stays blank.
 */
class WebActivity : BaseActivity() {

    private lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        webView = findViewById(R.id.web_view)
        // Links on the page open inside this WebView rather than in a browser.
        webView.webViewClient = WebViewClient()
        intent.getStringExtra(Constants.FireBaseNotification_URL)?.let { webView.loadUrl(it) }
    }
}
