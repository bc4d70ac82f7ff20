/*
 * Sends the ask-question screen's network calls to the Univerlist API: a paged university search
 * and posting a question to a university. Results and errors go back through QuestionView. Both
 * calls use Retrofit enqueue, so the view methods run later from the callbacks. getSearchResult
 * shows the waiting dialog before it enqueues and dismisses it in both callbacks.
 * sendUniversityQuestion shows no dialog and reports only success or an error code.
 */
package com.example.univerlist_android_new.view.universityDetail.AskQuestion

import android.content.Context
import android.util.Log
import com.example.univerlist_android_new.BasePresenter
import com.example.univerlist_android_new.Constants
import com.example.univerlist_android_new.api.ApiResponse
import com.example.univerlist_android_new.api.UniverlistApi
import com.example.univerlist_android_new.api.UniverlistApplication
import com.example.univerlist_android_new.isNotNull
import com.example.univerlist_android_new.model.question.Question
import com.example.univerlist_android_new.model.question.QuestionRequest
import com.example.univerlist_android_new.model.university.UniversitySearchRequest
import com.example.univerlist_android_new.model.university.UniversityShort
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class QuestionSearchPresenter(private val questionView: QuestionView, applicationContext: Context): BasePresenter(applicationContext) {


    private val TAG = "QuestionSearchPresenter"

    /**
     * Both clients are built with the inherited language value. apiInterface serves the search and
     * apiInterfaceStaging serves question sending.
     */
    private val apiInterface:UniverlistApi = UniverlistApplication(language).client.create(
        UniverlistApi::class.java)

    private val apiInterfaceStaging:UniverlistApi = UniverlistApplication(language).client.create(
        UniverlistApi::class.java)

    /**
     * The request and page number go to getSearchResults unchanged.
     */
    fun getSearchResult(universitySearchRequest: UniversitySearchRequest, page: Int){
        questionView.showWaitingDialog()

        apiInterface.getSearchResults(universitySearchRequest,page).enqueue(object : Callback<ApiResponse<List<UniversityShort>>>{
            override fun onResponse(call: Call<ApiResponse<List<UniversityShort>>>, response: Response<ApiResponse<List<UniversityShort>>>) {


                if (response.isSuccessful) {
                    Log.i(TAG, "getSearchResult: onResponse Code : ${response.code()}");
                    Log.i(TAG, "getSearchResult : onResponse: ${response.body()!!.results}");

                    val body = response.body()

                    // Results reach the view only when the body and its results are both non-null.
                    // A 2xx response with null results shows nothing, but the dialog is still
                    // dismissed below.
                    body?.run {
                        if (results.isNotNull()) {
                            questionView.onSearchResultGet(results!!)
                        }
                    }
                } else{
                    Log.e(TAG, "onResponse: Unsuccessful response call")
                    // A non-2xx status is reported with ERROR_RESPONSE_NOT_SUCCESSFULL and a fixed
                    // text, not with anything read from the server's reply.
                    questionView.showErrorMessage(Constants.ERROR_RESPONSE_NOT_SUCCESSFULL,
                        "is not successful response")}

                // This runs after both the success and the error branch, so a response always
                // closes the dialog opened at the start.
                questionView.dismissWaitingDialog()
            }

            override fun onFailure(call: Call<ApiResponse<List<UniversityShort>>>, t: Throwable) {
                // A failure is reported only if it has a message; the dialog is dismissed either
                // way.
                t.message?.let { ErrorMessage ->
                    questionView.showErrorMessage(Constants.ERROR_RESPONSE_FAILED,
                        ErrorMessage
                    )
                    Log.e(TAG, "getSearchResult: onFailure: ", t)
                }
                questionView.dismissWaitingDialog()
            }
        })

    }
    /**
     * The request and pk go to sendQuestionUniversity unchanged.
     */
    fun sendUniversityQuestion(questionRequest: QuestionRequest, pk:Int){

        apiInterfaceStaging.sendQuestionUniversity(questionRequest, pk)
            .enqueue(object : Callback<Question> {
                override fun onResponse(call: Call<Question>, response: Response<Question>) {

                    when(response!=null){
                        true->{
                            Log.e(TAG, "onResponse: ${response.code()}")
                            // A non-2xx status maps to ERROR_RESPONSE_NOT_SUCCESSFULL. A failure
                            // in onFailure maps to ERROR_RESPONSE_FAILED, so the view can tell a
                            // rejected request from a call that failed.
                            when(response.isSuccessful){
                                true-> {
                                    questionView.onSuccessfulQuestionSend()

                                }
                                false->{
                                    questionView.onUnsuccessfulQuestionSend(
                                        Constants.ERROR_RESPONSE_NOT_SUCCESSFULL)
                                }
                            }
                        }
                        false->{
                            questionView.onUnsuccessfulQuestionSend(
                                Constants.ERROR_RESPONSE_NOT_SUCCESSFULL)
                        }
                    }
                }

                override fun onFailure(call: Call<Question>, t: Throwable) {

                    questionView.onUnsuccessfulQuestionSend(Constants.ERROR_RESPONSE_FAILED)

                }

            })

    }

}
