/*
 * Shows a paged list of universities. The list can be filtered by a country, city or department id
 * taken from the launching intent, or it can be unfiltered. onCreate reads those ids, asks the
 * presenter for page 1 using the first nonzero filter, and then sets up the toolbar and the
 * RecyclerView. A scroll listener increments currentPage, sets isloading and posts a request for
 * the next page after a delay. The presenter callbacks onUniversityListGet and nextPage append
 * rows, add or drop the loading footer, and set islastpage once currentPage reaches
 * Constants.UNIVERSITY_TOTAL_PAGES.
 */
package com.example.univerlist_android_new

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.univerlist_android_new.helpers.PaginationScrollListener
import com.example.univerlist_android_new.model.university.University
import com.example.univerlist_android_new.view.list.UniversityListAdapter
import com.example.univerlist_android_new.view.list.UniversityPresenter
import com.example.univerlist_android_new.view.list.UniversityView
import com.example.univerlist_android_new.view.search.SearchActivity
import com.example.univerlist_android_new.view.universityDetail.UniversityDetailActivity
import com.google.android.material.appbar.AppBarLayout
import com.google.firebase.analytics.FirebaseAnalytics

class UniversityListActivity : BaseActivity(), UniversityView {

    /**
     * Starts at 1 and is incremented only in loadMoreItems, before the delayed request, so both
     * the request and the footer checks in the callbacks see the new page number.
     */
    var currentPage = 1
    private lateinit var mUniversityPresenter: UniversityPresenter
    /**
     * Set true by loadMoreItems and cleared only in nextPage; the scroll listener reads it through
     * isLoading.
     */
    var isloading = false
    /**
     * Receives only the rows from onUniversityListGet; nextPage adds its rows to the adapter
     * alone.
     */
    var universityList: MutableList<University> = ArrayList()
    private lateinit var appBar: AppBarLayout
    val mUniversityAdapter = UniversityListAdapter()
    private val detailBundle = Bundle()
    private val detailBundleCity = Bundle()
    private val detailBundleDep = Bundle()
    /**
     * Becomes true in either callback once currentPage is no longer below
     * Constants.UNIVERSITY_TOTAL_PAGES, and is reported through isLastPage.
     */
    var islastpage: Boolean = false
    var progress: ProgressBar? = null
    /**
     * The filter ids use 0 to mean absent, and they are checked in the order country, city,
     * department.
     */
    var country_id = 0
    var city_id = 0
    var dep_id = 0
    private lateinit var toolbarSearch: EditText
    private lateinit var toolbarHomeSearch: LinearLayout
    private lateinit var toolbarBackground: ImageView


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_university_list)
        mUniversityPresenter = UniversityPresenter(this, this, lifecycleScope)
        initViews()
        initFirebaseAnalytics()
        getIntentExtra()

        // Only the first nonzero id is used. For example, country_id 5 with city_id 3 calls
        // getAllUniversitiesByCountry(1, 5, ...), and the city is ignored.
        if (country_id != 0) {
            println("ssasa: $dep_id")
            // Language "tr" picks the _tr ordering string, and every other language falls back to
            // the _en one.
            if (loc.language == "tr") {
                mUniversityPresenter.getAllUniversitiesByCountry(currentPage, country_id,"country_detail_tr,tier")
            } else
                mUniversityPresenter.getAllUniversitiesByCountry(currentPage, country_id,"country_detail_en,tier")

            detailBundle.putInt(Constants.COUNTRY_PK, country_id)
        } else if (city_id != 0) {
            mUniversityPresenter.getAllUniversitiesByCity(currentPage, city_id)
            detailBundleCity.putInt(Constants.CITY_PK, city_id)
            println("ssaa: $city_id")
            // City and department lists hide the app bar, while country and unfiltered lists keep
            // it.
            appBar.gone()
        } else if (dep_id != 0) {
            mUniversityPresenter.getAllUniversitiesByDep(currentPage, dep_id)
            detailBundleDep.putInt(Constants.DEP_PK, dep_id)
            println("saaaa: $dep_id")
            appBar.gone()
        } else {
            if (loc.language == "tr") {
                mUniversityPresenter.getAllUniversities(currentPage,"index_tr,tier")
            } else
                mUniversityPresenter.getAllUniversities(currentPage,"index_en,tier")
        }

        println("depid: $dep_id")
        // The first request is already issued before the recycler is attached, but the adapter is
        // a field, so rows that arrive earlier are still added to it.
        initToolbar()
        initRecycler()

    }

    private fun initViews() {
        toolbarSearch = findViewById(R.id.toolbar_search_uni)
        toolbarBackground = findViewById(R.id.iv_toolbar_main_uni)
        toolbarHomeSearch = findViewById(R.id.toolbar_home_search_uni)
        progress = findViewById(R.id.progress_university)
        appBar = findViewById(R.id.appbar_new_main_uni)
    }

    private fun initFirebaseAnalytics() {
        this.firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        val bundle = Bundle()
        bundle.putString("university_list", "university_list")
        this.firebaseAnalytics.logEvent("seenUniversityList", bundle)
    }

    /**
     * Bundle.getInt returns a non-null Int (0 for a missing key), so each null check fails only
     * when the intent has no extras. An absent key leaves its id at 0.
     */
    private fun getIntentExtra() {
        val extra = intent.extras
        if ((extra?.getInt(Constants.UNIVERSITY_DETAIL_BY_COUNTRY)) != null) {
            country_id = extra.getInt(Constants.UNIVERSITY_DETAIL_BY_COUNTRY)
        }

        if ((extra?.getInt(Constants.UNIVERSITY_DETAIL_BY_CITY)) != null) {
            city_id = extra.getInt(Constants.UNIVERSITY_DETAIL_BY_CITY)
        }

        if ((extra?.getInt(Constants.UNIVERSITY_DETAIL_BY_DEP)) != null) {
            dep_id = extra.getInt(Constants.UNIVERSITY_DETAIL_BY_DEP)
        }
    }

    /**
     * Hides the text field and turns the search container into a button that opens SearchActivity.
     */
    private fun initToolbar() {
        toolbarHomeSearch.show()
        toolbarHomeSearch.setOnClickListener {
            startActivity(Intent(this@UniversityListActivity, SearchActivity::class.java))
        }
        toolbarBackground.setImageDrawable(null)
        toolbarSearch.gone()
    }

    private fun initRecycler() {
        val recycler = findViewById(R.id.university_list_recycler) as RecyclerView
        val layoutManager = LinearLayoutManager(applicationContext)
        recycler.itemAnimator = DefaultItemAnimator()
        recycler.layoutManager = layoutManager
        recycler.adapter = mUniversityAdapter

        // The listener shares currentPage, isloading and islastpage with the presenter callbacks
        // below.
        recycler.addOnScrollListener(object : PaginationScrollListener(layoutManager) {
            override fun loadMoreItems() {
                isloading = true
                currentPage++

                mUniversityAdapter.notifyDataSetChanged()
                // Follows the same precedence as onCreate, so every later page keeps the filter
                // chosen for page 1.
                if (country_id != 0) {
                    // A Handler with no arguments uses the current thread's Looper. Filtered lists
                    // wait 1000 ms before requesting, and the unfiltered list waits 3000 ms.
                    Handler().postDelayed({
                        if (loc.language == "tr") {
                            mUniversityPresenter.getAllUniversitiesByCountry(currentPage, country_id, "country_detail_tr,tier")
                        } else
                            mUniversityPresenter.getAllUniversitiesByCountry(currentPage, country_id,"country_detail_en,tier")
                    }, 1000)
                } else if (city_id != 0) {
                    Handler().postDelayed({
                        mUniversityPresenter.getAllUniversitiesByCity(currentPage, city_id)
                    }, 1000)
                } else if (dep_id != 0) {
                    Handler().postDelayed({
                        mUniversityPresenter.getAllUniversitiesByDep(currentPage, dep_id)
                    }, 1000)
                } else {
                    Handler().postDelayed({

                        if (loc.language == "tr") {

                            mUniversityPresenter.getAllUniversities(currentPage,"index_tr,tier")
                        } else {

                            mUniversityPresenter.getAllUniversities(currentPage,"index_en,tier")
                        }
                    }, 3000)
                }
            }


            // A single constant serves as the total for every filter.
            override fun getTotalPageCount(): Int {
                return Constants.UNIVERSITY_TOTAL_PAGES
            }

            override fun isLastPage(): Boolean {
                return islastpage
            }

            override fun isLoading(): Boolean {
                return isloading
            }

        })
        // Opens the detail screen with the tapped university's pk under
        // Constants.UNIVERSITY_DETAIL.
        mUniversityAdapter.onUniversityClickListener = object : UniversityListAdapter.OnUniversityClickListener {
            override fun onClick(university: University) {
                val intent = Intent(this@UniversityListActivity, UniversityDetailActivity::class.java)
                intent.putExtra(Constants.UNIVERSITY_DETAIL, university.pk)
                startActivity(intent)
            }
        }
    }

    /**
     * Hides the progress bar and then appends the rows. If UNIVERSITY_TOTAL_PAGES were 3, pages 1
     * and 2 would get a loading footer, and page 3 would set islastpage instead.
     */
    override fun onUniversityListGet(list: List<University>) {
        this.progress?.visibility = View.GONE

        mUniversityAdapter.addAll(list.toMutableList())
        universityList.addAll(list.toMutableList())

        if (currentPage < Constants.UNIVERSITY_TOTAL_PAGES)
            mUniversityAdapter.addLoadingFooter()
        else
            islastpage = true
    }

    /**
     * Removes the footer before appending so that a newly added footer ends up last. It also
     * clears isloading so the listener can request again.
     */
    override fun nextPage(list: List<University>) {
        mUniversityAdapter.removeLoadingFooter()
        this.isloading = false
        mUniversityAdapter.addAll(list.toMutableList())

        if (currentPage < Constants.UNIVERSITY_TOTAL_PAGES)
            mUniversityAdapter.addLoadingFooter()
        else
            islastpage = true
    }

    /**
     * These view callbacks leave the screen unchanged; the only loading indicator is the progress
     * bar hidden in onUniversityListGet.
     */
    override fun showWaitingDialog() {

    }

    override fun dismissWaitingDialog() {

    }

    override fun showErrorMessage(returnCode: Int, message: String) {

    }
}
