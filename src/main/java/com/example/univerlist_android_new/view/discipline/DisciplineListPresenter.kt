/*
 * Builds three data sources for universities, blogs and disciplines, each pairing a network source
 * on the shared API with a local database source and entity-to-model converters. Each public
 * method launches a coroutine in the supplied lifecycle scope, passes a request-describing caller
 * object to one data source, and hands the resulting list to the view through an anonymous
 * callback. The init block depends on the API property being created first. None of the methods
 * return the data directly: the returned Job only tracks the launched work.
 */
package com.example.univerlist_android_new.view.discipline

import android.content.Context

import androidx.lifecycle.LifecycleCoroutineScope

import com.example.univerlist_android_new.BasePresenter
import com.example.univerlist_android_new.api.UniverlistApplication
import com.example.univerlist_android_new.datasource.Caller
import com.example.univerlist_android_new.datasource.DataSource
import com.example.univerlist_android_new.datasource.sources.blogSource.BlogDataSource
import com.example.univerlist_android_new.datasource.sources.converters.ConverterFactory
import com.example.univerlist_android_new.datasource.sources.disciplineSource.DisciplineDataSource
import com.example.univerlist_android_new.datasource.sources.local.UniversityLocal.UniversityLocalSource
import com.example.univerlist_android_new.datasource.sources.local.blogLocal.BlogLocalSource
import com.example.univerlist_android_new.datasource.sources.local.db.BlogDatabase
import com.example.univerlist_android_new.datasource.sources.local.db.DisciplineDatabase
import com.example.univerlist_android_new.datasource.sources.local.db.UniversityDatabase
import com.example.univerlist_android_new.datasource.sources.local.disciplineLocal.DisciplineLocalSource
import com.example.univerlist_android_new.datasource.sources.local.entities.blog.BlogEntity
import com.example.univerlist_android_new.datasource.sources.local.entities.blog.BlogWithOwner
import com.example.univerlist_android_new.datasource.sources.local.entities.blog.OwnerEntity
import com.example.univerlist_android_new.datasource.sources.local.entities.discipline.DisciplineEntity
import com.example.univerlist_android_new.datasource.sources.local.entities.university.UniversityEntity
import com.example.univerlist_android_new.datasource.sources.local.entities.university.UniversityProvinceEntity
import com.example.univerlist_android_new.datasource.sources.local.entities.university.UniversityWithProvince
import com.example.univerlist_android_new.datasource.sources.network.blogNetwork.BlogNetworkSource
import com.example.univerlist_android_new.datasource.sources.network.discipline.DisciplineNetworkSource
import com.example.univerlist_android_new.datasource.sources.network.university.UniversityNetworkSource
import com.example.univerlist_android_new.datasource.sources.universitySource.UniversityDataSource
import com.example.univerlist_android_new.model.blog.Blog
import com.example.univerlist_android_new.model.blog.Owner
import com.example.univerlist_android_new.model.discipline.Discipline
import com.example.univerlist_android_new.model.university.University
import com.example.univerlist_android_new.model.university.UniversityProvince

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * All results go to disciplineListView. Work launched in a LifecycleCoroutineScope is cancelled
 * when the owning lifecycle is destroyed, so callbacks do not run after that.
 */
class DisciplineListPresenter(
    val disciplineListView: DisciplineListView,
    applicationContext: Context,
    private val scope: LifecycleCoroutineScope
) : BasePresenter(applicationContext) {
    /**
     * Property initializers and init blocks run in declaration order, so this must stay above the
     * init block, which reads apiInterface. The API is created per presenter with the language
     * taken from BasePresenter.
     */
    private val apiInterface = UniverlistApplication.getApi(lang = language)

    /**
     * These three sources are typed to the DataSource interface and assigned exactly once in the
     * init block, which is why they can be val without initializers here.
     */
    private val universityDataSource: DataSource<List<University>>
    private val blogDataSource: DataSource<List<Blog>>
    private val disciplineDataSource: DataSource<List<Discipline>>

    init {
        // Converters are looked up by entity/model type pair
        universityDataSource = UniversityDataSource(
            UniversityNetworkSource(
                api = apiInterface
            ),
            UniversityLocalSource(
                UniversityDatabase.getInstance(applicationContext),
                ConverterFactory.getConverter<UniversityEntity, University>(),
                ConverterFactory.getConverter<UniversityProvinceEntity, UniversityProvince>(),
                ConverterFactory.getConverter<UniversityWithProvince, University>()
            )
        )

        // The blog local source gets three converters: one for the blog row, one for its owner
        // row, and one for the joined blog-with-owner result.
        blogDataSource = BlogDataSource(
            BlogNetworkSource(apiInterface),
            BlogLocalSource(
                BlogDatabase.getInstance(applicationContext),
                ConverterFactory.getConverter<BlogEntity, Blog>(),
                ConverterFactory.getConverter<OwnerEntity, Owner>(),
                ConverterFactory.getConverter<BlogWithOwner, Blog>(),
            )
        )

        // The discipline local source takes a single converter, unlike the university and blog
        // sources, which also convert related and joined entities.
        disciplineDataSource = DisciplineDataSource(
            DisciplineNetworkSource(api = apiInterface),
            DisciplineLocalSource(
                DisciplineDatabase.getInstance(context = applicationContext),
                ConverterFactory.getConverter<DisciplineEntity, Discipline>(),
            )
        )
    }

    /**
     * Requests one page of disciplines, 16 items unless the caller says otherwise. The result is
     * delivered to onDisciplineDetailGet, not returned. Cancelling the returned Job stops the
     * launched coroutine.
     */
    fun getDisciplineList(pageSize: Int = 16): Job = scope.launch {
        disciplineDataSource.call(
            Caller.DisciplineCaller.DisciplineByPageSizeCaller(
                pageSize = pageSize
            ),
            object : DataSource.CallBack<List<Discipline>> {
                override fun onCallBack(callBackData: List<Discipline>) {
                    disciplineListView.onDisciplineDetailGet(callBackData)
                }

            })
    }

    /**
     * The ordering string is passed unchanged into PopularUniversityCaller. No value is validated
     * here.
     */
    fun getDisciplineUniversities(ordering: String): Job = scope.launch {
        universityDataSource.call(
            Caller.UniversityCaller.PopularUniversityCaller(
                ordering = ordering
            ),
            object : DataSource.CallBack<List<University>> {
                override fun onCallBack(callBackData: List<University>) {
                    // This method, the by-country lookup and the by-city lookup all report to the
                    // same view method. The view therefore cannot tell from the callback alone
                    // which query produced a given list.
                    disciplineListView.onPopularUniversityListGet(
                        callBackData
                    )
                }
            }
        )
    }

    /**
     * pk is passed positionally as the country key for UniversityByCountryCaller. Apart from that
     * caller type, this method is identical to the city variant below.
     */
    fun getDisciplineUniversitiesByCountry(pk: Int): Job = scope.launch {
        universityDataSource.call(
            Caller.UniversityCaller.UniversityByCountryCaller(
                pk
            ),
            object : DataSource.CallBack<List<University>> {
                override fun onCallBack(callBackData: List<University>) {
                    disciplineListView.onPopularUniversityListGet(
                        callBackData
                    )
                }
            }
        )
    }

    /**
     * Same flow as the country lookup, but pk is used as a city key through
     * UniversityByCityCaller.
     */
    fun getDisciplineUniversitiesByCity(pk: Int): Job = scope.launch {
        universityDataSource.call(
            Caller.UniversityCaller.UniversityByCityCaller(
                pk
            ),
            object : DataSource.CallBack<List<University>> {
                override fun onCallBack(callBackData: List<University>) {
                    disciplineListView.onPopularUniversityListGet(
                        callBackData
                    )
                }
            }
        )
    }

    /**
     * The page number goes to AllBLogsCaller as is. Each page's blogs are passed to
     * onPopularBlogsListGet when the data source invokes the callback.
     */
    fun getDisciplinesBlogs(page: Int): Job = scope.launch {
        blogDataSource.call(
            Caller.BlogCaller.AllBLogsCaller(
                page
            ),
            object : DataSource.CallBack<List<Blog>> {
                override fun onCallBack(callBackData: List<Blog>) {
                    disciplineListView.onPopularBlogsListGet(
                        callBackData
                    )
                }
            }
        )
    }
}
