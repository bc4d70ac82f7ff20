/*
 * Fetches the message list through Retrofit and hands the outcome to a MessageListView.
 * getMessageList shows the waiting indicator and then enqueues an asynchronous call. Its callbacks
 * either deliver the results or report an error, and each one ends by dismissing the indicator.
 * The view must therefore be ready to show and hide that indicator both before the call and when
 * it completes.
 */
package com.example.univerlist_android_new.view.profile.Messages

import android.content.Context
import android.util.Log

import com.example.univerlist_android_new.BasePresenter
import com.example.univerlist_android_new.Constants
import com.example.univerlist_android_new.api.ApiResponse
import com.example.univerlist_android_new.api.UniverlistApi
import com.example.univerlist_android_new.api.UniverlistApplication
import com.example.univerlist_android_new.model.message.Messages

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MessageListPresenter(private val messageListView: MessageListView, applicationContext: Context) : BasePresenter(applicationContext) {

    /**
     * The client is created once, when the presenter is constructed, from the `language` value
     * inherited from BasePresenter. It is reused for every request.
     */
    private val apiInterface: UniverlistApi = UniverlistApplication(language).client.create(UniverlistApi::class.java)
    private val TAG = "MessagePresenters"

    fun getMessageList(){

        messageListView.showWaitingDialog()
        apiInterface.getMessageList()
            .enqueue(object : Callback<ApiResponse<List<Messages>>> {
                override fun onFailure(call: Call<ApiResponse<List<Messages>>>, t: Throwable) {
                    Log.e(TAG, "onFailure: messageList request failed", t)

                    // A failure whose message is null or empty is reported as "Failed". Otherwise
                    // the exception's own message is passed on. Both cases use
                    // ERROR_RESPONSE_FAILED.
                    if (t.message == null || t.message!!.isEmpty())
                        messageListView.showErrorMessage(Constants.ERROR_RESPONSE_FAILED, "Failed")
                    else
                        messageListView.showErrorMessage(Constants.ERROR_RESPONSE_FAILED, t.message!!)
                    messageListView.dismissWaitingDialog()
                }

                override fun onResponse(call: Call<ApiResponse<List<Messages>>>, response: Response<ApiResponse<List<Messages>>>) {
                    Log.e(TAG, "onResponse: ${response.code()}")
                    // isSuccessful is true only for 2xx codes. A 404 or 500, for example, goes to
                    // the error branch with ERROR_RESPONSE_NOT_SUCCESSFULL.
                    if (response.isSuccessful) {
                        System.out.println("MESSAGELİSTTT!1!1! : ${response.body()!!.results}")
                        messageListView.onMessageListGet(response.body()!!.results!!)
                    } else {
                        messageListView.showErrorMessage(Constants.ERROR_RESPONSE_NOT_SUCCESSFULL, "Unsuccessful connection")
                    }
                    // Dismissal follows the result or error, so the indicator covers the whole
                    // request.
                    messageListView.dismissWaitingDialog()
                }
            })
    }

}
