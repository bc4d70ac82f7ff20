/*
 * Runs two Retrofit requests for CityDisciplineView: a discipline detail by primary key, then the
 * universities matching a city and a discipline. Successful results are passed to the view.
 * Non-success responses and failures are only printed or ignored, so the view gets no callback and
 * keeps whatever it already shows.
 */
package com.example.univerlist_android_new.view.country.city.citydetail

import android.content.Context

import com.example.univerlist_android_new.BasePresenter
import com.example.univerlist_android_new.api.ApiResponse
import com.example.univerlist_android_new.api.UniverlistApi
import com.example.univerlist_android_new.api.UniverlistApplication
import com.example.univerlist_android_new.model.discipline.DisciplineDetail
import com.example.univerlist_android_new.model.university.University

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CityDisciplineUniPresenter( val cityDisciplineView: CityDisciplineView, applicationContext: Context) : BasePresenter(applicationContext) {

    private val apiInterface: UniverlistApi =
        UniverlistApplication(language).client.create(UniverlistApi::class.java)




    /**
     * A successful response with a null body throws at body()!! before the view is called.
     */
    fun getDisciplineDetailUni(pk: Int) {
        apiInterface.getDisciplineDetail(pk).enqueue(object : Callback<DisciplineDetail> {
            override fun onResponse(call: Call<DisciplineDetail>, response: Response<DisciplineDetail>) {
                if (response.isSuccessful) {
                    cityDisciplineView.onGetDisciplineDetail(response.body()!!)
                    println("DISss" + response.body())
                }else{
                    println("BBBBBBBBBB "+ response.body())
                }
            }

            // A failed request produces no output and no callback at all.
            override fun onFailure(call: Call<DisciplineDetail>, t: Throwable) {
            }
        })
    }

    /**
     * pk is the city id and id is the discipline id, matching the order in which
     * CityDisciplineUniActivity passes them.
     */
    fun getUniversityCity(pk: Int,id: Int){
        apiInterface.getCityUniversitiesDisciplines(pk,id).enqueue(object : Callback<ApiResponse<List<University>>>{
            override fun onResponse(call: Call<ApiResponse<List<University>>>, response: Response<ApiResponse<List<University>>>?) {
                if (response != null) {
                    if (response.isSuccessful){
                        // Unwraps results from the ApiResponse envelope. A null body or null
                        // results throws instead of reaching the view.
                        cityDisciplineView.onGetUniversityCityDetail(response.body()!!.results!!)
                        println("SUCCESSSNULLL"+response.body()!!.results!!.toString())
                    }else{
                        println("RESPONSENULLL")
                    }
                } else {
                    println("COUNTRYYNull "+response!!.body()!!.results!!)
                }
            }

            // Network or conversion failures are printed only, and the view is not told about
            // them.
            override fun onFailure(call: Call<ApiResponse<List<University>>>, t: Throwable) {
                println("NULLCITY"+t)
            }
        })
    }
}
