/*
 * Sends a filled contact form to the server in the background and reports the result to the view.
 * The API interface is built once per presenter from a client made with the inherited language,
 * and each send enqueues one call.
 */
package com.example.univerlist_android_new.view.settings.contact

import android.content.Context
import com.example.univerlist_android_new.BasePresenter
import com.example.univerlist_android_new.api.UniverlistApi
import com.example.univerlist_android_new.api.UniverlistApplication
import com.example.univerlist_android_new.model.emailpool.ContactRequest
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ContactPresenter(contactView: ContactView, applicationContext: Context): BasePresenter(applicationContext) {

    var contactView: ContactView = contactView

    private val apiInterface: UniverlistApi = UniverlistApplication(language).client.create(UniverlistApi::class.java)

    fun sendContactForm(contactRequest: ContactRequest){
        // enqueue returns at once, so pressing send again before an answer starts a second,
        // independent request.
        val call: Call<Void> = apiInterface.sendContact(contactRequest)
        call.enqueue(object: Callback<Void>{
            override fun onResponse(call: Call<Void>, response: Response<Void>) {
                // An answer with an error status means the message was not accepted.
                if (response.isSuccessful) contactView.onContactSend()
                else contactView.onContactSendFailed()
            }

            // Covers failures with no HTTP answer, such as a lost connection, and treats them like
            // an error status.
            override fun onFailure(call: Call<Void>, t: Throwable) {
                contactView.onContactSendFailed()
            }
        })
    }
}
