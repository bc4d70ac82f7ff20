/*
 * Fetches a conversation's messages and sends new messages through the Retrofit API, reporting
 * results to a MessageDetailView. Both calls are enqueued and answer through callbacks, so the
 * view hears back only later. getMessagesDetail brackets its request with a waiting dialog and
 * closes it on success, on an HTTP error and on a network failure. sendMessage shows no dialog and
 * only reports success or an error.
 */
package com.example.univerlist_android_new.view.profile.Messages.MessageDetail

import android.content.Context
import android.util.Log

import com.example.univerlist_android_new.BasePresenter
import com.example.univerlist_android_new.Constants
import com.example.univerlist_android_new.api.ApiResponse
import com.example.univerlist_android_new.api.UniverlistApi
import com.example.univerlist_android_new.api.UniverlistApplication
import com.example.univerlist_android_new.model.message.MessageRequest
import com.example.univerlist_android_new.model.message.Messages

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MessagesDetailPresenter (private val messageDetailView: MessageDetailView,
                                applicationContext: Context
) : BasePresenter(applicationContext) {

    /**
     * Each presenter builds its own API client from a UniverlistApplication made with the
     * presenter's language.
     */
    private val apiInterface: UniverlistApi = UniverlistApplication(language).client.create(UniverlistApi::class.java)
    private val TAG = "MessagesDetailPresenter"

    fun getMessagesDetail(pk : Int){

            // The dialog is shown before the request is enqueued, so it is already up when any
            // callback arrives.
            messageDetailView.showWaitingDialog()
            apiInterface.getMessagesDetail(pk).enqueue(object: Callback<ApiResponse<List<Messages>>>{
                override fun onResponse(call: Call<ApiResponse<List<Messages>>>, response: Response<ApiResponse<List<Messages>>>) {
                    Log.e(TAG, "onResponse: ${response.code()}" )

                    // A 2xx response is expected to carry a body with non-null results; the !!
                    // operators throw if either is null.
                    if (response.isSuccessful) {
                        println("MESAJDETAILLL : ${response.body()!!.results}")
                        messageDetailView.onMessageDetailGet(response.body()!!.results!!)
                    }else{
                        // Non-2xx responses reach the view only as a generic error with the
                        // not-successful code.
                        messageDetailView.showErrorMessage(Constants.ERROR_RESPONSE_NOT_SUCCESSFULL, "Unsuccessful connection")
                    }

                    // dismiss progress dialog
                    messageDetailView.dismissWaitingDialog()
                }

                override fun onFailure(call: Call<ApiResponse<List<Messages>>>, t: Throwable) {
                    Log.e(TAG, "onFailure: messageList request failed", t)
                    val message = t.message
                    // When the throwable has no message, or an empty one, "Failed" is shown so the
                    // view always gets some text.
                    if(message.isNullOrEmpty()){
                        messageDetailView.showErrorMessage(Constants.ERROR_RESPONSE_FAILED, "Failed")
                    }else{
                        messageDetailView.showErrorMessage(Constants.ERROR_RESPONSE_FAILED, message)
                    }
                    // dismiss progress dialog
                    messageDetailView.dismissWaitingDialog()
                }
            })
    }
    /**
     * Used after composing a message. On success the view is told through onMessageSend; it gets
     * no message data back, because the response body is Void.
     */
    fun sendMessage(messageRequest: MessageRequest){
        apiInterface.sendMessage(messageRequest).enqueue(object: Callback<Void>{
            override fun onResponse(call: Call<Void>, response: Response<Void>) {
                Log.e(TAG, "onResponse: message has been sent code:${response.code()}" )

                if (response.isSuccessful) {
                    messageDetailView.onMessageSend()
                }else{
                    messageDetailView.showErrorMessage(Constants.ERROR_RESPONSE_NOT_SUCCESSFULL, "Unsuccessful connection")
                }

            }

            // Network failures use the same fallback text as getMessagesDetail. No dialog is shown
            // or dismissed on this path.
            override fun onFailure(call: Call<Void>, t: Throwable) {
                val message = t.message
                if(message.isNullOrEmpty()){
                    messageDetailView.showErrorMessage(Constants.ERROR_RESPONSE_FAILED, "Failed")
                }else{
                    messageDetailView.showErrorMessage(Constants.ERROR_RESPONSE_FAILED, message)
                }
            }
        })
    }

}
