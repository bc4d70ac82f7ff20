/*
 * Builds four data sources for universities, departments, disciplines and countries, then loads a
 * bachelor landing page from them into a BachelorView. Each source pairs a network source built on
 * one shared API object with a local source built from a database singleton and entity-to-model
 * converters. getBachelorPage launches one coroutine on the lifecycle scope, shows a waiting
 * dialog and runs six suspend loads one after another. Each load sends a Caller to its data source
 * along with an anonymous callback that hands the resulting list to a single view method. The
 * dialog is dismissed only after the last load returns.
 */
package com.example.univerlist_android_new.view.bachelor

import android.content.Context

import androidx.lifecycle.LifecycleCoroutineScope

import com.example.univerlist_android_new.BasePresenter
import com.example.univerlist_android_new.Constants
import com.example.univerlist_android_new.api.UniverlistApplication
import com.example.univerlist_android_new.datasource.Caller
import com.example.univerlist_android_new.datasource.DataSource
import com.example.univerlist_android_new.datasource.sources.converters.ConverterFactory
import com.example.univerlist_android_new.datasource.sources.converters.EntityConverter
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
import com.example.univerlist_android_new.datasource.sources.network.NetworkDataSource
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
 * bachelorView is a var, and every callback reads this property at the moment it fires. If the
 * view is reassigned, later results therefore go to the new view. The scope sets the lifetime of
 * the coroutines started by getBachelorPage.
 */
class BachelorPresenter(
    var bachelorView: BachelorView,
    applicationContext: Context,
    private val scope: LifecycleCoroutineScope
) : BasePresenter(applicationContext) {

    /**
     * Built once per presenter from the language held by BasePresenter. All four network sources
     * share this object, so every request from this presenter uses the language that was current
     * at construction.
     */
    private val apiInterface = UniverlistApplication.getApi(language)

    /**
     * The four sources are vals assigned only in init, so each must be set there before any load
     * method can use it.
     */
    private val departmentDataSource: DataSource<List<Departments>>
    private val universityDataSource:DataSource<List<University>>
    private val disciplineDataSource: DataSource<List<Discipline>>
    private val countryDataSource: DataSource<List<Country>>

    /**
     * Each block below follows the same order: network source, database instance, converters,
     * local source, and finally the combined source. Every combined source takes the remote part
     * first and the local part second.
     */
    init {
        //department
        val departmentRemote:NetworkDataSource<List<Departments>> = DepartmentsNetworkSource(apiInterface)
        val departmentDao: DepartmentsDatabase = DepartmentsDatabase.getInstance(applicationContext)
        // The factory takes the entity type first and the model type second, in EntityConverter's
        // order. The same pattern is used for every converter below.
        val departmentConverter: EntityConverter<DepartmentEntity, Departments> =
            ConverterFactory.getConverter<DepartmentEntity, Departments>()
        val departmentLocale: LocalDataSource<List<Departments>> =
            DepartmentLocalSource(departmentDao, departmentConverter)
        departmentDataSource = DepartmentDataSource(departmentRemote,departmentLocale)

        //university
        val universityRemote:NetworkDataSource<List<University>> = UniversityNetworkSource(apiInterface)
        val universityDao: UniversityDatabase = UniversityDatabase.getInstance(applicationContext)
        val universityConverter: EntityConverter<UniversityEntity, University> =
            ConverterFactory.getConverter<UniversityEntity, University>()
        val universityProvinceConverter: EntityConverter<UniversityProvinceEntity, UniversityProvince> =
            ConverterFactory.getConverter<UniversityProvinceEntity, UniversityProvince>()
        val universityWithProvinceConverter: EntityConverter<UniversityWithProvince, University> =
            ConverterFactory.getConverter<UniversityWithProvince, University>()
        // The university local source takes three converters. One handles the plain entity, one
        // the province entity and one the combined university-with-province entity, and the last
        // two map to model types. Their order must match the constructor's parameter order.
        val universityLocale: LocalDataSource<List<University>> = UniversityLocalSource(universityDao,universityConverter,universityProvinceConverter,
            universityWithProvinceConverter)
        universityDataSource= UniversityDataSource(universityRemote,universityLocale)

//            Discipline
        val discipline_repository: NetworkDataSource<List<Discipline>> = DisciplineNetworkSource(apiInterface)
        val disciplineDao: DisciplineDatabase = DisciplineDatabase.getInstance(applicationContext)
        val disciplineConverter: EntityConverter<DisciplineEntity, Discipline> =
            ConverterFactory.getConverter<DisciplineEntity, Discipline>()
        val localDisciplineDataSource: LocalDataSource<List<Discipline>> =
            DisciplineLocalSource(disciplineDao, disciplineConverter)
        disciplineDataSource = DisciplineDataSource(discipline_repository,localDisciplineDataSource)

        //country
        val countryRemote: NetworkDataSource<List<Country>> = CountryNetworkSource(apiInterface)
        val countryDao: CountryDatabase = CountryDatabase.getInstance(applicationContext)
        val countryConverter: EntityConverter<CountryEntity, Country> =
            ConverterFactory.getConverter<CountryEntity, Country>()
        val countryLocale: LocalDataSource<List<Country>> = CountryLocalSource(countryDao,countryConverter)
        countryDataSource = CountrySource(countryRemote,countryLocale)
    }

    /**
     * The returned Job lets the caller cancel the load, and launching in the lifecycle scope also
     * ties it to that lifecycle. The six loads run one after another, not in parallel, because
     * each suspend call must return before the next one starts. If any load throws, the coroutine
     * ends before dismissWaitingDialog is reached.
     */
    fun getBachelorPage(ordering: String): Job = scope.launch {

        // Shown before the first load so that it covers all six requests.
        bachelorView.showWaitingDialog()
        // The ordering string from getBachelorPage reaches only this first load; the other five
        // take no arguments.
        getBachelorUniversities(ordering)
        getBachelorCountryList()
        getBachelorDisciplineList()
        getBachelorUSAUniversities()
        getBachelorUKUniversities()
        getBachelorDepartmentList()
        // Runs only after getBachelorDepartmentList returns, which makes it the last step of a
        // full page load.
        bachelorView.dismissWaitingDialog()
    }

    /**
     * Builds a bachelor-degree university caller from the ordering value and forwards the
     * resulting list to the view unchanged. It can also be called on its own from another
     * coroutine, for example to reload with a new ordering.
     */
    suspend fun getBachelorUniversities(ordering: String) {
        val caller =
            Caller.UniversityCaller.UniversityByDegreeCaller.BachelorUniversityCaller(ordering = ordering)
        // The same universityDataSource serves this load and the USA and UK loads. The caller
        // object tells them apart, and each has its own callback object, so results reach separate
        // view methods.
        universityDataSource.call(caller,object :DataSource.CallBack<List<University>>{
            override fun onCallBack(callBackData: List<University>) {
                bachelorView.onBachelorUniversityListGet(callBackData)
            }
        })
    }

    suspend fun getBachelorDisciplineList() {
        // LandingDiscipline is a caller object that takes no arguments, so this request is the
        // same on every call.
        val discipline = Caller.DisciplineCaller.LandingDiscipline
        disciplineDataSource.call(discipline, object : DataSource.CallBack<List<Discipline>> {
            override fun onCallBack(callBackData: List<Discipline>) {
                bachelorView.onBachelorDisciplineGet(callBackData)
            }
        })
    }

    suspend fun getBachelorCountryList() {
        // PopularCountryCaller likewise takes no arguments. The country list goes to
        // onBachelorcountryListGet, and the view's method name is used exactly as it is spelled
        // there.
        val caller = Caller.CountryCaller.PopularCountryCaller
        countryDataSource.call(caller, object : DataSource.CallBack<List<Country>> {
            override fun onCallBack(callBackData: List<Country>) {
                bachelorView.onBachelorcountryListGet(callBackData)
            }
        })
    }

    suspend fun getBachelorUSAUniversities() {
        // The USA pk is passed unchanged to the caller. Results of this call go only to the view's
        // USA list.
        val caller =
            Caller.UniversityCaller.BachelorUniversityByCountryCaller(Constants.USAPk)
        // Like the other loads, this one does nothing with the list beyond passing it to the view;
        // any filtering or caching happens inside the data source.
        universityDataSource.call(caller,object:DataSource.CallBack<List<University>>{
            override fun onCallBack(callBackData: List<University>) {
                bachelorView.onBachelorUSAUniversityListGet(callBackData)
            }
        })
    }

    suspend fun getBachelorUKUniversities() {
        // Same as the USA load but with the UK pk. Results go only to the view's UK list.
        val caller =
            Caller.UniversityCaller.BachelorUniversityByCountryCaller(Constants.UKPk)
        universityDataSource.call(caller,object:DataSource.CallBack<List<University>>{
            override fun onCallBack(callBackData: List<University>) {
                bachelorView.onBachelorUKUniversityListGet(callBackData)
            }
        })
    }

    suspend fun getBachelorDepartmentList() {
        // The page size is passed unchanged to the caller. Results go to onDepartmentGet.
        val caller = Caller.DepartmentCaller.LandingBachelorDepartmentCaller(Constants.DepartmentsDefaultLandingPageSize)
        // The department source is used only here, so the department callback is the last one of
        // getBachelorPage.
        departmentDataSource.call(caller,object:DataSource.CallBack<List<Departments>>{
            override fun onCallBack(callBackData: List<Departments>) {
                bachelorView.onDepartmentGet(callBackData)
            }
        })
    }
}
