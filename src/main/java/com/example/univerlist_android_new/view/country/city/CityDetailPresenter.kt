/*
 * Fetches one province and the universities and disciplines linked to a city through the Retrofit
 * API, and hands each decoded result to the CityDetailView. Each request is enqueued
 * asynchronously, so results arrive later in Retrofit's callbacks and the three calls can be made
 * in any order. Only successful responses with a body reach the view; other outcomes are at most
 * printed to standard output.
 */
package com.example.univerlist_android_new.view.country.city

import android.content.Context

import com.example.univerlist_android_new.BasePresenter
import com.example.univerlist_android_new.api.ApiResponse
import com.example.univerlist_android_new.api.UniverlistApi
import com.example.univerlist_android_new.api.UniverlistApplication
import com.example.univerlist_android_new.model.discipline.DisciplineDetail
import com.example.univerlist_android_new.model.province.Province
import com.example.univerlist_android_new.model.university.University
import com.example.univerlist_android_new.view.country.city.citydetail.CityDetailView

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Results go to cityDetailView; the context is passed on to BasePresenter.
 */
class CityDetailPresenter(val cityDetailView: CityDetailView, applicationContext: Context) :
    BasePresenter(applicationContext) {
    /**
     * Built once per presenter, so the language held at construction applies to
     * every request it makes.
     */
    private val apiInterface = UniverlistApplication(language).client.create(
        UniverlistApi::class.java)

    /**
     * Loads the province with the given pk; the safe call skips a successful response whose body
     * is null, so the view only receives a non-null Province.
     */
    fun getCityDetail(pk:Int) {
        apiInterface.getProvinceDetail(pk).enqueue(object : Callback<Province?> {
            override fun onResponse(call: Call<Province?>, response: Response<Province?>) {
                if (response.isSuccessful) {
                    response.body()?.let { cityDetailView.onGetCityDetail(it) }
                    println("DISss" + response.body())

                } else {
                    println("COUNTq " + response.body())


                }
            }

            // Transport failures are not passed to the view.
            override fun onFailure(call: Call<Province?>?, t: Throwable?) {}
        })
    }

    /**
     * Loads the universities for the city pk and passes the results list unwrapped from
     * ApiResponse to the view.
     */
    fun getUniversityCity(pk: Int) {
        apiInterface.getCityUniversities(pk).enqueue(object : Callback<ApiResponse<List<University>>> {
            override fun onResponse(call: Call<ApiResponse<List<University>>>, response: Response<ApiResponse<List<University>>>?) {

                if (response != null) {
                    if (response.isSuccessful) {
                        // !! throws if the body or its results is null.
                        val apiResponse = response.body()!!
                        val cityListModel = apiResponse.results!!
                        cityDetailView.onGetUniversityCityDetail(cityListModel)
                        println("SUCCESSSNULLL$cityListModel")

                    } else {
                        // A non-successful HTTP status only prints a marker; the view is not
                        // called.
                        println("RESPONSENULLL" )

                    }
                } else {
                    val cityListModel = response!!.body()!!
                    println("COUNTRYYNull " + cityListModel.results!!)
                }

            }

            // As with the other requests, a failure here does not reach the view.
            override fun onFailure(call: Call<ApiResponse<List<University>>>?, t: Throwable?) {}
        })
    }

    /**
     * Loads the disciplines for the city pk; unlike getUniversityCity, a non-successful status
     * here is not logged either.
     */
    fun getDisciplineCity(pk: Int) {
        apiInterface.getCityDisciplines(pk).enqueue(object : Callback<ApiResponse<List<DisciplineDetail>>> {
            override fun onResponse(call: Call<ApiResponse<List<DisciplineDetail>>>, response: Response<ApiResponse<List<DisciplineDetail>>>?) {

                if (response != null) {
                    if (response.isSuccessful) {
                        // Same shape as the universities call: the results list is passed to the
                        // view as DisciplineDetail items.
                        val apiResponse = response.body()!!
                        val cityListModel = apiResponse.results!!
                        cityDetailView.onGetDisciplineCityDetail(cityListModel)
                        println("COUNTRYYY" + cityListModel)

                    }
                } else {
                    val cityListModel = response!!.body()!!
                    println("COUNTRYYNull " + cityListModel.results!!)
                }
            }

            override fun onFailure(call: Call<ApiResponse<List<DisciplineDetail>>>?, t: Throwable?) {}
        })
    }



}
