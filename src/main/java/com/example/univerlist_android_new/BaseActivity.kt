/*
 * Shared base for activities. onCreate builds the UserPreferences that checkUserAuthentication
 * later reads to copy a stored token into Constants.TOKEN, so that check does nothing before
 * onCreate. getCurrency derives a currency code from the device locale into Constants.CURRENCY,
 * sendCountlyEvent records analytics events, and setLocale rewrites the resource configuration.
 * The BaseView callbacks are empty here and are left for subclasses to override.
 */
package com.example.univerlist_android_new

import android.os.Bundle
import android.os.PersistableBundle
import android.util.Log
import com.example.univerlist_android_new.base.BaseView
import com.google.firebase.analytics.FirebaseAnalytics
import com.zeugmasolutions.localehelper.LocaleAwareCompatActivity
import java.util.Currency
import java.util.Locale
import ly.count.android.sdk.Countly
import ly.count.android.sdk.CountlyConfig

open class BaseActivity() : LocaleAwareCompatActivity(), BaseView {
    lateinit var firebaseAnalytics: FirebaseAnalytics
    var userPreferences: UserPreferences? = null
    private var config: CountlyConfig? = null
    var loc:Locale= Locale(Locale.getDefault().language, Locale.getDefault().country)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        userPreferences = UserPreferences(this)
        hideKeyboard()
        System.out.println("CURRENNNCCCYY"+Locale.getDefault().country)

    }
    /**
     * Copies the token into the global Constants.TOKEN only when the user is authenticated, and
     * leaves it unchanged otherwise.
     */
    fun checkUserAuthentication() {
        if (userPreferences != null) {
            if (userPreferences!!.isUserAuthenticated()) {
                Constants.TOKEN = userPreferences!!.getToken()
            }
        }
    }

    /**
     * Maps the language to a fixed country before the lookup. For example, a default of tr_DE
     * becomes tr_TR and gives "TRY", and en_GB becomes en_US and gives "USD". Other languages keep
     * the device country.
     */
    fun getCurrency(){
        var mloc:Locale= Locale(Locale.getDefault().language, Locale.getDefault().country)
        if(mloc.language.equals("tr")){
            mloc= Locale(mloc.language,"TR")
        }else if(mloc.language.equals("en")){
            mloc= Locale(mloc.language,"US")
        }

        Constants.CURRENCY=Currency.getInstance(mloc).toString()
    }
    /**
     * Records the event with a count of 1, adding segmentation when it is given. Any exception
     * from Countly is logged at debug level and not rethrown.
     */
    open fun sendCountlyEvent(eventName: String?, segmentation: HashMap<String, Any>?) {
        try {
            if (segmentation != null) {
                Countly.sharedInstance().events().recordEvent(eventName, segmentation, 1)
            } else {
                Countly.sharedInstance().events().recordEvent(eventName, 1)
            }
        } catch (e: Exception) {
            e.message?.let { Log.d("BaseActivity", it) }
        }
    }
    override fun showErrorMessage(returnCode: Int, message: String) {

    }

    override fun showWaitingDialog() {

    }
    override fun dismissWaitingDialog() {

    }
    /**
     * Changes the locale in place on this activity's Resources, so only resources loaded after the
     * call use it.
     */
    open fun setLocale(locale: Locale) {
        val res = resources
        val dm = res.displayMetrics
        val conf = res.configuration
        conf.locale = locale
        res.updateConfiguration(conf, dm)

    }

}
