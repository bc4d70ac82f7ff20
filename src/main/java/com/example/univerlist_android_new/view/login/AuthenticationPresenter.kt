/*
 * Logs a user in by sending the username and password to the authentication endpoint and reporting
 * the result to an AuthenticationView. login shows the waiting dialog, builds the request and
 * enqueues the call. On a usable response, the Retrofit callback stores the token and the user,
 * serialized to JSON, in shared preferences, sets the shared Constants.TOKEN and notifies the
 * view. Every callback path ends by dismissing the waiting dialog, whether the call succeeded or
 * failed.
 */
package com.example.univerlist_android_new.view.login

import android.content.Context

import com.example.univerlist_android_new.BasePresenter
import com.example.univerlist_android_new.Constants
import com.example.univerlist_android_new.PreferenceHelper
import com.example.univerlist_android_new.api.UniverlistApi
import com.example.univerlist_android_new.api.UniverlistApplication
import com.example.univerlist_android_new.model.authentication.AuthenticationRequest
import com.example.univerlist_android_new.model.authentication.AuthenticationResponse
import com.google.gson.Gson

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AuthenticationPresenter(
    val mAuthenticationView: AuthenticationView,
    val context: Context
) : BasePresenter(context) {

    /**
     * Built when the presenter is constructed, from the client of a UniverlistApplication given
     * the language value inherited from BasePresenter.
     */
    private val apiInterface: UniverlistApi =
        UniverlistApplication(language).client.create(UniverlistApi::class.java)

    fun login(
        username: String,
        password: String
    ) {
        mAuthenticationView.showWaitingDialog()
        val prefs = PreferenceHelper.customPrefs(context, "UNIVERLIST_APPLICATON_SHAREDPREFERENCES")
        val body = AuthenticationRequest()
        body.username = username
        body.password = password
        // enqueue runs the request asynchronously, and on Android Retrofit delivers the callbacks
        // on the main thread, so they can call the view directly.
        val call: Call<AuthenticationResponse> = apiInterface.authenticateUser(authenticationRequest = body)
        call.enqueue(object : Callback<AuthenticationResponse> {
            override fun onResponse(
                call: Call<AuthenticationResponse>,
                response: Response<AuthenticationResponse>?
            ) {

                if(response != null) {

                    // A non-2xx status counts as a rejected login and goes to onAuthenticationFail
                    // rather than to a coded error message.
                    if(response.isSuccessful) {

                        // If a successful response has an empty body, no view callback runs and
                        // only the dialog is dismissed below.
                        if(response.body() != null) {

                            val mAuthenticationResponse = response.body()!!

                            val gson = Gson()
                            val json = gson.toJson(mAuthenticationResponse.user!!)


                            // Both values are written before Constants.TOKEN is read back and
                            // before the view is notified of success.
                            PreferenceHelper.set(prefs, Constants.SharedPreferences.TOKEN, mAuthenticationResponse.token)
                            PreferenceHelper.set(prefs, Constants.SharedPreferences.USER, json)

                            // The in-memory token is taken back from the stored preferences
                            Constants.TOKEN = prefs.getString(Constants.SharedPreferences.TOKEN, null)

                            mAuthenticationView.onAuthenticationSuccessful()
                        }
                    }
                    else
                        mAuthenticationView.onAuthenticationFail()
                }
                else
                    mAuthenticationView.showErrorMessage(Constants.ERROR_RESPONSE_NULL, "Bir\u015feyler Ters Gitti!(Hata Kodu = ${Constants.ERROR_RESPONSE_NULL}).")

                mAuthenticationView.dismissWaitingDialog()
            }

            // Network and conversion errors end here, and the throwable's message is appended to
            // the shown text.
            override fun onFailure(call: Call<AuthenticationResponse>, t: Throwable) {
                mAuthenticationView.showErrorMessage(Constants.ERROR_AUTHENTICATION, "Bir\u015feyler Ters Gitti!(Hata Kodu = ${Constants.ERROR_AUTHENTICATION}). ${t.message}.")
                mAuthenticationView.dismissWaitingDialog()
            }
        })
    }
}
