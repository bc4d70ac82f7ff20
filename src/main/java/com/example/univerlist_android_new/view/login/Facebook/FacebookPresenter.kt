package com.example.univerlist_android_new.view.login.Facebook

import android.content.Context
import android.util.Log
import com.example.univerlist_android_new.BasePresenter
import com.example.univerlist_android_new.Constants
import com.example.univerlist_android_new.PreferenceHelper
import com.example.univerlist_android_new.api.Facebook.FacebookApi
import com.example.univerlist_android_new.api.Facebook.FacebookApplication
import com.example.univerlist_android_new.api.Facebook.FacebookLoginApi
import com.example.univerlist_android_new.api.UniverlistApplication
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

/**
 * This class is a Presenter which used to communicate with [FacebookApi].
 * @property facebookAuthenticationView this Interface holds view of FacebookPresenter
 * @property context the [Context] used to access sharedPreferences
 * @property facebookApi this property is a instance of [FacebookApi] interface.
 * to make network calls with server
 * @property univerlistApi this property is a Api for univerlist request
 * @property TAG simply tag for Log class
 */
class FacebookPresenter(
    val facebookAuthenticationView: FacebookAuthenticationView,
    val context: Context
) : BasePresenter(context) {

    /**
     * This method gets your authentication code from Facebook using accessToken.
     * @param accessToken it holds the Facebook accessToken
     * @see FacebookAuthenticationView
     */
    fun getCode(accessToken: String) {
        // The dialog is shown before the request is queued, so each answer below dismisses it
        // before reporting.
        facebookAuthenticationView.showWaitingDialog()
        facebookApi.getCode(accessToken = accessToken).enqueue(object : Callback<JsonObject> {
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                if (response.isSuccessful) {
                    facebookAuthenticationView.dismissWaitingDialog()
                    response.body()?.let {
                        Log.i(TAG, "onResponse: $it")
                        // A successful body must contain a "code" string, which is passed on for
                        // the login step.
                        val code = it.get("code").asString
                        facebookAuthenticationView.onCodeGet(code = code)
                    }
                } else {
                    facebookAuthenticationView.dismissWaitingDialog()
                    facebookAuthenticationView
                        .showErrorMessage(Constants.ERROR_RESPONSE_NOT_SUCCESSFULL, "")
                }
            }

            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                Log.e(TAG, "onFailure: $t")
                facebookAuthenticationView.dismissWaitingDialog()
                facebookAuthenticationView.showErrorMessage(Constants.ERROR_RESPONSE_FAILED, "")
            }
        })
    }

    /**
     * This method logins with you Facebook code when it is successful
     * it calls the onAuthenticationSuccessful method in facebookAuthenticationView.
     * @param code it holds code from getCode method
     * @see FacebookAuthenticationView
     */
    fun loginWithLoginFacebookToken(code: String) {
        facebookAuthenticationView.showWaitingDialog()
        getFacebookLoginApi().loginWithFacebookToken(code = code).enqueue(object : Callback<JsonObject> {
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                if (response.isSuccessful) {
                    facebookAuthenticationView.dismissWaitingDialog()
                    response.body()?.let {
                        Log.i(TAG, "onResponse: $it")
                        saveUserInfo(userJson = it)
                        // User info is saved before the view is notified, so the token is already
                        // set.
                        facebookAuthenticationView.onAuthenticationSuccessful()
                    }
                } else {
                    facebookAuthenticationView.dismissWaitingDialog()
                    facebookAuthenticationView
                        .showErrorMessage(Constants.ERROR_RESPONSE_NOT_SUCCESSFULL, "")
                }
            }

            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                Log.e(TAG, "onFailure: $t")
                facebookAuthenticationView.dismissWaitingDialog()
                facebookAuthenticationView.showErrorMessage(Constants.ERROR_RESPONSE_FAILED, "")
            }
        })
    }

    /**
     * This method saves current account info such as token Info, user Info
     * to sharedPreferences
     * @param userJson holds user info coming from server
     * @see PreferenceHelper
     * @see Constants
     */
    private fun saveUserInfo(userJson: JsonObject) {
        val prefs = PreferenceHelper.customPrefs(context, "UNIVERLIST_APPLICATON_SHAREDPREFERENCES")
        // The response must carry a "token" string; without it get returns null and the call
        // throws.
        PreferenceHelper[prefs, Constants.SharedPreferences.TOKEN] = userJson.get("token").asString
        // The whole response object is kept as JSON text under the user key.
        PreferenceHelper[prefs, Constants.SharedPreferences.USER] = userJson.toString()
        // The token is read back from preferences rather than from the JSON, so the shared value
        // always matches what was stored.
        Constants.TOKEN = PreferenceHelper[prefs, Constants.SharedPreferences.TOKEN, null]
    }

    /**
     * This method creates [FacebookLoginApi] service api with the retrofit
     * instance [univerlistApi]
     * @return [FacebookLoginApi]
     * @see FacebookLoginApi
     * @see univerlistApi
     */
    private fun getFacebookLoginApi(): FacebookLoginApi {
        // The base URL is reset on every call and must end in "/" or Retrofit rejects it, since
        // endpoint paths resolve relative to it.
        changeApiBaseUrlTo(firstVersionApiBaseUrl = Constants.apiUrl("/api/v1/", "https://campus-portal.example/api/v1/"))
        return univerlistApi.create(FacebookLoginApi::class.java)
    }

    /**
     * This method changes the baseUrl of Retrofit instance with new one.
     * @param firstVersionApiBaseUrl it holds new baseUrl
     * @see univerlistApi
     */
    private fun changeApiBaseUrlTo(firstVersionApiBaseUrl: String) {
        // Retrofit's newBuilder keeps the other settings of the current instance and swaps only
        // the base URL; the field is reassigned so later create calls use it.
        univerlistApi = univerlistApi.newBuilder().baseUrl(firstVersionApiBaseUrl).build()
    }

    // There are two api instance one for Facebook requests and second is for univerlist requests
    // for different baseUrls, u can change it using retrofit newBuilder baseUrl change method.
    private val facebookApi: FacebookApi = FacebookApplication().client.create(FacebookApi::class.java)
    private var univerlistApi: Retrofit = UniverlistApplication(lang = language).client
    private val TAG = "FacebookPresenter"

}
