/*
 * Loads the data for the online page: universities, disciplines and countries. Each comes from a
 * data source that pairs a network source, sharing one API instance, with a local database source
 * that converts stored entities into model objects. getOnlinePage runs the three private loaders
 * one after another in a single coroutine. Each loader picks a Caller that selects the query, then
 * passes a callback that hands the resulting list to onlineView and dismisses the waiting dialog.
 * onlineView is the shared state that every callback writes to.
 */
package com.example.univerlist_android_new.view.online

import android.content.Context

import androidx.lifecycle.LifecycleCoroutineScope

import com.example.univerlist_android_new.BasePresenter
import com.example.univerlist_android_new.api.UniverlistApi
import com.example.univerlist_android_new.api.UniverlistApplication
import com.example.univerlist_android_new.datasource.Caller
import com.example.univerlist_android_new.datasource.DataSource
import com.example.univerlist_android_new.datasource.sources.converters.ConverterFactory
import com.example.univerlist_android_new.datasource.sources.countrySource.CountrySource
import com.example.univerlist_android_new.datasource.sources.disciplineSource.DisciplineDataSource
import com.example.univerlist_android_new.datasource.sources.local.UniversityLocal.UniversityLocalSource
import com.example.univerlist_android_new.datasource.sources.local.countryLocal.CountryLocalSource
import com.example.univerlist_android_new.datasource.sources.local.db.CountryDatabase
import com.example.univerlist_android_new.datasource.sources.local.db.DisciplineDatabase
import com.example.univerlist_android_new.datasource.sources.local.db.UniversityDatabase
import com.example.univerlist_android_new.datasource.sources.local.disciplineLocal.DisciplineLocalSource
import com.example.univerlist_android_new.datasource.sources.local.entities.country.CountryEntity
import com.example.univerlist_android_new.datasource.sources.local.entities.discipline.DisciplineEntity
import com.example.univerlist_android_new.datasource.sources.local.entities.university.UniversityEntity
import com.example.univerlist_android_new.datasource.sources.local.entities.university.UniversityProvinceEntity
import com.example.univerlist_android_new.datasource.sources.local.entities.university.UniversityWithProvince
import com.example.univerlist_android_new.datasource.sources.network.country.CountryNetworkSource
import com.example.univerlist_android_new.datasource.sources.network.discipline.DisciplineNetworkSource
import com.example.univerlist_android_new.datasource.sources.network.university.UniversityNetworkSource
import com.example.univerlist_android_new.datasource.sources.universitySource.UniversityDataSource
import com.example.univerlist_android_new.model.country.Country
import com.example.univerlist_android_new.model.discipline.Discipline
import com.example.univerlist_android_new.model.university.University
import com.example.univerlist_android_new.model.university.UniversityProvince

import kotlinx.coroutines.launch

/**
 * onlineView is a var, so the view that later callbacks update can be replaced. Work launched in
 * scope is cancelled with the lifecycle that owns that scope.
 */
class OnlinePresenter(
        var onlineView: OnlineView,
        applicationContext: Context,
        private val scope: LifecycleCoroutineScope) :
        BasePresenter(applicationContext)  {

    /**
     * Built from a client that uses the language value inherited from BasePresenter. This one
     * instance is passed to all three network sources.
     */
    private val apiInterface: UniverlistApi =
            UniverlistApplication(language)
                    .client
                    .create(UniverlistApi::class.java)

    /**
     * These three vals have no initializers and are assigned exactly once in the init block below,
     * before any loader can use them.
     */
    private val universityDataSource: DataSource<List<University>>
    private val disciplineDataSource: DataSource<List<Discipline>>
    private val countryDataSource: DataSource<List<Country>>

    // init data sources at initialization time
    init {
        // university
        universityDataSource = UniversityDataSource(
                UniversityNetworkSource(apiInterface),
                UniversityLocalSource(
                        UniversityDatabase.getInstance(applicationContext),
                        ConverterFactory.getConverter(UniversityEntity::class.java,
                                University::class.java),
                        ConverterFactory.getConverter(UniversityProvinceEntity::class.java,
                                UniversityProvince::class.java),
                        ConverterFactory.getConverter(UniversityWithProvince::class.java,
                                University::class.java))
        )

        // discipline
        disciplineDataSource = DisciplineDataSource(
                DisciplineNetworkSource(apiInterface),
                DisciplineLocalSource(
                        DisciplineDatabase.getInstance(applicationContext),
                        ConverterFactory.getConverter(DisciplineEntity::class.java,
                                Discipline::class.java))
        )

        // country
        countryDataSource = CountrySource(
                CountryNetworkSource(apiInterface),
                CountryLocalSource(
                        CountryDatabase.getInstance(applicationContext),
                        ConverterFactory.getConverter(CountryEntity::class.java, Country::class.java))
        )
    }


    /**
     * Returns the Job from launch, so the caller can cancel or join it. The loaders run in order
     * because each is a suspend call in the same coroutine. The final dismiss runs after all three
     * calls have returned. Whether their callbacks have fired by then depends on the data sources.
     */
    fun getOnlinePage(ordering: String) = scope.launch {
        onlineView.showWaitingDialog()

        getOnlineUniversities(ordering)
        getOnlineDisciplineList()
        getOnlineCountryList()

        onlineView.dismissWaitingDialog()
    }

    private suspend fun getOnlineUniversities(ordering: String) {
        // Each loader shows the dialog again and dismisses it in its own callback. In one page
        // load the dialog is therefore shown four times, so the view's show and dismiss must cope
        // with repeated calls.
        onlineView.showWaitingDialog()

        // first constructor argument is left at its default
        val caller = Caller.UniversityCaller.UniversityByDegreeCaller.OnlineUniversityCaller(
                ordering = ordering)
        // The callback forwards whatever list arrives, empty or not, straight to the view. Nothing
        // here handles a failed call, so the dialog is dismissed only if the data source actually
        // invokes onCallBack.
        universityDataSource.call(caller, object : DataSource.CallBack<List<University>> {
            override fun onCallBack(callBackData: List<University>) {
                onlineView.onOnlineUniversityListGet(callBackData)
                onlineView.dismissWaitingDialog()
            }
        })
    }

    private suspend fun getOnlineDisciplineList() {
        onlineView.showWaitingDialog()

        // LandingDiscipline selects which discipline list the data source fetches. The callback
        // delivers the result to onOnlineDisciplineGet.
        val disciplineCaller = Caller.DisciplineCaller.LandingDiscipline
        disciplineDataSource.call(disciplineCaller, object : DataSource.CallBack<List<Discipline>> {
            override fun onCallBack(callBackData: List<Discipline>) {
                onlineView.onOnlineDisciplineGet(callBackData)
                onlineView.dismissWaitingDialog()
            }
        })
    }

    private suspend fun getOnlineCountryList() {
        onlineView.showWaitingDialog()

        // PopularCountryCaller selects the country list. As with the other loaders, this call
        // suspends until the data source returns, so the next step in getOnlinePage waits for it.
        val countryCaller = Caller.CountryCaller.PopularCountryCaller
        countryDataSource.call(countryCaller, object : DataSource.CallBack<List<Country>> {
            override fun onCallBack(callBackData: List<Country>) {
                onlineView.onOnlineCountryListGet(callBackData)
                onlineView.dismissWaitingDialog()
            }
        })
    }
}
