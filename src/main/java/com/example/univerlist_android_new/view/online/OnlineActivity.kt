/*
 * Shows a landing screen with three lists (universities, disciplines and countries) that
 * OnlinePresenter fills by calling back through the OnlineView methods below. onCreate creates the
 * presenter, binds the views, attaches adapters and click listeners, and only then calls callData,
 * so every adapter is in place before any result can arrive. While loading, the presenter drives
 * showWaitingDialog and dismissWaitingDialog, and each list callback replaces one adapter's
 * contents. Item taps open detail screens and pass only the item's pk under a Constants key. The
 * see-all labels, the Compare button and the search row open other screens with no extras.
 */
package com.example.univerlist_android_new.view.online

import android.animation.Animator
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.univerlist_android_new.BaseActivity
import com.example.univerlist_android_new.Constants
import com.example.univerlist_android_new.R
import com.example.univerlist_android_new.UniversityListActivity
import com.example.univerlist_android_new.gone
import com.example.univerlist_android_new.show
import com.example.univerlist_android_new.model.country.Country
import com.example.univerlist_android_new.model.discipline.Discipline
import com.example.univerlist_android_new.model.university.University
import com.example.univerlist_android_new.view.bachelor.BachelorActivity
import com.example.univerlist_android_new.view.bachelor.BachelorUniversitydapter
import com.example.univerlist_android_new.view.compare.CompareActivity
import com.example.univerlist_android_new.view.country.countrydetail.CountryDetailActivity
import com.example.univerlist_android_new.view.country.countrylist.CountryListActivity
import com.example.univerlist_android_new.view.discipline.DisciplineDetailActivity
import com.example.univerlist_android_new.view.discipline.DisciplineListActivity
import com.example.univerlist_android_new.view.master.MasterActivity
import com.example.univerlist_android_new.view.search.SearchActivity
import com.example.univerlist_android_new.view.universityDetail.UniversityDetailActivity

class OnlineActivity : BaseActivity(), OnlineView {

    /**
     * These three are bound in onCreate rather than in initViews, each right before its adapter
     * and layout manager are set.
     */
    private lateinit var onlineCountryRecyclerView: RecyclerView
    private lateinit var onlineUniRecyclerView: RecyclerView
    private lateinit var onlineDisciplineRecyclerView: RecyclerView


    private lateinit var buttonBachelor: Button
    private lateinit var buttonMaster: Button
    private lateinit var buttonCompare: Button
    private lateinit var progress: ProgressBar
    private lateinit var mainContent: NestedScrollView
    private lateinit var seeAllUniversities: TextView
    private lateinit var seeAllCountries: TextView
    private lateinit var seeAllDisciplines: TextView

    private lateinit var toolbarSearch: EditText

    private lateinit var toolbarBackground: ImageView
    private lateinit var toolbarHomeSearch: LinearLayout
    /**
     * Created in onCreate with this activity passed twice and with lifecycleScope, so any work
     * launched in that scope is cancelled when the activity is destroyed.
     */
    private lateinit var mPresenter: OnlinePresenter


    /**
     * The adapters are built with the activity itself, so they already exist when onCreate
     * attaches them and when the presenter's callbacks call setList on them.
     */
    private var onlineUniAdapter: BachelorUniversitydapter = BachelorUniversitydapter()
    private var onlineDisciplineAdapter: OnlineDisciplineAdapter = OnlineDisciplineAdapter()
    private var onlineCountryAdapter: OnlineCountryAdapter = OnlineCountryAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_online)
        mPresenter = OnlinePresenter(this, this, lifecycleScope)
        // Has to run before the listener setup below, because seeAllUniversities, buttonBachelor
        // and the other lateinit fields it assigns would throw
        // UninitializedPropertyAccessException if read unassigned.
        initViews()

        onlineUniRecyclerView = findViewById(R.id.rv_university_online)
        onlineUniRecyclerView.layoutManager =
            LinearLayoutManager(applicationContext, RecyclerView.HORIZONTAL, false)
        onlineUniRecyclerView.adapter = onlineUniAdapter

        onlineUniAdapter.setOnUniversityClickListener(object :
            BachelorUniversitydapter.OnUniversityClickListener {
            override fun onClick(university: University) {
                val intent = Intent(
                    this@OnlineActivity,
                    UniversityDetailActivity::class.java
                )
                // Only the primary key travels in the Intent, and the detail screen reads it under
                // Constants.UNIVERSITY_DETAIL.
                intent.putExtra(Constants.UNIVERSITY_DETAIL, university.pk)
                startActivity(intent)
            }
        })

        // Two columns, so for example six disciplines are laid out as three rows of two.
        val gridLayoutManager =
            GridLayoutManager(this, 2)
        onlineDisciplineRecyclerView = findViewById(R.id.rv_discipline_online)
        onlineDisciplineRecyclerView.layoutManager = gridLayoutManager
        onlineDisciplineRecyclerView.adapter = onlineDisciplineAdapter

        onlineDisciplineAdapter.setOnDisciplineClickListener(object :
            OnlineDisciplineAdapter.OnDisciplineClickListener {
            override fun onClick(discipline: Discipline) {
                val intent =
                    Intent(
                        this@OnlineActivity,
                        DisciplineDetailActivity::class.java
                    )
                intent.putExtra(Constants.DISCIPLINE_DETAIL, discipline.pk)
                startActivity(intent)
            }
        })


        // Country cards scroll horizontally like the university row, and OnlineCountryAdapter
        // shows at most the first eight.
        onlineCountryRecyclerView = findViewById(R.id.country_list_online)
        onlineCountryRecyclerView.layoutManager =
            LinearLayoutManager(applicationContext, RecyclerView.HORIZONTAL, false)
        onlineCountryRecyclerView.adapter = onlineCountryAdapter

        onlineCountryAdapter.setOnCountryClickListener(object :
            OnlineCountryAdapter.OnCountryClickListener {
            override fun onClick(country: Country) {
                val intent = Intent(
                    this@OnlineActivity,
                    CountryDetailActivity::class.java
                )
                intent.putExtra(Constants.COUNTRY_DETAIL, country.pk)
                startActivity(intent)
            }
        })


        seeAllUniversities.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(this@OnlineActivity, UniversityListActivity::class.java)
                startActivity(intent)
            }
        })

        seeAllCountries.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(this@OnlineActivity, CountryListActivity::class.java)
                startActivity(intent)
            }
        })

        seeAllDisciplines.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(this@OnlineActivity, DisciplineListActivity::class.java)
                startActivity(intent)
            }
        })



        toolbarSearch = findViewById(R.id.toolbar_search_home)
        toolbarBackground = findViewById(R.id.iv_toolbar_main_home)
        toolbarHomeSearch = findViewById(R.id.toolbar_home_search_home)

        // The whole search row acts as a button that opens SearchActivity, while the EditText
        // inside it is hidden below.
        toolbarHomeSearch.show()

        toolbarHomeSearch.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val i = Intent(this@OnlineActivity, SearchActivity::class.java)
                startActivity(i)
            }
        })

        // Clears the toolbar's background image and hides the text field, so the toolbar shows
        // only the tappable search row.
        toolbarBackground.setImageDrawable(null)
        toolbarSearch.gone()


        // finish() runs before startActivity, so this screen leaves the back stack and Back from
        // the Bachelor screen does not return here. The new activity still starts, because finish
        // only schedules this one to close.
        buttonBachelor.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
                val intent = Intent(this@OnlineActivity, BachelorActivity::class.java)
                startActivity(intent)
            }
        })

        buttonMaster.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
                val intent = Intent(this@OnlineActivity, MasterActivity::class.java)
                startActivity(intent)
            }
        })

        // Unlike Bachelor and Master, Compare does not call finish, so Back from that screen
        // returns here.
        buttonCompare.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(this@OnlineActivity, CompareActivity::class.java)
                startActivity(intent)
            }
        })

        // Called last, after all adapters are attached, so the presenter's list callbacks can
        // write into them.
        callData()
    }

    private fun callData(){
        // loc is inherited from BaseActivity. Only a language of "tr" selects the _tr argument,
        // and every other language falls back to the _en one.
        if (loc.language == "tr") {

            mPresenter.getOnlinePage("online_index_tr,tier")
        } else {

            mPresenter.getOnlinePage("online_index_en,tier")
        }
    }


    /**
     * Binds the buttons, the progress bar, the content container and the see-all labels. The
     * RecyclerViews and toolbar views are looked up separately in onCreate.
     */
    fun initViews() {
        buttonBachelor = findViewById(R.id.button_bachelor_online)
        buttonMaster = findViewById(R.id.button_master_online)
        progress = findViewById(R.id.progress_online)
        mainContent = findViewById(R.id.container_homepage_online)
        seeAllUniversities = findViewById(R.id.button_see_all_uni)
        seeAllCountries = findViewById(R.id.home_countries_all)
        seeAllDisciplines = findViewById(R.id.home_disciplines_all)
        buttonCompare = findViewById(R.id.compare_universities_button)

    }

    /**
     * Each of these callbacks replaces the adapter's whole list rather than appending to it.
     */
    override fun onOnlineUniversityListGet(list: List<University>) {
        onlineUniAdapter.setList(list)
    }

    override fun onOnlineCountryListGet(list: List<Country>) {
        onlineCountryAdapter.setList(list)
    }

    override fun onOnlineDisciplineGet(list: List<Discipline>) {
        onlineDisciplineAdapter.setList(list)
    }

    /**
     * Hides the scrollable content and shows the progress bar while the presenter is loading.
     */
    override fun showWaitingDialog() {
        mainContent.gone()
        progress.show()
    }

    override fun dismissWaitingDialog() {
        // Alpha is set to zero before the view is shown, so the content fades in over 400 ms
        // instead of appearing at full opacity at once.
        mainContent.alpha = 0.0f;
        mainContent.show()

        mainContent.animate().alpha(1.0f).setDuration(400L)

        // The progress bar fades out over the same 400 ms as the content fades in, and the
        // listener hides it only once its fade has finished.
        progress.animate().alpha(0.0f).setListener(object :
            Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {

            }

            // Runs only when the fade completes, so the progress bar remains visible throughout
            // the fade.
            override fun onAnimationEnd(animation: Animator) {
                progress.gone()
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }

        })
            .setDuration(400L)

    }


}
