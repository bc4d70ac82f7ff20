/*
 * Shows one screen with three lists: a two-column grid of disciplines, a horizontal row of
 * universities and a snapping horizontal row of blogs. onCreate links each RecyclerView to its
 * adapter and sets click listeners that open a detail screen with the tapped item's pk. It then
 * logs an analytics event and asks DisciplineListPresenter for the three lists. The presenter
 * answers through the DisciplineListView callbacks, which pass each list to its adapter's setList.
 * Which university request is made depends on the launching intent's extras.
 */
package com.example.univerlist_android_new.view.discipline

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.example.univerlist_android_new.BaseActivity
import com.example.univerlist_android_new.Constants
import com.example.univerlist_android_new.R
import com.example.univerlist_android_new.model.blog.Blog
import com.example.univerlist_android_new.model.country.Country
import com.example.univerlist_android_new.model.department.Departments
import com.example.univerlist_android_new.model.discipline.Discipline
import com.example.univerlist_android_new.model.mentor.Mentor
import com.example.univerlist_android_new.model.model.Banner
import com.example.univerlist_android_new.model.university.University
import com.example.univerlist_android_new.view.blog.BlogDetailActivity2
import com.example.univerlist_android_new.view.home.HomeView
import com.example.univerlist_android_new.view.universityDetail.UniversityDetailActivity
import com.google.firebase.analytics.FirebaseAnalytics

class DisciplineListActivity : BaseActivity(), DisciplineListView, HomeView {
    /**
     * Filter ids read from the intent extras in onCreate; 0 means no filter, and the country id is
     * checked before the city id.
     */
    private var country_id: Int =0
    private var city_id: Int =0
    private lateinit var mPresenter: DisciplineListPresenter
    lateinit var disciplineListRecyclerView: RecyclerView
    lateinit var universitiesRecyclerView: RecyclerView
    lateinit var blogsRecyclerView: RecyclerView
    /**
     * Each adapter lives as long as the activity; presenter callbacks replace its contents through
     * setList.
     */
    private val disciplineAdapter:DisciplineListAdapter = DisciplineListAdapter()
    private val universitiesAdapter:DisciplineUniversitydapter = DisciplineUniversitydapter()
    private val blogsAdapter:DisciplineBlogAdapter = DisciplineBlogAdapter()
    /**
     * detailBundle gets COUNTRY_PK and detailBundleCity gets CITY_PK when that filter is used, so
     * at most one is filled in a given onCreate.
     */
    private val detailBundle:Bundle = Bundle()
    private val detailBundleCity:Bundle = Bundle()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_discipline_list)
        val context = this@DisciplineListActivity
        // The presenter receives this activity as its view, along with lifecycleScope, which is
        // cancelled when the activity is destroyed.
        mPresenter = DisciplineListPresenter(this,context,lifecycleScope)
        disciplineListRecyclerView = findViewById<RecyclerView>(R.id.rv_discipline_list)
        // Two columns, so disciplines fill the grid two per row.
        val layoutManager = GridLayoutManager(context,2)
        disciplineListRecyclerView.layoutManager =layoutManager
        disciplineListRecyclerView.adapter = disciplineAdapter



        // Tapping a discipline opens DisciplineDetailActivity with its pk under DISCIPLINE_DETAIL;
        // university and blog taps below follow the same pattern with their own keys.
        disciplineAdapter.setOnDisciplineClickListener(object :DisciplineListAdapter.OnDisciplineListClickListener{
            override fun onClick(discipline: Discipline) {
                    val intent = Intent(this@DisciplineListActivity,DisciplineDetailActivity::class.java)
                    intent.putExtra(Constants.DISCIPLINE_DETAIL,discipline.pk)
                    startActivity(intent)
                }
        })

        // firebaseAnalytics is inherited, and the seenDisciplineList event is logged each time
        // onCreate runs.
        firebaseAnalytics = FirebaseAnalytics.getInstance(context)
        val params = Bundle()
        params.putString( "discipline_list","discipline_list")
        firebaseAnalytics.logEvent("seenDisciplineList",params)

        universitiesRecyclerView = findViewById<RecyclerView>(R.id.rv_university_discipline)
        val universityLayoutManager = LinearLayoutManager(applicationContext,LinearLayoutManager.HORIZONTAL, false)
        universitiesRecyclerView.layoutManager =universityLayoutManager
        universitiesRecyclerView.adapter = universitiesAdapter


        universitiesAdapter.setOnUniversityClickListener(object : DisciplineUniversitydapter.OnUniversityClickListener{
            override fun onClick(university: University) {
                val intent = Intent(this@DisciplineListActivity,UniversityDetailActivity::class.java)
                intent.putExtra(Constants.UNIVERSITY_DETAIL,university.pk)
                startActivity(intent)

            }
        })


        // PagerSnapHelper makes the blog row settle on one item after each fling, like a carousel.
        val snapHelper = PagerSnapHelper()
        blogsRecyclerView = findViewById<RecyclerView>(R.id.rv_blog_discipline)
        val carouselLayoutManager = LinearLayoutManager(applicationContext,LinearLayoutManager.HORIZONTAL, false)
        blogsRecyclerView.layoutManager =carouselLayoutManager
        snapHelper.attachToRecyclerView( blogsRecyclerView)
        blogsRecyclerView.adapter = blogsAdapter


        blogsAdapter.setOnBlogClickListener(object :DisciplineBlogAdapter.OnBlogClickListener{
            override fun onClick(blog: Blog) {
                val intent = Intent(this@DisciplineListActivity,BlogDetailActivity2::class.java)
                intent.putExtra(Constants.BLOG_DETAIL,blog.pk)
                startActivity(intent)
            }

        })

        // The discipline and blog requests do not depend on the extras; only the university
        // request needs the ids read below.
        mPresenter.getDisciplineList(16)

        val bundle = intent.extras

        // Bundle.getInt returns 0 for a missing key, so this test fails only when the intent has
        // no extras at all. An absent key leaves the id at 0, which the branch below treats as no
        // filter. For example, extras holding only the city key give country_id 0 and the city id
        // from the extras.
        if(bundle?.getInt(Constants.DISCIPLINE_DETAIL_BY_COUNTRY)!=null) country_id = bundle.getInt(Constants.DISCIPLINE_DETAIL_BY_COUNTRY)

        if(bundle?.getInt(Constants.DISCIPLINE_DETAIL_BY_CITY)!=null) city_id = bundle.getInt(Constants.DISCIPLINE_DETAIL_BY_CITY)

        // Country filter takes precedence over city; otherwise load the default ranking
        if (country_id != 0){
            mPresenter.getDisciplineUniversitiesByCountry(country_id)

            detailBundle?.putInt(Constants.COUNTRY_PK, country_id)

        }else if (city_id != 0){
            mPresenter.getDisciplineUniversitiesByCity(city_id)

            detailBundleCity?.putInt(Constants.CITY_PK, city_id)
        }else if (loc.language == "tr"){
            mPresenter.getDisciplineUniversities("index_tr,tier")
        }else{
            mPresenter.getDisciplineUniversities("index_en,tier")
        }
        mPresenter.getDisciplinesBlogs(1)


    }



    /**
     * Each presenter callback replaces one adapter's whole list, so an empty list clears that grid
     * or row.
     */
    override fun onDisciplineDetailGet(list: List<Discipline>) {
        disciplineAdapter.setList(list)
    }

    override fun onPopularUniversityListGet(list: List<University>) {
        universitiesAdapter.setList(list)
    }

    override fun onPopularBlogsListGet(list: List<Blog>) {
        blogsAdapter.setList(list)
    }

    /**
     * The loading, error and HomeView callbacks have empty bodies here, so anything delivered
     * through them leaves the screen unchanged.
     */
    override fun showWaitingDialog() {

    }

    override fun dismissWaitingDialog() {

    }

    override fun showErrorMessage(returnCode: Int, message: String) {

    }

    override fun onDepartmentGet(list: List<Departments>) {

    }

    override fun onUSAUnisGet(list: List<University>) {

    }

    override fun onUKUnisGet(list: List<University>) {

    }


    override fun onDisciplineGet(list: List<Discipline>) {

    }

    override fun onPopularCountryListGet(list: List<Country>) {

    }

    override fun onMentorsGet(list: List<Mentor>) {

    }

    override fun onBannerGet(callBackData: List<Banner>) {

    }
}
