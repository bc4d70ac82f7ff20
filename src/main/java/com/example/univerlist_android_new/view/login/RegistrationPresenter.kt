/*
 * Registers a new user by sending a prepared RegistrationRequest and reporting the result to a
 * RegistrationView. registrateUser shows the waiting dialog and enqueues the call. The callback
 * then handles the outcomes. A body whose status is "success" leads to storing the token and the
 * JSON user and notifying success. Any other status passes the body's errors to onError. Non-2xx
 * or null responses show a coded error message. Unlike login, Constants.TOKEN is taken straight
 * from the response, before the preferences are written. Every path dismisses the waiting dialog.
 */
package com.example.univerlist_android_new.view.login

import android.content.Context

import com.example.univerlist_android_new.BasePresenter
import com.example.univerlist_android_new.Constants
import com.example.univerlist_android_new.PreferenceHelper
import com.example.univerlist_android_new.api.UniverlistApi
import com.example.univerlist_android_new.api.UniverlistApplication
import com.example.univerlist_android_new.model.register.RegistrationRequest
import com.example.univerlist_android_new.model.register.RegistrationResponse
import com.google.gson.Gson

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RegistrationPresenter(
    val mRegistrationView: RegistrationView,
    val context: Context
) : BasePresenter(context) {

    private val apiInterface: UniverlistApi =
        UniverlistApplication(language).client.create(UniverlistApi::class.java)

    fun registrateUser(
        registrationRequest: RegistrationRequest
    ) {
        mRegistrationView.showWaitingDialog()
        val prefs = PreferenceHelper.customPrefs(context, "UNIVERLIST_APPLICATON_SHAREDPREFERENCES")
        val call: Call<RegistrationResponse> = apiInterface.registrateUser(registrationRequest = registrationRequest)
        call.enqueue(object : Callback<RegistrationResponse> {
            override fun onResponse(
                call: Call<RegistrationResponse>?,
                response: Response<RegistrationResponse?>?
            ) {

                if(response != null) {

                    // Non-2xx responses are not parsed for field errors and only show the generic
                    // message with ERROR_RESPONSE_NOT_SUCCESSFULL.
                    if(response.isSuccessful) {
                        val mRegistrationResponse = response.body()!!
                        // The comparison is exact and case-sensitive, so a status of "Success"
                        // goes to onError.
                        if(mRegistrationResponse.status == "success") {
                            Constants.TOKEN = mRegistrationResponse.token!!

                            val gson = Gson()
                            val json = gson.toJson(mRegistrationResponse.user!!)

                            PreferenceHelper.set(prefs, Constants.SharedPreferences.TOKEN, mRegistrationResponse.token)
                            PreferenceHelper.set(prefs, Constants.SharedPreferences.USER, json)
                            mRegistrationView.onRegistrationSuccessful()
                            println("REGISTERRRRRRRRRRRRRRRR")
                        }
                        else
                            mRegistrationView.onError(mRegistrationResponse.errors!!)
                    }
                    else
                        mRegistrationView.showErrorMessage(Constants.ERROR_RESPONSE_NOT_SUCCESSFULL, "Bir\u015feyler Ters Gitti!(Hata Kodu = ${Constants.ERROR_RESPONSE_NOT_SUCCESSFULL}).")
                }
                else
                    mRegistrationView.showErrorMessage(Constants.ERROR_RESPONSE_NULL, "Bir\u015feyler Ters Gitti!(Hata Kodu = ${Constants.ERROR_RESPONSE_NULL}).")

                mRegistrationView.dismissWaitingDialog()
            }

            // Here the dialog is dismissed before the error is shown, the reverse of the order in
            // onResponse. A null throwable puts the text "null" into the message.
            override fun onFailure(call: Call<RegistrationResponse>?, t: Throwable?) {
                mRegistrationView.dismissWaitingDialog()
                mRegistrationView.showErrorMessage(Constants.ERROR_REGISTRATION, "Bir\u015feyler Ters Gitti!(Hata Kodu = ${Constants.ERROR_REGISTRATION}). ${t?.message}.")
            }
        })
    }
}
