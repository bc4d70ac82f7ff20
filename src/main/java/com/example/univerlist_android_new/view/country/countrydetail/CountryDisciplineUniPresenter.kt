/*
 * Runs the two network requests behind CountryDisciplineUniActivity: one for a discipline's detail
 * and one for the universities of a country and discipline pair. Each enqueues a Retrofit call
 * and, on a successful response, passes the body or its unwrapped results list to the matching
 * CountryDisciplineView method; unsuccessful responses are only printed. The activity calls
 * getUniversityCity after getDisciplineDetailUni has delivered its result.
 */
package com.example.univerlist_android_new.view.country.countrydetail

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

class CountryDisciplineUniPresenter(val countryDisciplineView: CountryDisciplineView,
                                    applicationContext: Context)
    : BasePresenter(applicationContext) {
    private val apiInterface: UniverlistApi =
        UniverlistApplication(language).client.create(UniverlistApi::class.java)

    fun getDisciplineDetailUni(pk:Int) {
        val call = apiInterface.getDisciplineDetail(pk)
        call.enqueue(object :Callback<DisciplineDetail>{
            override fun onResponse(
                call: Call<DisciplineDetail>,
                response: Response<DisciplineDetail>
            ) {
                if(response.isSuccessful){
                    countryDisciplineView.onGetDisciplineDetail(response.body()!!)
                    println("DISss${response.body()}")
                }else{
                    println("BBBBBBBBBB ${response.body()}")
                }
            }

            // A failed detail request is dropped without a view call, so the activity never goes
            // on to call getUniversityCity.
            override fun onFailure(call: Call<DisciplineDetail>?, t: Throwable?) {
            }

        })
    }

    /**
     * pk is the country id and id is the discipline id, in the order the activity passes them;
     * both go straight to getCountryUniversitiesDisciplines.
     */
    fun getUniversityCity(pk:Int, id:Int){
        apiInterface.getCountryUniversitiesDisciplines(pk, id).enqueue(object : Callback<ApiResponse<List<University>>>{
            override fun onResponse(call: Call<ApiResponse<List<University>>>?, response: Response<ApiResponse<List<University>>>?) {
                if (response != null) {
                    if(response.isSuccessful){
                        // The body must carry results, or the !! throws.
                        countryDisciplineView.onGetUniversityCityDetail(response.body()!!.results!!)
                        println("SUCCESSSNULLL" +  response.body()!!.results!!)
                    }
                    else{
                        println("RESPONSENULLL")
                    }
                }
                else {
                    println("COUNTRYYNull " +response!!.body()!!.results!! )

                }
            }
            // Failures here are printed, but the view still gets no callback and the list stays as
            // it was.
            override fun onFailure(call: Call<ApiResponse<List<University>>>?, t: Throwable?) {
                println("NULLCITY" + "$t")
            }
        })
    }

}
