/*
 * Fetches a discipline's detail and its linked universities through the Retrofit API and passes
 * each result to the view. The two calls are independent; the activity chains them by calling
 * getUniversityDiscipline from its detail callback. Network failures and unsuccessful responses
 * never reach the view, so the view simply receives nothing in those cases.
 */
package com.example.univerlist_android_new.view.discipline

import android.content.Context

import com.example.univerlist_android_new.BasePresenter
import com.example.univerlist_android_new.api.ApiResponse
import com.example.univerlist_android_new.api.UniverlistApi
import com.example.univerlist_android_new.api.UniverlistApplication
import com.example.univerlist_android_new.model.discipline.DisciplineDetail
import com.example.univerlist_android_new.model.university.University

import retrofit2.Callback
import retrofit2.Response

class DisciplineDetailPresenter(val disciplineDetailView: DisciplineDetailView, applicationContext: Context) : BasePresenter(applicationContext){

    /**
     * language is read once, when the presenter is created.
     */
    private val apiInterface: UniverlistApi =
        UniverlistApplication(language).client.create(UniverlistApi::class.java)

    /**
     * On a successful response the body goes to the view, and a null body throws at the !!. An
     * unsuccessful response only prints a line.
     */
    fun getDisciplineDetail(pk: Int){
        apiInterface.getDisciplineDetail(pk).enqueue(object : Callback<DisciplineDetail> {
            override fun onFailure(call: retrofit2.Call<DisciplineDetail>, t: Throwable) {
            }

            override fun onResponse(call: retrofit2.Call<DisciplineDetail>, response: Response<DisciplineDetail>) {
                if (response.isSuccessful) {
                    val disciplineDetail: DisciplineDetail = response.body()!!
                    disciplineDetailView.onGetDisciplineDetail(disciplineDetail)
                    println("DISss" + response.body())

                } else {
                    println("BBBBBBBBBB " + response.body())
                }
            }

        })
    }

    /**
     * The caller passes the discipline pk taken from the detail response.
     */
    fun getUniversityDiscipline(pk: Int){
        apiInterface.getDisciplineUniversities(pk).enqueue(object : Callback<ApiResponse<List<University>>> {
            override fun onFailure(call: retrofit2.Call<ApiResponse<List<University>>>, t: Throwable) {
            }

            override fun onResponse(call: retrofit2.Call<ApiResponse<List<University>>>, response: Response<ApiResponse<List<University>>>) {
                if (response != null && response.isSuccessful) {
                    // Only the results field of the ApiResponse wrapper is forwarded; a null body
                    // or null results throws at the !!.
                    val univerApiResponse: ApiResponse<List<University>> = response.body()!!
                    disciplineDetailView.onGetUniversityDisciplineDetail(univerApiResponse.results!!)
                }

            }

        })
    }


}
