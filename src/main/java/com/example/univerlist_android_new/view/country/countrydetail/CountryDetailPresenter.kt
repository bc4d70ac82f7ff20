/*
 * Fetches a country's details and its universities, disciplines and provinces through four
 * separate asynchronous Retrofit calls, each handing its result to one matching CountryDetailView
 * method. The calls share only the API client and can be started in any order, and each answers on
 * its own callback, so the view may receive results in any sequence. A successful response passes
 * its body, or the results list inside the ApiResponse wrapper, straight to the view. Other
 * responses are only printed, and network failures produce no view call.
 */
package com.example.univerlist_android_new.view.country.countrydetail

import android.content.Context
import com.example.univerlist_android_new.BasePresenter
import com.example.univerlist_android_new.api.ApiResponse
import com.example.univerlist_android_new.api.UniverlistApi
import com.example.univerlist_android_new.api.UniverlistApplication
import com.example.univerlist_android_new.model.country.Country
import com.example.univerlist_android_new.model.discipline.DisciplineDetail
import com.example.univerlist_android_new.model.province.Province
import com.example.univerlist_android_new.model.university.University
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CountryDetailPresenter(val countryDetailView: CountryDetailView, applicationContext: Context) :
    BasePresenter(applicationContext) {
    /**
     * The API interface is created from a client obtained with the base presenter's language
     * value.
     */
    private val apiInterface: UniverlistApi =
        UniverlistApplication(language).client.create(UniverlistApi::class.java)

    fun getCountryDetail(pk: Int){
        apiInterface.getCountryDetail(pk).enqueue(object : Callback<Country> {
            override fun onResponse(call: Call<Country>, response: Response<Country>) {
                if (response.isSuccessful) {
                    countryDetailView.onGetCountryDetail(response.body()!!)
                    println("DISss${response.body()}")

                } else {
                    println("COUNTq ${response.body()}")
                }
            }

            // A failed request is dropped here, so onGetCountryDetail is not called for it.
            override fun onFailure(call: Call<Country>?, t: Throwable?) {
            }
        })
    }

    /**
     * ordering is passed unchanged to getCountryUniversities together with the country pk.
     */
    fun getUniversityCountry(pk:Int, ordering:String){
        apiInterface.getCountryUniversities(pk, ordering).enqueue(object :Callback<ApiResponse<List<University>>>{
            override fun onResponse(call: Call<ApiResponse<List<University>>>?, response: Response<ApiResponse<List<University>>>?) {
                if (response != null) {
                    if (response.isSuccessful) {
                        // The body must carry results, or the !! throws.
                        countryDetailView.onGetUniversityCountryDetail(response.body()!!.results!!)
                        println("COUNTRYYY" +response.body()!!.results!! )

                    }
                } else {
                    println("COUNTRYYNull " +response!!.body()!!.results!! )

                }
            }
            // Failures are ignored here, as in the other three requests.
            override fun onFailure(call: Call<ApiResponse<List<University>>>?, t: Throwable?) {
            }
        })
    }

    /**
     * Has the same shape as getUniversityCountry but takes no ordering; the view receives the
     * unwrapped list of disciplines.
     */
    fun getDisciplineCountry(pk:Int){
        apiInterface.getCountryDisciplines(pk).enqueue(object :Callback<ApiResponse<List<DisciplineDetail>>>{
            override fun onResponse(call: Call<ApiResponse<List<DisciplineDetail>>>?, response: Response<ApiResponse<List<DisciplineDetail>>>?) {
                if (response != null) {
                    if (response.isSuccessful) {
                        // The same, here with List<DisciplineDetail>.
                        countryDetailView.onGetDisciplineCountryDetail(response.body()!!.results!!)
                        println("COUNTRYYY" +response.body()!!.results!! )

                    }
                } else {
                    println("COUNTRYYNull " +response!!.body()!!.results!! )

                }
            }
            override fun onFailure(call: Call<ApiResponse<List<DisciplineDetail>>>?, t: Throwable?) {
            }
        })
    }

    /**
     * Unlike the methods above, a null or unsuccessful response fails one combined check and is
     * ignored without printing.
     */
    fun getProvinceCountry(pk:Int){
        apiInterface.getCountryProvince(pk).enqueue(object :Callback<ApiResponse<List<Province>>>{
            override fun onResponse(call: Call<ApiResponse<List<Province>>>?, response: Response<ApiResponse<List<Province>>>?) {
                if(response != null && response.isSuccessful){
                    countryDetailView.onGetProvinceCountryDetail(response.body()!!.results!!)
                    println("SUCCESSSNULLL" +  response.body()!!.results!!)

                }
            }
            override fun onFailure(call: Call<ApiResponse<List<Province>>>?, t: Throwable?) {
            }
        })
    }


}
