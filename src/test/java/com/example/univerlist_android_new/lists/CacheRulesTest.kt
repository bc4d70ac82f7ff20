/*
 * Builds each data source the way the presenters build it, pairing a network source over an API
 * with a Room-backed local source and its converters. It then checks what each source hands its
 * callback. Most checks compare against a direct server page: universities for each caller kind,
 * pages and orderings kept apart, and countries, disciplines, blogs and departments. The last test
 * swaps in an API whose every request fails and expects the result saved earlier. Each test starts
 * by touching the server and calling freshCache.
 */
package com.example.univerlist_android_new.lists

import com.example.univerlist_android_new.TestServer
import com.example.univerlist_android_new.api.UniverlistApi
import com.example.univerlist_android_new.api.UniverlistApplication
import com.example.univerlist_android_new.datasource.Caller
import com.example.univerlist_android_new.datasource.DataSource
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
import com.example.univerlist_android_new.model.university.University
import com.example.univerlist_android_new.model.university.UniversityProvince
import com.example.univerlist_android_new.waitUntil
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The cache rules the list screens rest on: each data source, built as the presenters build it,
 * fetches from the server, saves into Room and hands back what Room then returns.
 */
@RunWith(RobolectricTestRunner::class)
class CacheRulesTest {

    /**
     * TestServer.server is read first so its object is initialized, then freshCache is called,
     * before every test.
     */
    @Before
    fun server() {
        TestServer.server
        freshCache()
    }

    /**
     * Getters, not stored values: each access asks again for the application and for the API built
     * with "en".
     */
    private val context get() = RuntimeEnvironment.getApplication()
    private val api: UniverlistApi get() = UniverlistApplication.getApi("en")

    /** An API whose every request fails (the server answers 404), as when the server is unreachable. */
    private val failingApi: UniverlistApi
        get() = Retrofit.Builder().baseUrl(TestServer.server.root() + "/no-such-api/")
            .addConverterFactory(GsonConverterFactory.create()).build().create(UniverlistApi::class.java)

    /**
     * Same wiring for every source kind: a network source on the given api and a local source on
     * its Room database, with converters from entity to model types. Passing failingApi instead
     * builds a source whose fetch fails but whose local side comes from the same getInstance call.
     */
    private fun universities(api: UniverlistApi) = UniversityDataSource(
        UniversityNetworkSource(api),
        UniversityLocalSource(
            UniversityDatabase.getInstance(context),
            ConverterFactory.getConverter<UniversityEntity, University>(),
            ConverterFactory.getConverter<UniversityProvinceEntity, UniversityProvince>(),
            ConverterFactory.getConverter<UniversityWithProvince, University>()
        )
    )

    private fun countries(api: UniverlistApi) = CountrySource(CountryNetworkSource(api),
        CountryLocalSource(CountryDatabase.getInstance(context), ConverterFactory.getConverter<CountryEntity, Country>()))

    private fun disciplines(api: UniverlistApi) = DisciplineDataSource(DisciplineNetworkSource(api),
        DisciplineLocalSource(DisciplineDatabase.getInstance(context), ConverterFactory.getConverter<DisciplineEntity, Discipline>()))

    private fun departments(api: UniverlistApi) = DepartmentDataSource(DepartmentsNetworkSource(api),
        DepartmentLocalSource(DepartmentsDatabase.getInstance(context), ConverterFactory.getConverter<DepartmentEntity, Departments>()))

    /**
     * The blog local source takes three converters, including one for the joined blog-with-owner
     * row, as the university one does for university-with-province.
     */
    private fun blogs(api: UniverlistApi) = BlogDataSource(BlogNetworkSource(api),
        BlogLocalSource(BlogDatabase.getInstance(context), ConverterFactory.getConverter<BlogEntity, Blog>(),
            ConverterFactory.getConverter<OwnerEntity, Owner>(), ConverterFactory.getConverter<BlogWithOwner, Blog>()))

    /** What [source] hands its callback for [caller] (the sources answer on the main thread). */
    private fun <T> load(source: DataSource<T>, caller: Caller<T>): T {
        // Null means no answer yet, so the wait ends only once the callback stores a value; an
        // empty list counts as an answer.
        var answer: T? = null
        // launch returns at once; the result reaches answer only through onCallBack.
        MainScope().launch {
            source.call(caller, object : DataSource.CallBack<T> {
                override fun onCallBack(callBackData: T) {
                    answer = callBackData
                }
            })
        }
        // Blocks the test until the callback has stored a result.
        waitUntil { answer != null }
        return answer!!
    }

    /**
     * Reduces a university list to its pks, so lists compare by identity and order.
     */
    private fun DataSource<List<University>>.pks(caller: Caller<List<University>>) = load(this, caller).map { it.pk }

    @Test
    fun universitySourceHandsBackWhatTheServerSentForEachCallerInItsOrder() {
        val source = universities(api)
        // by country first: that read takes every cached university of the country
        assertEquals(serverPage("university/?country=219").pks(), source.pks(Caller.UniversityCaller.UniversityByCountryCaller(219)))
        // The city read is compared as sorted pks, so only membership is checked, not order.
        assertEquals(serverPage("university/?province=1").pks().sorted(), source.pks(Caller.UniversityCaller.UniversityByCityCaller(1)).sorted())
        // Each degree caller pairs a bachelor_master_info filter with its own ordering index, for
        // example master with masters_index_en,tier; the expected query spells out both.
        assertEquals(serverPage("university/?ordering=index_en,tier").pks(),
            source.pks(Caller.UniversityCaller.PopularUniversityCaller("index_en,tier")))
        assertEquals(serverPage("university/?bachelor_master_info=bachelor&ordering=bachelors_index_en,tier").pks(),
            source.pks(Caller.UniversityCaller.UniversityByDegreeCaller.BachelorUniversityCaller(ordering = "bachelors_index_en,tier")))
        assertEquals(serverPage("university/?bachelor_master_info=master&ordering=masters_index_en,tier").pks(),
            source.pks(Caller.UniversityCaller.UniversityByDegreeCaller.MasterUniversityCaller(ordering = "masters_index_en,tier")))
        assertEquals(serverPage("university/?bachelor_master_info=online&ordering=online_index_en,tier").pks(),
            source.pks(Caller.UniversityCaller.UniversityByDegreeCaller.OnlineUniversityCaller(ordering = "online_index_en,tier")))
        // Degree-by-country callers filter by degree and country together, here country 220, with
        // no ordering in the query.
        assertEquals(serverPage("university/?bachelor_master_info=bachelor&country=220").pks(),
            source.pks(Caller.UniversityCaller.BachelorUniversityByCountryCaller(220)))
        assertEquals(serverPage("university/?bachelor_master_info=master&country=220").pks(),
            source.pks(Caller.UniversityCaller.MasterUniversityByCountryCaller(220)))
    }

    @Test
    fun pagesAndOrderingsAreKeptApart() {
        val source = universities(api)
        // the cache hands a page back in its own order, so each page is compared sorted
        fun page(page: Int, ordering: String) = source.pks(Caller.UniversityCaller.AllUniversitiesCaller(page, ordering, 8)).sorted()
        fun served(page: Int, ordering: String) = serverPage("university/?ordering=$ordering&page=$page&page_size=8").pks().sorted()

        // Two pages of one ordering, page 1 of a second ordering, and a far page must each come
        // back as served, so a saved page may not leak into another page or ordering.
        assertEquals(served(1, "index_en,tier"), page(1, "index_en,tier"))
        assertEquals(served(2, "index_en,tier"), page(2, "index_en,tier"))
        assertEquals(served(1, "index_tr,tier"), page(1, "index_tr,tier"))
        // With size 8, page 6 covers items 41 to 48.
        assertEquals(served(6, "index_en,tier"), page(6, "index_en,tier"))

        // popular lists: one per ordering, each kept after the other is saved
        fun popular(ordering: String) = source.pks(Caller.UniversityCaller.PopularUniversityCaller(ordering))
        val en = popular("index_en,tier")
        val tr = popular("index_tr,tier")
        // Both popular lists are checked only after both were saved, so this shows the en list
        // survived the tr save.
        assertEquals(serverPage("university/?ordering=index_tr,tier").pks(), tr)
        assertEquals(serverPage("university/?ordering=index_en,tier").pks(), en)
        // A repeat read of the en ordering must match the first one.
        assertEquals(en, popular("index_en,tier"))
    }

    @Test
    fun landingAndPopularReadsReturnWhatWasSaved() {
        // Countries compare sorted because the cache reads them back in its own order; pk is
        // forced non-null with !!.
        assertEquals(serverPage("country/").pks().sorted(),
            load(countries(api), Caller.CountryCaller.PopularCountryCaller).map { it.pk!! }.sorted())
        // Disciplines and blogs are compared in server order.
        assertEquals(serverPage("programs/").names(), load(disciplines(api), Caller.DisciplineCaller.LandingDiscipline).map { it.name })
        assertEquals(serverPage("blog/").pks(), load(blogs(api), Caller.BlogCaller.PopularBlogs).map { it.pk })

        val departments = departments(api)
        // The landing query has is_landing=true and page size 16; the master variant appends
        // bachelor_master_online=master to it.
        val landing = "programs-bound-disciplines/?is_landing=true&page_size=16"
        assertEquals(serverPage(landing).names(), load(departments, Caller.DepartmentCaller.LandingDepartmentCaller(16)).map { it.name })
        assertEquals(serverPage("$landing&bachelor_master_online=master").names(),
            load(departments, Caller.DepartmentCaller.LandingMasterDepartmentCaller(16)).map { it.name })
        // A 64-item page 1 is saved here, and the next read checks that it did not overwrite the
        // landing list.
        assertEquals(serverPage("programs-bound-disciplines/?page_size=64&page=1").names(),
            load(departments, Caller.DepartmentCaller.DepartmentByPageCaller(1, 64)).map { it.name })
        // the landing list is still the landing one after a full page was saved
        assertEquals(serverPage(landing).names(), load(departments, Caller.DepartmentCaller.LandingDepartmentCaller(16)).map { it.name })

        // a shorter bachelor or master list replaces the longer one saved before it
        for (degree in listOf("bachelor", "master")) {
            // read picks the landing caller for the loop's degree and sorts the names, so only the
            // set is compared.
            fun read(size: Int) = load(departments, if (degree == "bachelor") Caller.DepartmentCaller.LandingBachelorDepartmentCaller(size)
                else Caller.DepartmentCaller.LandingMasterDepartmentCaller(size)).map { it.name }.sortedBy { it }
            // With 16 saved first, read(4) must return exactly the names of the size-4 query,
            // neither 16 names nor a mix.
            read(16)
            assertEquals(serverPage("programs-bound-disciplines/?is_landing=true&page_size=4&bachelor_master_online=$degree").names().sorted(), read(4))
        }
    }

    @Test
    fun whenTheServerFailsEachSourceAnswersWithWhatItSavedBefore() {
        // The same caller is used for both reads, so the failing source looks up the list the
        // first read saved.
        val popular = Caller.UniversityCaller.PopularUniversityCaller("index_en,tier")
        // This first load runs through the working api and saves the list; the next source, on
        // failingApi, must answer from the database.
        val saved = load(universities(api), popular).map { it.pk }
        assertEquals(saved, load(universities(failingApi), popular).map { it.pk })

        val countries = load(countries(api), Caller.CountryCaller.PopularCountryCaller).map { it.pk }
        assertEquals(countries, load(countries(failingApi), Caller.CountryCaller.PopularCountryCaller).map { it.pk })

        val landing = Caller.DepartmentCaller.LandingDepartmentCaller(16)
        val departments = load(departments(api), landing).map { it.pk }
        assertEquals(departments, load(departments(failingApi), landing).map { it.pk })

        // nothing saved yet for this ordering: an empty list, not an error
        assertEquals(emptyList<Int>(), load(universities(failingApi), Caller.UniversityCaller.PopularUniversityCaller("name")).map { it.pk })
    }
}
