/*
 * Loads every section of a master's-degree landing page and hands each result to a MasterView. The
 * constructor builds one data source per model type (universities, disciplines, departments,
 * countries). Each source pairs a network source on a shared API client with a local source that
 * has a database instance and entity-to-model converters. getMasterPage starts one coroutine in
 * the given lifecycle scope. That coroutine calls five suspend helpers in a fixed order. Each
 * helper builds a Caller describing its request and passes a callback that forwards the returned
 * list to a matching view method, showing or dismissing the waiting dialog around the request.
 */
package com.example.univerlist_android_new.view.master

import android.content.Context

import androidx.lifecycle.LifecycleCoroutineScope

import com.example.univerlist_android_new.BasePresenter
import com.example.univerlist_android_new.Constants
import com.example.univerlist_android_new.api.UniverlistApi
import com.example.univerlist_android_new.api.UniverlistApplication
import com.example.univerlist_android_new.datasource.Caller
import com.example.univerlist_android_new.datasource.DataSource
import com.example.univerlist_android_new.datasource.sources.converters.ConverterFactory
import com.example.univerlist_android_new.datasource.sources.countrySource.CountrySource
import com.example.univerlist_android_new.datasource.sources.departmentSource.DepartmentDataSource
import com.example.univerlist_android_new.datasource.sources.disciplineSource.DisciplineDataSource
import com.example.univerlist_android_new.datasource.sources.local.LocalDataSource
import com.example.univerlist_android_new.datasource.sources.local.UniversityLocal.UniversityLocalSource
import com.example.univerlist_android_new.datasource.sources.local.countryLocal.CountryLocalSource
import com.example.univerlist_android_new.datasource.sources.local.db.CountryDatabase
import com.example.univerlist_android_new.datasource.sources.local.db.DepartmentsDatabase
import com.example.univerlist_android_new.datasource.sources.local.db.DisciplineDatabase
import com.example.univerlist_android_new.datasource.sources.local.db.UniversityDatabase
import com.example.univerlist_android_new.datasource.sources.local.departmentLocal.DepartmentLocalSource
import com.example.univerlist_android_new.datasource.sources.local.disciplineLocal.DisciplineLocalSource
import com.example.univerlist_android_new.datasource.sources.local.entities.country.CountryEntity
import com.example.univerlist_android_new.datasource.sources.local.entities.department.DepartmentEntity
import com.example.univerlist_android_new.datasource.sources.local.entities.discipline.DisciplineEntity
import com.example.univerlist_android_new.datasource.sources.local.entities.university.UniversityEntity
import com.example.univerlist_android_new.datasource.sources.local.entities.university.UniversityProvinceEntity
import com.example.univerlist_android_new.datasource.sources.local.entities.university.UniversityWithProvince
import com.example.univerlist_android_new.datasource.sources.network.country.CountryNetworkSource
import com.example.univerlist_android_new.datasource.sources.network.departments.DepartmentsNetworkSource
import com.example.univerlist_android_new.datasource.sources.network.discipline.DisciplineNetworkSource
import com.example.univerlist_android_new.datasource.sources.network.university.UniversityNetworkSource
import com.example.univerlist_android_new.datasource.sources.universitySource.UniversityDataSource
import com.example.univerlist_android_new.model.country.Country
import com.example.univerlist_android_new.model.department.Departments
import com.example.univerlist_android_new.model.discipline.Discipline
import com.example.univerlist_android_new.model.university.University
import com.example.univerlist_android_new.model.university.UniversityProvince

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Takes the view that receives results, the application context (passed to BasePresenter and used
 * to open the databases) and the lifecycle scope in which page loading runs.
 */
class MasterPresenter(
    masterView: MasterView, applicationContext: Context,
    private val scope: LifecycleCoroutineScope
) : BasePresenter(applicationContext) {
    private val apiInterface: UniverlistApi
    private val universityDataSource: DataSource<List<University>>
    private val disciplineDataSource: DataSource<List<Discipline>>
    private val departmentDataSource: DataSource<List<Departments>>
    private val countryDataSource: DataSource<List<Country>>
    /**
     * This is a var, so it can be swapped after construction; the callbacks read the property when
     * they run, so results go to whichever view is set at that moment.
     */
    var masterView: MasterView

    init {
        this.masterView = masterView
        // language is inherited from BasePresenter and is read here once. The resulting client is
        // shared by all four network sources, so changing the language later has no effect on this
        // presenter.
        apiInterface = UniverlistApplication.getApi(language)
        val departmentNetworkSource = DepartmentsNetworkSource(apiInterface)
        // Every local source is built the same way: a database obtained through getInstance with
        // the application context, plus a converter between the stored entity and the model type.
        val departmentLocalSource: LocalDataSource<List<Departments>> =
            DepartmentLocalSource(
                DepartmentsDatabase.getInstance(applicationContext),
                ConverterFactory.getConverter<DepartmentEntity, Departments>()
            )
        departmentDataSource = DepartmentDataSource(departmentNetworkSource, departmentLocalSource)

        val disciplineNetworkSource = DisciplineNetworkSource(apiInterface)
        val disciplineLocalSource: LocalDataSource<List<Discipline>> =
            DisciplineLocalSource(
                DisciplineDatabase.getInstance(applicationContext),
                ConverterFactory.getConverter<DisciplineEntity, Discipline>()
            )
        disciplineDataSource = DisciplineDataSource(disciplineNetworkSource, disciplineLocalSource)

        val universityNetworkSource = UniversityNetworkSource(apiInterface)
        // Universities need three converters: one for the plain entity, one for province entities,
        // and one that turns a joined university-with-province row into a University.
        val universityLocalSource: LocalDataSource<List<University>> =
            UniversityLocalSource(
                UniversityDatabase.getInstance(applicationContext),
                ConverterFactory.getConverter<UniversityEntity, University>(),
                ConverterFactory.getConverter<UniversityProvinceEntity, UniversityProvince>(),
                ConverterFactory.getConverter<UniversityWithProvince, University>()
            )
        universityDataSource =
            UniversityDataSource(universityNetworkSource, universityLocalSource)

        val countryNetworkSource = CountryNetworkSource(apiInterface)
        val countryLocalSource: LocalDataSource<List<Country>> =
            CountryLocalSource(
                CountryDatabase.getInstance(applicationContext),
                ConverterFactory.getConverter<CountryEntity, Country>()
            )
        countryDataSource =
            CountrySource(countryNetworkSource, countryLocalSource)
    }

    /**
     * Returns the Job so callers can cancel or join it. Because it runs in a
     * LifecycleCoroutineScope, it is cancelled with that lifecycle. The helpers are awaited one
     * after another, so each request starts only after the previous helper's call returns.
     */
    fun getMasterPage(ordering: String): Job = scope.launch {
        // Only getMasterUniversities relies on this dialog; every later helper shows the dialog
        // again itself.
        masterView.showWaitingDialog()
        getMasterUniversities(ordering)
        getDisciplineList()
        getMasterCountryList()
        getDepartmentList()
        getUSAUniversitiesList()
        // Runs only after all five helpers have returned. If any helper throws, the coroutine ends
        // before reaching this line.
        masterView.dismissWaitingDialog()
    }

    private suspend fun getMasterUniversities(ordering: String) {
        // The ordering string from getMasterPage is passed through unchanged inside this Caller
        // variant; the data source decides how it is applied.
        val caller = Caller.UniversityCaller.UniversityByDegreeCaller.MasterUniversityCaller(
            ordering = ordering
        )
        // The callback only forwards the list. Whether it runs before call returns, or at all,
        // depends on the DataSource implementation.
        universityDataSource.call(
            caller,
            object : DataSource.CallBack<List<University>> {
                override fun onCallBack(callBackData: List<University>) {
                    masterView.onMasterUniversityListGet(callBackData)
                }
            })
    }

    private suspend fun getDisciplineList() {
        // Each helper from here on shows the dialog before its request and dismisses it inside the
        // callback. The dialog is therefore shown and dismissed several times during one page
        // load.
        masterView.showWaitingDialog()
        // LandingDiscipline is a singleton Caller, so this request carries no parameters.
        val discipline: Caller<List<Discipline>> = Caller.DisciplineCaller.LandingDiscipline
        disciplineDataSource.call(discipline, object : DataSource.CallBack<List<Discipline>> {
            override fun onCallBack(callBackData: List<Discipline>) {
                masterView.onMasterDisciplineGet(callBackData)
                masterView.dismissWaitingDialog()
            }
        })
    }

    private suspend fun getMasterCountryList() {
        masterView.showWaitingDialog()
        // PopularCountryCaller is also a parameterless singleton; which countries count as popular
        // is decided behind the data source.
        val caller: Caller<List<Country>> = Caller.CountryCaller.PopularCountryCaller
        countryDataSource.call(caller, object : DataSource.CallBack<List<Country>> {
            override fun onCallBack(callBackData: List<Country>) {
                masterView.onMasterCountryListGet(callBackData)
                masterView.dismissWaitingDialog()
            }
        })
    }

    private suspend fun getDepartmentList() {
        masterView.showWaitingDialog()
        // The number of departments requested comes from
        // Constants.DepartmentsDefaultLandingPageSize, so the landing page size can be changed
        // there.
        val caller: Caller<List<Departments>> = Caller.DepartmentCaller.LandingMasterDepartmentCaller(Constants.DepartmentsDefaultLandingPageSize)
        departmentDataSource.call(
            caller,
            object : DataSource.CallBack<List<Departments>> {
                override fun onCallBack(callBackData: List<Departments>) {
                    masterView.onDepartmentGet(callBackData)
                    masterView.dismissWaitingDialog()
                }
            })
    }

    private suspend fun getUSAUniversitiesList() {
        masterView.showWaitingDialog()
        // This uses the same universityDataSource as the master list. The request differs only by
        // its Caller, which filters by the country key in Constants.USAPk.
        val universityParams: Caller<List<University>> = Caller.UniversityCaller.MasterUniversityByCountryCaller(Constants.USAPk)
        universityDataSource.call(
            universityParams,
            object : DataSource.CallBack<List<University>> {
                override fun onCallBack(callBackData: List<University>) {
                    // The list goes to onUSAUnisGet rather than onMasterUniversityListGet, so the
                    // view keeps the two university lists apart.
                    masterView.onUSAUnisGet(callBackData)
                    masterView.dismissWaitingDialog()
                }
            })
    }
}
