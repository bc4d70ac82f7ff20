/*
 * Sends a profile update for the user with the given id and reports the outcome to a
 * ProfileEditView. Each of the two methods wraps the form values as multipart text parts and
 * enqueues the matching API call. The reply is handled later in an anonymous Retrofit callback. A
 * successful reply hands the returned User to onProfileEditSucceed. An unsuccessful or null reply
 * shows an error with a code from Constants. A transport failure calls onProfileEditFailed and
 * then shows an error that includes the exception message. The view is held in a mutable property,
 * so the view it points to when the reply arrives is the one notified.
 */
package com.example.univerlist_android_new.view.profile

import android.content.Context
import com.example.univerlist_android_new.BasePresenter
import com.example.univerlist_android_new.Constants
import com.example.univerlist_android_new.api.UniverlistApi
import com.example.univerlist_android_new.api.UniverlistApplication
import com.example.univerlist_android_new.model.authentication.ProfileEdit
import com.example.univerlist_android_new.model.authentication.ProfileEditWithoutEmail
import com.example.univerlist_android_new.model.authentication.User
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProfileEditPresenter(var mProfileEditView: ProfileEditView, applicationContext : Context) : BasePresenter(applicationContext){

    /**
     * The client is created once per presenter with the base class's language, so every
     * request from this presenter uses that language.
     */
    private val apiInterface: UniverlistApi = UniverlistApplication(language).client.create(
        UniverlistApi::class.java)

    /**
     * Builds one request body per field, all with the same multipart/form-data media type, so the
     * API receives five text parts plus the id passed as pk. The call returns at once, and the
     * result arrives later through the callback.
     */
    fun editProfile(profileEdit : ProfileEdit, id : Int) {
        val firstName = RequestBody.create(
            okhttp3.MediaType.parse("multipart/form-data"),
            profileEdit.firstName
        )

        val lastName = RequestBody.create(
            okhttp3.MediaType.parse("multipart/form-data"),
            profileEdit.lastName
        )

        val email = RequestBody.create(
            okhttp3.MediaType.parse("multipart/form-data"),
            profileEdit.email
        )

        val phone = RequestBody.create(
            okhttp3.MediaType.parse("multipart/form-data"),
            profileEdit.phone
        )

        val gender = RequestBody.create(
            okhttp3.MediaType.parse("multipart/form-data"),
            profileEdit.gender
        )

        // Arguments are passed by name, so their order here does not need to match the parameter
        // order of the API method.
        apiInterface.editProfile(first_name = firstName, last_name = lastName, email = email, phone = phone, gender = gender, pk = id)
            .enqueue(object : Callback<User?> {
                // Runs when the request could not complete, such as when there is no connection.
                // In this method it is the only path that calls onProfileEditFailed. The message
                // ends with t's message, or with the text null when t or its message is null.
                override fun onFailure(call: Call<User?>, t: Throwable?) {
                    mProfileEditView.onProfileEditFailed()
                    mProfileEditView.showErrorMessage(
                        Constants.ERROR_RESPONSE_NULL,
                        "Birşeyler Ters Gitti!(Hata Kodu = ${Constants.ERROR_RESPONSE_NULL}) ${t?.message}."
                    )
                }

                // Retrofit calls this for any HTTP reply. isSuccessful separates 2xx statuses,
                // whose body carries the updated User, from error statuses, which only show the
                // not-successful error code without calling onProfileEditFailed.
                override fun onResponse(call: Call<User?>, response: Response<User?>?) {

                    if (response != null) {
                        if (response.isSuccessful) {
                            mProfileEditView.onProfileEditSucceed(response?.body()!!)
                            println("GİTMİS${response?.body()!!.lastName}")
                        } else {
                            mProfileEditView.showErrorMessage(
                                Constants.ERROR_RESPONSE_NOT_SUCCESSFULL,
                                "Birşeyler Ters Gitti!(Hata Kodu = ${Constants.ERROR_RESPONSE_NOT_SUCCESSFULL})."
                            )
                            println("GİTmeMİS${response?.body()}")

                        }
                    } else {
                        mProfileEditView.showErrorMessage(
                            Constants.ERROR_RESPONSE_NULL,
                            "Birşeyler Ters Gitti!(Hata Kodu = ${Constants.ERROR_RESPONSE_NULL})."
                        )
                        println("OHANULl")
                    }
                }
            })
    }

    /**
     * Same flow as editProfile but without an email part: it calls the API method that takes only
     * first name, last name, phone and gender, together with the id.
     */
    fun editProfileWithoutEmail(profileEditWithoutEmail : ProfileEditWithoutEmail, id : Int) {
        val firstName = RequestBody.create(
            okhttp3.MediaType.parse("multipart/form-data"),
            profileEditWithoutEmail.firstName
        )

        val lastName = RequestBody.create(
            okhttp3.MediaType.parse("multipart/form-data"),
            profileEditWithoutEmail.lastName
        )

        val phone = RequestBody.create(
            okhttp3.MediaType.parse("multipart/form-data"),
            profileEditWithoutEmail.phone
        )

        val gender = RequestBody.create(
            okhttp3.MediaType.parse("multipart/form-data"),
            profileEditWithoutEmail.gender
        )

        apiInterface.editProfileWithoutEmail(first_name = firstName, last_name = lastName, phone = phone, gender = gender, pk = id)
            .enqueue(object : Callback<User?> {
                // Same handling as in editProfile: a failure notifies onProfileEditFailed before
                // showing the message with the exception text.
                override fun onFailure(call: Call<User?>, t: Throwable?) {
                    mProfileEditView.onProfileEditFailed()
                    mProfileEditView.showErrorMessage(
                        Constants.ERROR_RESPONSE_NULL,
                        "Birşeyler Ters Gitti!(Hata Kodu = ${Constants.ERROR_RESPONSE_NULL}) ${t?.message}."
                    )
                }

                // As in editProfile, only a 2xx reply reaches onProfileEditSucceed; other replies
                // get the matching error code from Constants.
                override fun onResponse(call: Call<User?>, response: Response<User?>?) {

                    if (response != null) {
                        if (response.isSuccessful) {
                            mProfileEditView.onProfileEditSucceed(response?.body()!!)
                            println("GİTMİS${response?.body()!!.lastName}")
                        } else {
                            mProfileEditView.showErrorMessage(
                                Constants.ERROR_RESPONSE_NOT_SUCCESSFULL,
                                "Birşeyler Ters Gitti!(Hata Kodu = ${Constants.ERROR_RESPONSE_NOT_SUCCESSFULL})."
                            )
                            println("GİTmeMİS${response?.body()}")

                        }
                    } else {
                        mProfileEditView.showErrorMessage(
                            Constants.ERROR_RESPONSE_NULL,
                            "Birşeyler Ters Gitti!(Hata Kodu = ${Constants.ERROR_RESPONSE_NULL})."
                        )
                        println("OHANULl")
                    }
                }
            })
    }
}
