/*
 * Loads lists of universities for a list screen and passes each page to the view: page 1 goes to
 * onUniversityListGet and later pages go to nextPage. The constructor builds a network source and
 * a database-backed local source and joins them into one UniversityDataSource, which
 * getAllUniversities queries inside the lifecycle scope. The loaders by country, city and
 * department skip that source. They enqueue Retrofit calls on the API directly, with
 * UniverlistCallback bound to the view. Every loader writes the global
 * Constants.UNIVERSITY_TOTAL_PAGES, so the last response to arrive sets the page total.
 */
package com.example.univerlist_android_new.view.list

import android.content.Context

import androidx.lifecycle.LifecycleCoroutineScope

import com.example.univerlist_android_new.BasePresenter
import com.example.univerlist_android_new.Constants
import com.example.univerlist_android_new.api.ApiResponse
import com.example.univerlist_android_new.api.UniverlistApi
import com.example.univerlist_android_new.api.UniverlistApplication
import com.example.univerlist_android_new.datasource.Caller
import com.example.univerlist_android_new.datasource.DataSource
import com.example.univerlist_android_new.datasource.sources.converters.ConverterFactory
import com.example.univerlist_android_new.datasource.sources.converters.EntityConverter
import com.example.univerlist_android_new.datasource.sources.local.LocalDataSource
import com.example.univerlist_android_new.datasource.sources.local.UniversityLocal.UniversityLocalSource
import com.example.univerlist_android_new.datasource.sources.local.db.UniversityDatabase
import com.example.univerlist_android_new.datasource.sources.local.entities.university.UniversityEntity
import com.example.univerlist_android_new.datasource.sources.local.entities.university.UniversityProvinceEntity
import com.example.univerlist_android_new.datasource.sources.local.entities.university.UniversityWithProvince
import com.example.univerlist_android_new.datasource.sources.network.NetworkDataSource
import com.example.univerlist_android_new.datasource.sources.network.university.UniversityNetworkSource
import com.example.univerlist_android_new.datasource.sources.universitySource.UniversityDataSource
import com.example.univerlist_android_new.model.university.University
import com.example.univerlist_android_new.model.university.UniversityProvince
import com.example.univerlist_android_new.presenter.UniverlistCallback

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import retrofit2.Call

/**
 * Coroutines started in scope end with the owner's lifecycle, so a pending getAllUniversities load
 * stops once the screen is destroyed.
 */
class UniversityPresenter(mUniversityView: UniversityView, applicationContext: Context, private val scope: LifecycleCoroutineScope): BasePresenter(applicationContext) {

    var mUniversityView: UniversityView
    /**
     * Set to true at construction. Only the onSuccess handlers of the three direct API loaders
     * clear it. getAllUniversities and every failure path leave it unchanged.
     */
    var isloading = false
    private val apiInterface : UniverlistApi
    internal val universityDataSource: DataSource<List<University>>


    init {
        this.mUniversityView = mUniversityView
        // The API instance is fetched for the language inherited from BasePresenter, so every
        // request made here uses that language.
        this.apiInterface = UniverlistApplication.getApi(language)
        val networkSource : NetworkDataSource<List<University>> = UniversityNetworkSource(apiInterface)
        val database : UniversityDatabase = UniversityDatabase.getInstance(applicationContext)
        val entityConverter:EntityConverter<UniversityEntity,University> = ConverterFactory.getConverter(UniversityEntity::class.java,
                University::class.java)
        val provinceEntityConverter:EntityConverter<UniversityProvinceEntity, UniversityProvince> = ConverterFactory.getConverter(UniversityProvinceEntity::class.java,
                UniversityProvince::class.java)
        val universityWithProvinceEntityConverter: EntityConverter<UniversityWithProvince, University> =
                ConverterFactory.getConverter(UniversityWithProvince::class.java, University::class.java)
        // The local source gets three converters, one each for plain university rows, province
        // rows and the joined university-with-province rows, so it can map stored entities back to
        // University models.
        val localSource : LocalDataSource<List<University>> = UniversityLocalSource(
                database, entityConverter, provinceEntityConverter
        , universityWithProvinceEntityConverter)

        // getAllUniversities reaches the network source and the database source only through this
        // combined source.
        universityDataSource = UniversityDataSource(networkSource, localSource)
        isloading = true
    }

    /**
     * Returns the launched Job so the caller can cancel or join the load. The callback runs in
     * whatever context UniversityDataSource invokes it.
     */
    fun getAllUniversities(page: Int, ordering: String): Job {
        return scope.launch {
            val caller = Caller.UniversityCaller.AllUniversitiesCaller(page, ordering, Constants.UniversityListDefaultSize)
            universityDataSource.call(caller, object : DataSource.CallBack<List<University>>
            {
                override fun onCallBack(callBackData: List<University>) {
                    println("VALUEEEEE $callBackData")
                    // A page shorter than the page size is the last one.
                    Constants.UNIVERSITY_TOTAL_PAGES = if (callBackData.size < caller.pageSize) page else page + 1
                    if (page == 1) {
                        mUniversityView.onUniversityListGet(callBackData)
                    }
                    else {
                        mUniversityView.nextPage(callBackData)
                    }
                }
            })
        }
    }

    /**
     * Results are sorted by the given ordering string. pk selects the country.
     */
    fun getAllUniversitiesByCountry(page: Int, pk: Int, ordering: String) {
        // Unlike getAllUniversities, these API handlers clear isloading and set the global page
        // total from the response's count.
        apiInterface.getAllUniversitiesByCountry(page, pk, ordering).enqueue(object : UniverlistCallback<List<University>>(mUniversityView) {
            override fun onSuccess(value: ApiResponse<List<University>>) {
                isloading = false
                // Ceiling division with 8 per page: a count of 85 gives 10 with remainder 5, so 11
                // pages. A null count or null results throws here.
                var pages = value.count!! / 8
                println("VALUEEEEE" + value.next)
                if (value.count!! % 8 != 0) {
                    pages++
                }
                Constants.UNIVERSITY_TOTAL_PAGES = pages
                // The page number picks the view method, so the caller must pass 1 for a fresh
                // list.
                if (page == 1)
                    mUniversityView.onUniversityListGet(value.results!!)
                else
                    mUniversityView.nextPage(value.results!!)
            }
        })
    }

    /**
     * Works like the by-country loader, with the same 8-per-page ceiling, but takes no ordering.
     * pk selects the city.
     */
    fun getAllUniversitiesByCity(page: Int, pk: Int) {
        apiInterface.getAllUniversitiesByCity(page, pk).enqueue(object : UniverlistCallback<List<University>>(mUniversityView) {
            override fun onSuccess(value: ApiResponse<List<University>>) {
                isloading = false
                var pages = value.count!! / 8
                println("VALUEEEEE" + value.next)
                if (value.count!! % 8 != 0) {
                    pages++
                }
                Constants.UNIVERSITY_TOTAL_PAGES = pages
                if (page == 1)
                    mUniversityView.onUniversityListGet(value.results!!)
                else
                    mUniversityView.nextPage(value.results!!)
            }
        })
    }

    fun getAllUniversitiesByDep(page: Int, pk: Int) {
        // Sends Constants.UniversityListDefaultSize along with the page and the department pk. The
        // page total below is still computed from 8 per page.
        apiInterface.getAllUniversitiesByDep(Constants.UniversityListDefaultSize, page, pk).enqueue(object : UniverlistCallback<List<University>>(mUniversityView) {
            override fun onSuccess(value: ApiResponse<List<University>>) {
                isloading = false
                var pages = value.count!! / 8
                println("VALUEEEEE" + value.next)
                println("listo" + value.results)
                if (value.count!! % 8 != 0) {
                    pages++
                }
                Constants.UNIVERSITY_TOTAL_PAGES = pages
                if (page == 1)
                    mUniversityView.onUniversityListGet(value.results!!)
                else
                    mUniversityView.nextPage(value.results!!)
            }
            // Logs the throwable, then hands it to UniverlistCallback's own failure handling.
            // isloading stays unchanged.
            override fun onFailure(call: Call<ApiResponse<List<University>>>, t: Throwable) {
                println("hatao: $t")
                super.onFailure(call, t)
            }
        })
    }
}
