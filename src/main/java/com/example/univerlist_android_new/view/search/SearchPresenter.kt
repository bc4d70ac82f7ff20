/*
 * Drives a university search screen: it sends search requests through a Retrofit API, passes the
 * result lists to a SearchView, and loads discipline and country lists through data sources. Each
 * data source is built from a network source over the same API object and a local database source
 * with an entity-to-model converter. The four search methods each enqueue an asynchronous call,
 * and only getSearch tells a first page apart from later pages. The list loaders run in the given
 * lifecycle coroutine scope and return the launched Job. Every path reports to the same
 * searchView.
 */
package com.example.univerlist_android_new.view.search

import android.content.Context

import androidx.lifecycle.LifecycleCoroutineScope

import com.example.univerlist_android_new.BasePresenter
import com.example.univerlist_android_new.api.ApiResponse
import com.example.univerlist_android_new.api.UniverlistApi
import com.example.univerlist_android_new.api.UniverlistApplication
import com.example.univerlist_android_new.datasource.Caller
import com.example.univerlist_android_new.datasource.DataSource
import com.example.univerlist_android_new.datasource.sources.converters.ConverterFactory
import com.example.univerlist_android_new.datasource.sources.countrySource.CountrySource
import com.example.univerlist_android_new.datasource.sources.disciplineSource.DisciplineDataSource
import com.example.univerlist_android_new.datasource.sources.local.countryLocal.CountryLocalSource
import com.example.univerlist_android_new.datasource.sources.local.db.CountryDatabase
import com.example.univerlist_android_new.datasource.sources.local.db.DisciplineDatabase
import com.example.univerlist_android_new.datasource.sources.local.disciplineLocal.DisciplineLocalSource
import com.example.univerlist_android_new.datasource.sources.local.entities.country.CountryEntity
import com.example.univerlist_android_new.datasource.sources.local.entities.discipline.DisciplineEntity
import com.example.univerlist_android_new.datasource.sources.network.country.CountryNetworkSource
import com.example.univerlist_android_new.datasource.sources.network.discipline.DisciplineNetworkSource
import com.example.univerlist_android_new.model.country.Country
import com.example.univerlist_android_new.model.discipline.Discipline
import com.example.univerlist_android_new.model.university.SearchCountryRequest
import com.example.univerlist_android_new.model.university.SearchDisciplineRequest
import com.example.univerlist_android_new.model.university.SearchWithFilters
import com.example.univerlist_android_new.model.university.UniversityShort
import com.example.univerlist_android_new.model.university.UniversitySearchRequest

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * searchView is a var, so each callback reads whichever view is assigned when the response
 * arrives, not the one present when the request was sent.
 */
class SearchPresenter(var searchView: SearchView, applicationContext: Context,
                      private val scope: LifecycleCoroutineScope
) : BasePresenter(applicationContext) {


    /**
     * Built once from the language value inherited from BasePresenter and shared by the search
     * calls and both network sources, so every request from this presenter uses that one language.
     */
    private val apiInterface: UniverlistApi = UniverlistApplication.getApi(language)

    /**
     * The local side takes the database instance from the application context and a converter from
     * DisciplineEntity rows to Discipline models; the network side reuses apiInterface.
     */
    internal val disciplineDataSource: DataSource<List<Discipline>> = DisciplineDataSource(networkSource = DisciplineNetworkSource(apiInterface),
        localSource = DisciplineLocalSource(
            DisciplineDatabase.getInstance(applicationContext),
            ConverterFactory.getConverter<DisciplineEntity, Discipline>()
        )
    )

    /**
     * Built the same way as disciplineDataSource, with CountryEntity rows converted to Country
     * models.
     */
    internal val countryDataSource: DataSource<List<Country>> = CountrySource(networkSource = CountryNetworkSource(apiInterface),
        localSource = CountryLocalSource(
            CountryDatabase.getInstance(applicationContext),
            ConverterFactory.getConverter<CountryEntity, Country>()
        )
    )


    /**
     * The page number decides how the view treats the results: page 1 goes to
     * onUniversitySearchGet, and any other value, such as 2, 3 or even 0, goes to nextPage.
     */
    fun getSearch(universitySearchRequest: UniversitySearchRequest, page: Int) {

        apiInterface.getSearchResults(universitySearchRequest, page)
            .enqueue(object : Callback<ApiResponse<List<UniversityShort>>> {
                // Retrofit hands both parameters over as platform types, which this override
                // declares as nullable.
                override fun onResponse(
                    call: Call<ApiResponse<List<UniversityShort>>>?,
                    response: Response<ApiResponse<List<UniversityShort>>>?
                ) {
                    // The let block ends in an if/else that yields Unit, which is never null, so
                    // the elvis branch runs only when response itself is null.
                    response?.let{
                        if (response.isSuccessful) {

                            // Assumes a successful response always has a body whose results are
                            // non-null; either one being null makes the !! throw inside the
                            // callback.
                            val list = response.body()!!.results!!
                            page.let {
                                // Example: getSearch(request, 1) replaces the shown results, while
                                // getSearch(request, 2) hands the list to nextPage.
                                if (it == 1) {
                                    searchView.onUniversitySearchGet(list)
                                }
                                else{
                                    searchView.nextPage(list)
                                }
                            }
                            // Logging goes to standard output only. A non-successful HTTP status
                            // is just printed, and the view is not called.
                            println("SUCES SEARCH " +" " +list)
                        } else
                            println("NotSUCES SEARCH")
                    }?: let{
                        println("SUCESNUL SEARCH")
                        val list = response?.body()!!.results!! }

                }

                // Called for transport or conversion failures; the throwable is printed and the
                // view receives nothing.
                override fun onFailure(
                    call: Call<ApiResponse<List<UniversityShort>>>, t:
                    Throwable
                ) {
                    println("SUCCESS FAIL $t")
                }
            })
    }

    /**
     * Filtered search has no page parameter; every success goes to onUniversitySearchGet, as a
     * first page would.
     */
    fun getSearchWithFilters(searchWithFilters: SearchWithFilters) {

        apiInterface.getSearchResultsWithFilters(searchWithFilters)
            .enqueue(object : Callback<ApiResponse<List<UniversityShort>>> {
                override fun onResponse(
                    call: Call<ApiResponse<List<UniversityShort>>>?,
                    response: Response<ApiResponse<List<UniversityShort>>>?
                ) {
                    response?.let{
                        if (response.isSuccessful) {

                            // Same non-null assumption on body and results as in getSearch.
                            val list = response.body()!!.results!!
                            searchView.onUniversitySearchGet(list)
                            println("SUCES SEARCH " +" " +list)
                        } else
                            println("NotSUCES SEARCH")
                    }?: let{
                        println("SUCESNUL SEARCH")
                        val list = response?.body()!!.results!! }

                }

                // As in getSearch, a failure is only printed.
                override fun onFailure(
                    call: Call<ApiResponse<List<UniversityShort>>>, t:
                    Throwable
                ) {
                    println("SUCCESS FAIL $t")
                }
            })
    }

    /**
     * Follows the same enqueue and callback pattern as getSearchWithFilters. The country request
     * is sent as given, and results always go to onUniversitySearchGet.
     */
    fun getSearchWithCountries(searchCountryRequest: SearchCountryRequest){
        apiInterface.getSearchWithCountries(searchCountryRequest)
            .enqueue(object : Callback<ApiResponse<List<UniversityShort>>> {
                override fun onResponse(
                    call: Call<ApiResponse<List<UniversityShort>>>?,
                    response: Response<ApiResponse<List<UniversityShort>>>?
                ) {
                    response?.let{
                        if (response.isSuccessful) {

                            val list = response.body()!!.results!!
                            searchView.onUniversitySearchGet(list)
                            println("SUCES SEARCH " +" " +list)
                        } else
                            println("NotSUCES SEARCH")
                    }?: let{
                        println("SUCESNUL SEARCH")
                        val list = response?.body()!!.results!! }

                }

                // Failures are printed and do not reach the view.
                override fun onFailure(
                    call: Call<ApiResponse<List<UniversityShort>>>, t:
                    Throwable
                ) {
                    println("SUCCESS FAIL $t")
                }
            })
    }

    /**
     * Same pattern as getSearchWithCountries, driven by a discipline request instead of a country
     * request.
     */
    fun getSearchWithDiscipline(searchDisciplineRequest: SearchDisciplineRequest){
        apiInterface.getSearchWithDiscipline(searchDisciplineRequest)
            .enqueue(object : Callback<ApiResponse<List<UniversityShort>>> {
                override fun onResponse(
                    call: Call<ApiResponse<List<UniversityShort>>>?,
                    response: Response<ApiResponse<List<UniversityShort>>>?
                ) {
                    response?.let{
                        if (response.isSuccessful) {

                            val list = response.body()!!.results!!
                            searchView.onUniversitySearchGet(list)
                            println("SUCES SEARCH " +" " +list)
                        } else
                            println("NotSUCES SEARCH")
                    }?: let{
                        println("SUCESNUL SEARCH")
                        val list = response?.body()!!.results!! }

                }

                // Failures are printed and do not reach the view.
                override fun onFailure(
                    call: Call<ApiResponse<List<UniversityShort>>>, t:
                    Throwable
                ) {
                    println("SUCCESS FAIL $t")
                }
            })
    }

    /**
     * pageSize defaults to 1 and is wrapped in a DisciplineByPageSizeCaller that tells the data
     * source which disciplines to fetch. The returned Job belongs to the lifecycle scope, so it
     * ends with that lifecycle or when the caller cancels it.
     */
    fun getDisciplineList(pageSize: Int = 1): Job {
        return scope.launch(block = {
            disciplineDataSource.call(caller = Caller.DisciplineCaller.DisciplineByPageSizeCaller(pageSize),
                callBack = object : DataSource.CallBack<List<Discipline>> {
                    // Whatever list the data source delivers, including an empty one, is passed on
                    // to onSeachDisciplineGet.
                    override fun onCallBack(callBackData: List<Discipline>) {
                        searchView.onSeachDisciplineGet(callBackData)
                    }
                })
        })
    }

    /**
     * Uses the parameterless PopularCountryCaller. Like getDisciplineList, it returns the Job
     * launched in the lifecycle scope.
     */
    fun getCountryList(): Job {
        return scope.launch(block = {
            countryDataSource.call(caller = Caller.CountryCaller.PopularCountryCaller,
                callBack = object : DataSource.CallBack<List<Country>> {
                    // The delivered country list goes straight to onGetCountryList unchanged.
                    override fun onCallBack(callBackData: List<Country>) {
                        searchView.onGetCountryList(callBackData)
                    }
                })
        })
    }

}
