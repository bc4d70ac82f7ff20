/*
 * Shows a paged list of provinces for one country, loading page 1 on create and later pages as the
 * RecyclerView is scrolled. The country id comes from the launching intent, and CityListPresenter
 * fetches each page and calls back into onGetCityList or nextPage. The paging state lives in
 * isloading, islastpage and currentPage, which PaginationScrollListener reads before asking for
 * more. After each page a loading footer row is appended until currentPage equals
 * Constants.PROVINCE_TOTAL_PAGES. Tapping a row opens CityDetailActivity with that province's pk,
 * and lifecycle events are forwarded to Countly.
 */
package com.example.univerlist_android_new.view.country.city

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ProgressBar

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.univerlist_android_new.BaseActivity
import com.example.univerlist_android_new.Constants
import com.example.univerlist_android_new.R
import com.example.univerlist_android_new.helpers.PaginationScrollListener
import com.example.univerlist_android_new.model.country.Country
import com.example.univerlist_android_new.model.province.Province
import com.example.univerlist_android_new.view.country.city.citydetail.CityDetailActivity

import ly.count.android.sdk.Countly

class CityListActivity : BaseActivity() , CityListView {

    lateinit var toolbar: androidx.appcompat.widget.Toolbar
    var progress: ProgressBar? = null
    private val detailBundle = Bundle()
    private lateinit var mPresenter: CityListPresenter
    lateinit var countryRecyclerView: RecyclerView
    private var countryAdapter = CityListAdapter()
    /**
     * Filled only by onGetCityList, so it holds the first-page results and not later pages.
     */
    var provinceList: MutableList<Province> = ArrayList()
    var isloading = false
    var islastpage = false
    /**
     * Page numbers start at 1 and are incremented before each further request, so the value always
     * names the page most recently asked for.
     */
    var currentPage = 1
    lateinit var country :Country
    /**
     * Stays 0 when the intent carries no extras, and that 0 is then sent as the country id.
     */
    private var country_id = 0


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        setContentView(R.layout.activity_city_list)
        mPresenter = CityListPresenter(this, this)
        Countly.onCreate(this)
        val bundle: Bundle? = intent.extras
        if (bundle != null) {
            // The country id is read under the PROVINCE_LIST key, not COUNTRY_PK.
            country_id  = bundle.getInt(Constants.PROVINCE_LIST)
        }

        mPresenter.getCityList(country_id,currentPage)

        detailBundle.putInt(Constants.COUNTRY_PK, country_id)

        sendCountlyEvent("viewCityList",null)


        countryRecyclerView = findViewById(R.id.rv_city_list)
        var layoutManager = LinearLayoutManager(applicationContext, RecyclerView.VERTICAL, false)
        countryRecyclerView.layoutManager = layoutManager
        countryRecyclerView.adapter = countryAdapter

        countryRecyclerView.addOnScrollListener(object :
            PaginationScrollListener(layoutManager) {
            override fun loadMoreItems() {
                // Set before the delayed request so the scroll listener does not ask again while
                // one is pending; nextPage clears it.
                isloading = true
                currentPage += 1


                // Handler() binds to the current thread's looper, here the main thread, so the
                // request is issued there about one second later.
                Handler().postDelayed(Runnable {

                    mPresenter.getCityList(country_id, currentPage);
                }, 1000)
            }

            override fun getTotalPageCount(): Int {
                return Constants.PROVINCE_TOTAL_PAGES
            }

            override fun isLastPage(): Boolean {
                return islastpage
            }

            override fun isLoading(): Boolean {
                return isloading
            }
        })


        countryAdapter.setOnClickListener(object : CityListAdapter.OnClickListener{
            override fun onClick(province: Province) {
                val intent = Intent(this@CityListActivity, CityDetailActivity::class.java)
                intent.putExtra(Constants.PROVINCE_DETAIL,province.pk)
                startActivity(intent)
            }
        })

    }

    /**
     * Appends the first page, then either adds a footer or marks the last page. For example, if
     * PROVINCE_TOTAL_PAGES were 3, a footer is added at page 1, while at page 3 islastpage becomes
     * true instead.
     */
    override fun onGetCityList(list: List<Province>) {
        progress?.visibility = View.GONE

        countryAdapter.addAll(list.toMutableList())
        provinceList.addAll(list.toMutableList())
        if (currentPage != Constants.PROVINCE_TOTAL_PAGES) countryAdapter.addLoadingFooter() else islastpage =
            true


    }


    /**
     * The previous footer is removed before the new rows are appended, so the placeholder does not
     * end up between two pages.
     */
    override fun nextPage(list: List<Province>) {
        countryAdapter.removeLoadingFooter();
        isloading = false;

        countryAdapter.addAll(list.toMutableList());

        if (currentPage != Constants.PROVINCE_TOTAL_PAGES) {
            countryAdapter.addLoadingFooter();
        } else {
            islastpage = true;
        }
    }



    /**
     * Countly is started in onCreate and is told here and in onStop about visibility changes.
     */
    override fun onStart() {
        super.onStart()
        Countly.sharedInstance().onStart(this);
    }

    override fun onStop() {
        super.onStop()
        Countly.sharedInstance().onStop();
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig);
        Countly.sharedInstance().onConfigurationChanged(newConfig);

    }

    /**
     * The dialog and error callbacks of CityListView do nothing in this activity.
     */
    override fun showWaitingDialog() {
    }

    override fun dismissWaitingDialog() {
    }

    override fun showErrorMessage(returnCode: Int, message: String) {
    }


}
