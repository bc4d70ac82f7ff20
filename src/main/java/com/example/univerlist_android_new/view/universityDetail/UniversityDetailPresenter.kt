/*
 * Requests data for the university detail screen from the Univerlist API and hands the results to
 * a UniversityDetailView. Each method enqueues one asynchronous Retrofit call and returns nothing;
 * its callback later delivers data, an error code with a Turkish message, or a send success or
 * failure. Calls run independently of one another, so the view must accept callbacks in any order.
 */
package com.example.univerlist_android_new.view.universityDetail

import android.content.Context
import android.util.Log

import com.example.univerlist_android_new.BasePresenter
import com.example.univerlist_android_new.Constants
import com.example.univerlist_android_new.api.ApiResponse
import com.example.univerlist_android_new.api.UniverlistApi
import com.example.univerlist_android_new.api.UniverlistApplication
import com.example.univerlist_android_new.isNotNull
import com.example.univerlist_android_new.model.blog.Blog
import com.example.univerlist_android_new.model.department.DepartmentList
import com.example.univerlist_android_new.model.question.Question
import com.example.univerlist_android_new.model.question.QuestionRequest
import com.example.univerlist_android_new.model.university.UniversityLead
import com.example.univerlist_android_new.model.university.UniversityLeadRequest
import com.example.univerlist_android_new.model.universitydetail.UniversityDetail

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The view is held for the presenter's lifetime and no call is cancelled here, so callbacks can
 * still reach it after the screen has closed.
 */
class UniversityDetailPresenter(val mUniversityDetailView: UniversityDetailView,applicationContext: Context) : BasePresenter(applicationContext) {

    /**
     * Built once at construction from the language value inherited from BasePresenter; every
     * request in this presenter goes through it.
     */
    private val apiInterface: UniverlistApi =
        UniverlistApplication(language).client.create(UniverlistApi::class.java)


    /**
     * Loads the full detail for university pk; a body that passes the checks goes to
     * onUniversityDetailGet, and everything else goes to showErrorMessage.
     */
    fun getUniversityDetail(pk : Int) {
        apiInterface.getUniversityDetail(pk).enqueue(object : Callback<UniversityDetail> {

            override fun onResponse(
                call: Call<UniversityDetail?>,
                response: Response<UniversityDetail?>
            ) {
                Log.e("TAG", "onResponse: response raw "+response.body() )
                // The body is checked with isNotNull as well as the status before it is
                // dereferenced with !! below.
                if (response.isSuccessful && response.body().isNotNull()) {

                    mUniversityDetailView.onUniversityDetailGet(response.body()!!)


                    println("AAAAAAAAAAa"+response.body())


                } else {

                    // Reached for a non-2xx status or when the body check fails; the message text
                    // embeds the same constant that is passed as the code.
                    mUniversityDetailView.showErrorMessage(
                        Constants.ERROR_RESPONSE_NOT_SUCCESSFULL,
                        "Birşeyler Ters Gitti!(Hata Kodu = ${Constants.ERROR_RESPONSE_NOT_SUCCESSFULL})."
                    )


                    println("BBBBBBBBBB "+response.body())

                }
            }

            // Retrofit calls this for network errors and response conversion errors; a null t puts
            // the text null into the message.
            override fun onFailure(call: Call<UniversityDetail?>?, t: Throwable?) {
                mUniversityDetailView.showErrorMessage(
                    Constants.ERROR_RESPONSE_FAILED,
                    "Birşeyler Ters Gitti!(Hata Kodu = ${Constants.ERROR_RESPONSE_FAILED}). ${t?.message}"
                )

                println("FAILUREEEEE"+t)

            }
        })
    }
    /**
     * Loads blog posts for university pk. Non-2xx replies are reported as
     * ERROR_RESPONSE_NOT_SUCCESSFULL and a null response as ERROR_RESPONSE_NULL.
     */
    fun getUniversityBlog(pk : Int) {
        apiInterface.getUniBlogs(pk).enqueue(object : Callback<ApiResponse<List<Blog>>> {

            override fun onResponse(
                call: Call<ApiResponse<List<Blog>>>?,
                response: Response<ApiResponse<List<Blog>>>?
            ) {


                if (response != null) {
                    if (response.isSuccessful) {

                        // A 2xx reply must carry a non-null body with non-null results; either
                        // being null throws NullPointerException.
                        val results = response.body()!!.results!!
                        mUniversityDetailView.onUniversityBlogGet(results)




                    } else {

                        mUniversityDetailView.showErrorMessage(
                            Constants.ERROR_RESPONSE_NOT_SUCCESSFULL,
                            "Birşeyler Ters Gitti!(Hata Kodu = ${Constants.ERROR_RESPONSE_NOT_SUCCESSFULL})."
                        )
                    }
                } else {

                    mUniversityDetailView.showErrorMessage(
                        Constants.ERROR_RESPONSE_NULL,
                        "Birşeyler Ters Gitti!(Hata Kodu = ${Constants.ERROR_RESPONSE_NULL})."
                    )
                }




            }

            // No view callback is made here, so on a transport failure the view receives neither
            // data nor an error.
            override fun onFailure(call: Call<ApiResponse<List<Blog>>>?, t: Throwable?) {


            }
        })
    }

    /**
     * info is the department filter; a null value becomes an empty string before the request, so a
     * null filter and an empty one send the same query.
     */
    fun getUniversityDepartments(pk : Int,info : String?) {
        apiInterface.getUniversitiesDepartments(pk,info ?: "").enqueue(object : Callback<ApiResponse<List<DepartmentList>>> {

            override fun onResponse(
                call: Call<ApiResponse<List<DepartmentList>>>?,
                response: Response<ApiResponse<List<DepartmentList>>>?
            ) {
                if (response != null) {
                    if (response.isSuccessful) {

                        // Same precondition as the blog load: a non-null body and non-null results
                        // on a 2xx reply.
                        val results = response.body()!!.results!!
                        mUniversityDetailView.onDepatmentGet(results)

                    } else {

                        mUniversityDetailView.showErrorMessage(
                            Constants.ERROR_RESPONSE_NOT_SUCCESSFULL,
                            "Birşeyler Ters Gitti!(Hata Kodu = ${Constants.ERROR_RESPONSE_NOT_SUCCESSFULL})."
                        )
                    }
                } else {

                    mUniversityDetailView.showErrorMessage(
                        Constants.ERROR_RESPONSE_NULL,
                        "Birşeyler Ters Gitti!(Hata Kodu = ${Constants.ERROR_RESPONSE_NULL})."
                    )
                }


            }

            // On failure the view is not called, so nothing it started before the request is ended
            // from here.
            override fun onFailure(call: Call<ApiResponse<List<DepartmentList>>>?, t: Throwable?) {


            }
        })
    }
    /**
     * Fetches questions for university pk and reports them to onQuestionGet, with the same error
     * codes as the blog and department loads.
     */
    fun getUniversityQuestions(pk: Int) {
        apiInterface.getUniversitiesQuestion(pk).enqueue(object : Callback<ApiResponse<List<Question>>>{
            override fun onResponse(call: Call<ApiResponse<List<Question>>>?, response: Response<ApiResponse<List<Question>>>?) {
                if (response != null) {
                    if (response.isSuccessful) {

                        val results = response.body()!!.results!!
                        mUniversityDetailView.onQuestionGet(results)


                    } else {

                        mUniversityDetailView.showErrorMessage(
                            Constants.ERROR_RESPONSE_NOT_SUCCESSFULL,
                            "Birşeyler Ters Gitti!(Hata Kodu = ${Constants.ERROR_RESPONSE_NOT_SUCCESSFULL})."
                        )
                    }
                } else {

                    mUniversityDetailView.showErrorMessage(
                        Constants.ERROR_RESPONSE_NULL,
                        "Birşeyler Ters Gitti!(Hata Kodu = ${Constants.ERROR_RESPONSE_NULL})."
                    )
            }}

            override fun onFailure(call: Call<ApiResponse<List<Question>>>?, t: Throwable?) {
            }

        })
    }

    /**
     * pk identifies the university; questionRequest.id carries it as target_uni too.
     */
    fun sendUniversityQuestion(questionRequest : QuestionRequest , pk : Int){
        apiInterface.sendQuestionUniversity(questionRequest,pk).enqueue(object : Callback<Question>{
            // For a null response, response?.isSuccessful is null, and null == true is false, so
            // that case also goes to onCommentSendFailed.
            override fun onResponse(call: Call<Question>?, response: Response<Question>?) {
                // A refused question (401 without sign-in) was not saved, so it is reported as failed.
                if (response?.isSuccessful == true) mUniversityDetailView.onCommentSendSuccess()
                else mUniversityDetailView.onCommentSendFailed()

            }

            // Network and conversion errors reach the same failure callback as a rejected reply,
            // so the view cannot tell them apart.
            override fun onFailure(call: Call<Question>?, t: Throwable?) {
                mUniversityDetailView.onCommentSendFailed()
            }

        })
    }
    /**
     * The request object is the only argument to the API call; unlike the question send, no
     * university pk is passed separately.
     */
    fun sendUniversityLead(universityLeadRequest : UniversityLeadRequest ){
        apiInterface.sendLeadUniversity(universityLeadRequest).enqueue(object : Callback<UniversityLead>{
            override fun onResponse(call: Call<UniversityLead>?, response: Response<UniversityLead>?) {
                // A lead the server refused (400) was not saved, so it is reported as failed.
                if (response?.isSuccessful == true) mUniversityDetailView.onLeadSendSuccess()
                else mUniversityDetailView.onLeadSendFailed()

                println(":))))")
            }

            // Retrofit invokes either onResponse or onFailure for an enqueued call, so the view
            // gets exactly one of onLeadSendSuccess or onLeadSendFailed.
            override fun onFailure(call: Call<UniversityLead>?, t: Throwable?) {
                mUniversityDetailView.onLeadSendFailed()

                println(":(((")

            }

        })
    }



}
