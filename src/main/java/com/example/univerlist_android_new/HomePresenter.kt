/*
 * Loads every section of the home screen and passes each result list to the HomeView. Each content
 * type gets a lazily built data source that pairs a network source with a local database source
 * and its converters. Banners are the exception: they use only a network source on a separately
 * built API client. getHomePage starts one coroutine that shows a waiting dialog, calls the
 * section loaders one after another, and then dismisses the dialog. Each loader builds a Caller
 * describing its query and passes the data source a callback that forwards the list to one
 * HomeView method.
 */
package com.example.univerlist_android_new

import android.content.Context

import androidx.lifecycle.LifecycleCoroutineScope

import com.example.univerlist_android_new.api.UniverlistApi
import com.example.univerlist_android_new.api.UniverlistApplication
import com.example.univerlist_android_new.datasource.Caller
import com.example.univerlist_android_new.datasource.DataSource
import com.example.univerlist_android_new.datasource.sources.bannerSource.BannerDataSource
import com.example.univerlist_android_new.datasource.sources.blogSource.BlogDataSource
import com.example.univerlist_android_new.datasource.sources.converters.ConverterFactory
import com.example.univerlist_android_new.datasource.sources.countrySource.CountrySource
import com.example.univerlist_android_new.datasource.sources.departmentSource.DepartmentDataSource
import com.example.univerlist_android_new.datasource.sources.disciplineSource.DisciplineDataSource
import com.example.univerlist_android_new.datasource.sources.local.UniversityLocal.UniversityLocalSource
import com.example.univerlist_android_new.datasource.sources.local.blogLocal.BlogLocalSource
import com.example.univerlist_android_new.datasource.sources.local.countryLocal.CountryLocalSource
import com.example.univerlist_android_new.datasource.sources.local.db.BlogDatabase
import com.example.univerlist_android_new.datasource.sources.local.db.CountryDatabase
import com.example.univerlist_android_new.datasource.sources.local.db.DepartmentsDatabase
import com.example.univerlist_android_new.datasource.sources.local.db.DisciplineDatabase
import com.example.univerlist_android_new.datasource.sources.local.db.UniversityDatabase
import com.example.univerlist_android_new.datasource.sources.local.departmentLocal.DepartmentLocalSource
import com.example.univerlist_android_new.datasource.sources.local.disciplineLocal.DisciplineLocalSource
import com.example.univerlist_android_new.datasource.sources.local.entities.blog.BlogEntity
import com.example.univerlist_android_new.datasource.sources.local.entities.blog.BlogWithOwner
import com.example.univerlist_android_new.datasource.sources.local.entities.blog.OwnerEntity
import com.example.univerlist_android_new.datasource.sources.local.entities.country.CountryEntity
import com.example.univerlist_android_new.datasource.sources.local.entities.department.DepartmentEntity
import com.example.univerlist_android_new.datasource.sources.local.entities.discipline.DisciplineEntity
import com.example.univerlist_android_new.datasource.sources.local.entities.university.UniversityEntity
import com.example.univerlist_android_new.datasource.sources.local.entities.university.UniversityProvinceEntity
import com.example.univerlist_android_new.datasource.sources.local.entities.university.UniversityWithProvince
import com.example.univerlist_android_new.datasource.sources.network.banner.BannerNetworkSource
import com.example.univerlist_android_new.datasource.sources.network.blogNetwork.BlogNetworkSource
import com.example.univerlist_android_new.datasource.sources.network.country.CountryNetworkSource
import com.example.univerlist_android_new.datasource.sources.network.departments.DepartmentsNetworkSource
import com.example.univerlist_android_new.datasource.sources.network.discipline.DisciplineNetworkSource
import com.example.univerlist_android_new.datasource.sources.network.university.UniversityNetworkSource
import com.example.univerlist_android_new.datasource.sources.universitySource.UniversityDataSource
import com.example.univerlist_android_new.model.blog.Blog
import com.example.univerlist_android_new.model.blog.Owner
import com.example.univerlist_android_new.model.country.Country
import com.example.univerlist_android_new.model.department.Departments
import com.example.univerlist_android_new.model.discipline.Discipline
import com.example.univerlist_android_new.model.model.Banner
import com.example.univerlist_android_new.model.university.University
import com.example.univerlist_android_new.model.university.UniversityProvince
import com.example.univerlist_android_new.view.home.HomeView

import kotlinx.coroutines.launch

/**
 * mHomeView is read each time a callback fires, so assigning a new view sends later results to the
 * new view. The coroutine started by getHomePage belongs to scope, so it is cancelled along with
 * that lifecycle.
 */
class HomePresenter(
    var mHomeView: HomeView,
    val context: Context,
    private val scope: LifecycleCoroutineScope
) :
    BasePresenter(context) {

    /**
     * Created once, when the presenter is constructed after BasePresenter's initialisation. All
     * network sources share it except the banner source, so they all use the same language value.
     */
    private val apiInterface: UniverlistApi = UniverlistApplication.getApi(language)


    /**
     * Lazy, so the university database and converters are created only when the first university
     * loader runs. Kotlin's default lazy is synchronized, so the popular, UK and USA loaders all
     * share this single instance.
     */
    private val universityDataSource: DataSource<List<University>> by lazy {
        val networkSource =
            UniversityNetworkSource(apiInterface)
        // Three converters are passed: one for university rows, one for province rows, and one for
        // the joined university-with-province result.
        val localSource =
            UniversityLocalSource(
                UniversityDatabase.getInstance(context),
                ConverterFactory.getConverter<UniversityEntity, University>(),
                ConverterFactory.getConverter<UniversityProvinceEntity, UniversityProvince>(),
                ConverterFactory.getConverter<UniversityWithProvince, University>()
            )

        // Both halves go to UniversityDataSource, which decides when to use network data and when
        // to use local data.
        return@lazy UniversityDataSource(networkSource, localSource)
    }

    /**
     * Built on first use by getDepartmentList, using the same shared apiInterface as the other
     * network sources.
     */
    private val departmentDataSource: DataSource<List<Departments>> by lazy {
        val networkSource =
            DepartmentsNetworkSource(apiInterface)
        val localSource =
            DepartmentLocalSource(
                DepartmentsDatabase.getInstance(context),
                ConverterFactory.getConverter<DepartmentEntity, Departments>()
            )

        return@lazy DepartmentDataSource(networkSource, localSource)
    }

    /**
     * Built on first use by getDisciplineList, with one converter from DisciplineEntity to
     * Discipline.
     */
    private val disciplineDataSource: DataSource<List<Discipline>> by lazy {
        val networkSource =
            DisciplineNetworkSource(apiInterface)
        val localSource =
            DisciplineLocalSource(
                DisciplineDatabase.getInstance(context),
                ConverterFactory.getConverter<DisciplineEntity, Discipline>()
            )

        return@lazy DisciplineDataSource(networkSource, localSource)
    }


    /**
     * Built on first use by getPopularCountryList; the combined source's class is CountrySource,
     * unlike the other sources here.
     */
    private val countryDataSource: DataSource<List<Country>> by lazy {
        val networkSource =
            CountryNetworkSource(apiInterface)
        val localSource =
            CountryLocalSource(
                CountryDatabase.getInstance(context),
                ConverterFactory.getConverter<CountryEntity, Country>()
            )

        return@lazy CountrySource(networkSource, localSource)
    }

    /**
     * Like the university source, the blog local source takes three converters: blog rows, owner
     * rows, and the joined blog-with-owner result.
     */
    private val blogDataSource: DataSource<List<Blog>> by lazy {
        val networkSource =
            BlogNetworkSource(apiInterface)
        val localSource =
            BlogLocalSource(
                BlogDatabase.getInstance(context),
                ConverterFactory.getConverter<BlogEntity, Blog>(),
                ConverterFactory.getConverter<OwnerEntity, Owner>(),
                ConverterFactory.getConverter<BlogWithOwner, Blog>()
            )

        return@lazy BlogDataSource(networkSource, localSource)
    }

    // Banners are served by the first API version, so a separate client is built for them
    private val bannerDataSource: DataSource<List<Banner>> by lazy {
        // Copies the existing client's configuration, replaces only the base URL, and creates a
        // new UniverlistApi proxy from it. A new UniverlistApplication is constructed here instead
        // of using the shared getApi instance.
        val api = UniverlistApplication(language).client.newBuilder()
            .baseUrl(Constants.apiUrl("/api/v1/", "https://service.example/api/v1/"))
            .build()
            .create(UniverlistApi::class.java)
        val networkSource = BannerNetworkSource(api)
        // No local source is passed, so this presenter keeps no database copy of banners.
        BannerDataSource(networkSource)
    }

    /**
     * Returns the launched Job. The loaders are suspend calls awaited in turn within this
     * coroutine, so sections are requested in the order written. The dialog is dismissed only
     * after getHomePageBanner returns.
     */
    fun getHomePage(ordering: String) = scope.launch {
        mHomeView.showWaitingDialog()
        getPopularUniversitiesList(ordering)
        getPopularCountryList()
        getPopularBlogsList()
        getDisciplineList()
        getUKUniversitiesList()
        getUSAUniversitiesList()
        getDepartmentList()
        getHomePageBanner()
        mHomeView.dismissWaitingDialog()
    }

    private suspend fun getPopularUniversitiesList(ordering: String) {
        // The ordering string from getHomePage is passed through unchanged; it is the only loader
        // parameter that the caller of getHomePage controls.
        val caller = Caller.UniversityCaller.PopularUniversityCaller(ordering)

        // The callback only forwards the list; any caching or fallback happens inside the data
        // source before onCallBack is invoked.
        universityDataSource.call(caller, object : DataSource.CallBack<List<University>> {
            override fun onCallBack(callBackData: List<University>) {
                mHomeView.onPopularUniversityListGet(callBackData)
            }
        })
    }


    private suspend fun getPopularCountryList() {
        // An object caller with no parameters, so every call requests the same popular-country
        // query.
        val caller = Caller.CountryCaller.PopularCountryCaller

        countryDataSource.call(caller, object :DataSource.CallBack<List<Country>>{
            override fun onCallBack(callBackData: List<Country>) {
                mHomeView.onPopularCountryListGet(callBackData)
            }
        })
    }



    private suspend fun getPopularBlogsList() {
        // A parameterless object caller, like the country one; it is named blogs but is a Caller,
        // not a result list.
        val blogs = Caller.BlogCaller.PopularBlogs

        blogDataSource.call(blogs, object : DataSource.CallBack<List<Blog>> {
            override fun onCallBack(callBackData: List<Blog>) {
                mHomeView.onPopularBlogsListGet(callBackData)
            }
        })
    }


    private suspend fun getUSAUniversitiesList() {
        // The country is chosen by the country id passed to the caller. Changing it changes
        // which universities this section shows, not which view method receives them.
        val caller = Caller.UniversityCaller.UniversityByCountryCaller(Constants.USAPk)

        // This shares the university data source and result type with the UK loader, so the only
        // thing that keeps the two sections apart is the view method called here.
        universityDataSource.call(caller, object :DataSource.CallBack<List<University>>{
            override fun onCallBack(callBackData: List<University>) {
                mHomeView.onUSAUnisGet(callBackData)
            }
        })

    }

    private suspend fun getUKUniversitiesList() {
        // Same pattern as the USA loader, but with Constants.UKPk and onUKUnisGet; mixing up
        // either pair would show one country's list in the other's section.
        val caller = Caller.UniversityCaller.UniversityByCountryCaller(Constants.UKPk)

        universityDataSource.call(caller, object :DataSource.CallBack<List<University>>{
            override fun onCallBack(callBackData: List<University>) {
                mHomeView.onUKUnisGet(callBackData)
            }
        })
    }


    private suspend fun getDisciplineList() {
        // LandingDiscipline is an object caller, so the landing discipline query takes no
        // arguments.
        val discipline = Caller.DisciplineCaller.LandingDiscipline

        disciplineDataSource.call(discipline, object : DataSource.CallBack<List<Discipline>>{
            override fun onCallBack(callBackData: List<Discipline>) {
                mHomeView.onDisciplineGet(callBackData)
            }
        })
    }


    private suspend fun getDepartmentList() {
        // The landing page size is passed unchanged to the landing department caller.
        val caller = Caller.DepartmentCaller.LandingDepartmentCaller(Constants.DepartmentsDefaultLandingPageSize)

        // The department list reaches the view only through this callback; the loader itself
        // returns nothing.
        departmentDataSource.call(caller, object : DataSource.CallBack<List<Departments>> {
            override fun onCallBack(callBackData: List<Departments>) {
                mHomeView.onDepartmentGet(callBackData)
            }

        })
    }


    private suspend fun getHomePageBanner() {
        // BannerCaller is used as a value without arguments, so the banner request does not depend
        // on any input.
        val caller = Caller.BannerCaller

        // Using bannerDataSource here for the first time builds the separate banner client, so
        // that setup cost falls on the last loader of getHomePage.
        bannerDataSource.call(caller, object : DataSource.CallBack<List<Banner>> {
            override fun onCallBack(callBackData: List<Banner>) {
                mHomeView.onBannerGet(callBackData)
            }
        })

    }

}
