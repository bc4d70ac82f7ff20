package com.example.univerlist_android_new

import android.os.Bundle
import ly.count.android.sdk.Countly
import ly.count.android.sdk.CountlyConfig

/**
 * The launcher: puts the stored token and the currency in place for every request, starts the
 * analytics SDK the screens report to, then opens [MainActivity].
 */
class SplashActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        checkUserAuthentication()
        getCurrency()
        if (!Countly.sharedInstance().isInitialized) {
            Countly.sharedInstance().init(
                CountlyConfig(applicationContext, COUNTLY_APP_KEY, Constants.apiUrl("/countly", COUNTLY_SERVER))
            )
        }
        openActivity(MainActivity::class.java)
        finish()
    }

    companion object {
        private const val COUNTLY_APP_KEY = "univerlist-android"
        private const val COUNTLY_SERVER = "https://countly.campusfinder.example"
    }
}
