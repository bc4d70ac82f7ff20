/*
 * Shows countries in a vertical list and opens a detail screen when one is tapped. onCreate builds
 * the presenter, binds the views, sets up the toolbar and the recycler, and only then asks the
 * presenter for data. The presenter answers through the CountryListView callbacks, which toggle
 * the progress bar and fill the adapter. A tap on a row starts CountryDetailActivity with that
 * country's key.
 */
package com.example.univerlist_android_new.view.country.countrylist

import android.content.Intent
import android.os.Bundle
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.univerlist_android_new.BaseActivity
import com.example.univerlist_android_new.Constants
import com.example.univerlist_android_new.R
import com.example.univerlist_android_new.hide
import com.example.univerlist_android_new.model.country.Country
import com.example.univerlist_android_new.show
import com.example.univerlist_android_new.view.country.countrydetail.CountryDetailActivity

class CountryListActivity : BaseActivity(), CountryListView {

    private lateinit var mPresenter: CountryListPresenter

    private lateinit var progressBar: ProgressBar
    private lateinit var countryRecyclerView: RecyclerView
    /**
     * Created with the activity, so it already exists when initRecycler attaches it and when
     * onGetCountryList fills it.
     */
    private val countryAdapter: CountryListAdapter = CountryListAdapter()

    private lateinit var toolbar: Toolbar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_country_list)

        // The activity serves as both the view and the context, and lifecycleScope ties the
        // presenter's coroutine to this activity's lifecycle.
        mPresenter = CountryListPresenter(this, this, lifecycleScope)
        initViews()
        initToolbar()
        initRecycler()
        // This must run last because its callbacks touch progressBar and countryAdapter; if it ran
        // before initViews and initRecycler, the lateinit fields would throw.
        mPresenter.getCountryList()
    }

    private fun initViews() {
        countryRecyclerView = findViewById(R.id.rv_country_list)
        progressBar = findViewById(R.id.country_progress_bar)
    }

    private fun initToolbar() {
        toolbar = findViewById(R.id.toolbar_country_list)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        // The toolbar keeps only its navigation icon and shows no title.
        supportActionBar?.setDisplayShowTitleEnabled(false)
        // The navigation icon acts like the system back press.
        toolbar.setNavigationOnClickListener { onBackPressed() }
    }

    private fun initRecycler() {
        val layoutManager = LinearLayoutManager(applicationContext, LinearLayoutManager.VERTICAL, false)
        countryRecyclerView.layoutManager = layoutManager
        countryRecyclerView.adapter = countryAdapter
        countryAdapter.setOnClickListener(object : CountryListAdapter.OnClickListener {
            override fun onClick(country: Country) {
                val intent = Intent(this@CountryListActivity, CountryDetailActivity::class.java)
                // Only the primary key is passed, under Constants.COUNTRY_DETAIL, so the detail
                // screen must read that same key.
                intent.putExtra(Constants.COUNTRY_DETAIL, country.pk)
                startActivity(intent)
            }
        })
    }

    override fun onGetCountryList(list: List<Country>) {
        // Each call replaces the whole list shown and does not append to it.
        countryAdapter.setList(list)
    }

    override fun showErrorMessage(returnCode: Int, message: String) {

    }

    override fun showWaitingDialog() {
        progressBar.show()
    }

    override fun dismissWaitingDialog() {
        progressBar.hide()
    }
}
