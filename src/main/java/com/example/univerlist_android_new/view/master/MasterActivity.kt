/*
 * Builds the master's-degree home screen: onCreate binds the views, sets up the toolbar and five
 * item lists, attaches navigation handlers, and last of all asks MasterPresenter for the page
 * data. The activity implements MasterView. Each list callback hands one list to one adapter, and
 * the waiting-dialog pair hides the content behind a spinner and later fades it back in. The steps
 * in onCreate must stay in this order, because each one reads lateinit fields that an earlier step
 * assigns. Taps on items or "see all" links open other screens, passing a pk or a filter key as an
 * Intent extra.
 */
package com.example.univerlist_android_new.view.master

import android.animation.Animator
import android.content.Intent
import android.os.Bundle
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
import com.example.univerlist_android_new.model.country.Country
import com.example.univerlist_android_new.model.department.Departments
import com.example.univerlist_android_new.model.discipline.Discipline
import com.example.univerlist_android_new.model.university.University
import com.example.univerlist_android_new.openActivity
import com.example.univerlist_android_new.show
import com.example.univerlist_android_new.view.bachelor.BachelorActivity
import com.example.univerlist_android_new.view.compare.CompareActivity
import com.example.univerlist_android_new.view.country.countrydetail.CountryDetailActivity
import com.example.univerlist_android_new.view.country.countrylist.CountryListActivity
import com.example.univerlist_android_new.view.department.DepartmentListActivity
import com.example.univerlist_android_new.view.discipline.DisciplineDetailActivity
import com.example.univerlist_android_new.view.discipline.DisciplineListActivity
import com.example.univerlist_android_new.view.online.OnlineActivity
import com.example.univerlist_android_new.view.search.SearchActivity
import com.example.univerlist_android_new.view.universityDetail.UniversityDetailActivity

import kotlinx.coroutines.Job

/**
 * Acts as the MasterView for its presenter, so the five list callbacks and the two waiting-dialog
 * methods below are the only way loaded data reaches the screen.
 */
class MasterActivity : BaseActivity(), MasterView {

    private lateinit var buttonBachelor: Button
    private lateinit var buttonOnline: Button
    private lateinit var mainContent: NestedScrollView
    private lateinit var progress: ProgressBar

    private lateinit var mPresenter: MasterPresenter
    /**
     * The adapters are created with the activity, so they already exist when initRvs attaches them
     * and when a list callback calls setList.
     */
    private val masterUniAdapter = MasterUniversityAdapter()
    private val masterDisciplineAdapter = MasterDisciplineAdapter()
    private val masterDepartmentAdapter = MasterDepartmentAdapter()
    private val masterCountryAdapter = MasterCountryAdapter()
    private val universitiesUSAAdapter = USAAdapter()

    private lateinit var masterUniRecyclerView: RecyclerView
    private lateinit var masterDisciplineRecyclerView: RecyclerView
    private lateinit var masterDepartmentRecyclerView: RecyclerView
    private lateinit var masterCountryRecyclerView: RecyclerView
    private lateinit var universitiesUSARecyclerView: RecyclerView

    private lateinit var toolbarBackground: ImageView
    private lateinit var toolbarSearch: EditText
    private lateinit var toolbarHomeSearch: LinearLayout

    private lateinit var seeAllUniversities: TextView
    private lateinit var seeAllCountries: TextView
    private lateinit var seeAllDisciplines: TextView
    private lateinit var seeAllDepartments: TextView
    private lateinit var seeAllUSA: TextView

    private lateinit var buttonCompare: Button

    private lateinit var masterUSALabel: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_master)
        // The presenter receives this activity twice along with lifecycleScope, so any coroutine
        // it launches in that scope is cancelled when the activity is destroyed.
        mPresenter = MasterPresenter(this, this, lifecycleScope)

        initViews()
        initToolBar()
        initRvs()
        setOnClickListeners()
        // Runs last so every view and adapter is set up before data can arrive; the Job it returns
        // is not kept.
        callData()
    }

    fun initViews() {
        buttonBachelor = findViewById(R.id.button_bachelor_master)
        buttonOnline = findViewById(R.id.button_online_master)
        progress = findViewById(R.id.progress_master)
        mainContent = findViewById(R.id.container_homepage_master)
        seeAllUniversities = findViewById(R.id.button_see_all_uni)
        seeAllCountries = findViewById(R.id.home_countries_all)
        seeAllDisciplines = findViewById(R.id.home_disciplines_all)
        seeAllDepartments = findViewById(R.id.home_departments_master_all)
        seeAllUSA = findViewById(R.id.button_see_all_uni_usa_master)
        buttonCompare = findViewById(R.id.compare_universities_button)
        // The USA RecyclerView is looked up here rather than in initRvs, so initViews must run
        // before initRvs reads this field.
        universitiesUSARecyclerView = findViewById(R.id.rv_university_usa_master)

        masterUSALabel = findViewById(R.id.uni_label_usa_master)
    }

    private fun initToolBar() {
        toolbarSearch = findViewById(R.id.toolbar_search_home)
        toolbarBackground = findViewById(R.id.iv_toolbar_main_home)
        toolbarHomeSearch = findViewById(R.id.toolbar_home_search_home)

        // Shows the search bar as a tappable container that opens SearchActivity, while the
        // editable field below is hidden and the background image is cleared.
        toolbarHomeSearch.show()
        toolbarHomeSearch.setOnClickListener {
            startActivity(Intent(this, SearchActivity::class.java))
        }

        toolbarBackground.setImageDrawable(null)
        toolbarSearch.gone()
    }

    private fun initRvs() {

        masterUniRecyclerView = findViewById(R.id.rv_university_master)
        masterUniRecyclerView.layoutManager = LinearLayoutManager(applicationContext, LinearLayoutManager.HORIZONTAL, false)
        masterUniRecyclerView.adapter = masterUniAdapter

        // Only the university's pk is passed on, under UNIVERSITY_DETAIL, and the same handler is
        // repeated for the USA list.
        masterUniAdapter.setOnUniversityClickListener(object : MasterUniversityAdapter.OnUniversityClickListener {
            override fun onClick(university: University) {
                val intent = Intent(this@MasterActivity, UniversityDetailActivity::class.java)
                intent.putExtra(Constants.UNIVERSITY_DETAIL, university.pk)
                startActivity(intent)
            }
        })

        // Two separate grid managers are needed because a RecyclerView throws if it is given a
        // LayoutManager that is already attached to another RecyclerView; each grid has 2 columns.
        val gridLayoutManager = GridLayoutManager(this, 2)
        val gridLayoutManager0 = GridLayoutManager(this, 2)

        masterDisciplineRecyclerView = findViewById(R.id.rv_discipline_master)
        masterDepartmentRecyclerView = findViewById(R.id.rv_department_master)

        masterDisciplineRecyclerView.layoutManager = gridLayoutManager
        masterDisciplineRecyclerView.adapter = masterDisciplineAdapter


        masterDisciplineAdapter.setOnDisciplineClickListener(object : MasterDisciplineAdapter.OnDisciplineClickListener {
            override fun onClick(discipline: Discipline) {
                val intent = Intent(this@MasterActivity, DisciplineDetailActivity::class.java)
                intent.putExtra(Constants.DISCIPLINE_DETAIL, discipline.pk)
                startActivity(intent)
            }

        })

        masterDepartmentRecyclerView.layoutManager = gridLayoutManager0
        masterDepartmentRecyclerView.adapter = masterDepartmentAdapter


        // A department tap opens the university list rather than a detail screen, passing the
        // department's pk under UNIVERSITY_DETAIL_BY_DEP.
        masterDepartmentAdapter.setOnDisciplineClickListener(object : MasterDepartmentAdapter.OnDisciplineClickListener {
            override fun onClick(discipline: Departments) {
                val intent = Intent(this@MasterActivity, UniversityListActivity::class.java)
                intent.putExtra(Constants.UNIVERSITY_DETAIL_BY_DEP, discipline.pk)
                startActivity(intent)
            }
        })

        masterCountryRecyclerView = findViewById(R.id.country_list_master)
        masterCountryRecyclerView.layoutManager = LinearLayoutManager(applicationContext, LinearLayoutManager.HORIZONTAL, false)
        masterCountryRecyclerView.adapter = masterCountryAdapter

        masterCountryAdapter.setOnCountryClickListener(object : MasterCountryAdapter.OnCountryClickListener {
            override fun onClick(country: Country) {
                val intent = Intent(this@MasterActivity, CountryDetailActivity::class.java)
                intent.putExtra(Constants.COUNTRY_DETAIL, country.pk)
                startActivity(intent)
            }
        })

        // A fresh horizontal manager is used here for the same reason as the grids: none can be
        // shared with the university or country lists.
        val linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        universitiesUSARecyclerView.layoutManager = linearLayoutManager
        universitiesUSARecyclerView.adapter = universitiesUSAAdapter

        universitiesUSAAdapter.setOnUniversityClickListener(object : USAAdapter.OnUniversityClickListener {
            override fun onClick(university: University) {
                val intent = Intent(this@MasterActivity, UniversityDetailActivity::class.java)
                intent.putExtra(Constants.UNIVERSITY_DETAIL, university.pk)
                startActivity(intent)
            }
        })
    }

    /**
     * "See all" links open the full list screens without extras, except the USA link, which needs
     * a country key.
     */
    private fun setOnClickListeners() {
        seeAllUniversities.setOnClickListener {
            this@MasterActivity.openActivity(UniversityListActivity::class.java)
        }

        seeAllCountries.setOnClickListener {
            this@MasterActivity.openActivity(CountryListActivity::class.java)
        }

        seeAllDisciplines.setOnClickListener {
            this@MasterActivity.openActivity(DisciplineListActivity::class.java)
        }

        seeAllDepartments.setOnClickListener {
            this@MasterActivity.openActivity(DepartmentListActivity::class.java)
        }

        seeAllUSA.setOnClickListener {
            val intent = Intent(this@MasterActivity, UniversityListActivity::class.java)
            // Reuses UniversityListActivity with the country key and the fixed Constants.USAPk, so
            // no country selection is needed.
            intent.putExtra(Constants.UNIVERSITY_DETAIL_BY_COUNTRY, Constants.USAPk)
            startActivity(intent)
        }

        // finish() only marks this activity to close and does not return, so openActivity still
        // runs; Back from the bachelor screen then skips this one.
        buttonBachelor.setOnClickListener {
            finish()
            this@MasterActivity.openActivity(BachelorActivity::class.java)
        }

        // Same finish-then-open pattern as the bachelor button, so switching between Master,
        // Bachelor and Online does not stack these screens.
        buttonOnline.setOnClickListener {
            finish()
            this@MasterActivity.openActivity(OnlineActivity::class.java)
        }

        // Unlike the mode buttons, Compare leaves this activity open, so Back returns here.
        buttonCompare.setOnClickListener {
            this@MasterActivity.openActivity(CompareActivity::class.java)
        }
    }

    /**
     * Each callback replaces the adapter's whole list through setList; an empty list leaves that
     * section with no items.
     */
    override fun onMasterUniversityListGet(list: List<University>) {
        masterUniAdapter.setList(list)
    }

    override fun onUSAUnisGet(list: List<University>) {
        universitiesUSAAdapter.setList(list)
    }

    override fun onMasterCountryListGet(list: List<Country>) {
        masterCountryAdapter.setList(list)
    }

    override fun onMasterDisciplineGet(list: List<Discipline>) {
        masterDisciplineAdapter.setList(list)
    }

    override fun onDepartmentGet(list: List<Departments>) {
        masterDepartmentAdapter.setList(list)
    }


    /**
     * Picks the index key from the locale language: "tr" gives the Turkish key, and any other
     * value, for example "de" or "en", falls back to the English key.
     */
    private fun callData(): Job {
        return if (loc.language == "tr") mPresenter.getMasterPage("masters_index_tr,tier")
        else mPresenter.getMasterPage("masters_index_en,tier")
    }

    /**
     * The content is set to gone, not just hidden, so only the progress bar takes up the screen
     * while loading.
     */
    override fun showWaitingDialog() {
        mainContent.gone()
        progress.show()
    }

    override fun dismissWaitingDialog() {
        // Alpha is set to 0 before show() so the content does not flash at full opacity before the
        // fade starts.
        mainContent.alpha = 0f
        mainContent.show()

        // Setting the duration on the ViewPropertyAnimator is enough to run it; the fade to alpha
        // 1 starts on the next frame and lasts 400 ms.
        mainContent
            .animate()
            .alpha(1f)
            .duration = 400

        // The spinner fades out over the same 400 ms as the content fades in, so the two
        // cross-fade.
        progress
            .animate()
            .alpha(0f)
            .setListener(object : Animator.AnimatorListener {
                // The empty callbacks only fill out the AnimatorListener interface; only the end
                // callback does anything.
                override fun onAnimationStart(p0: Animator) {

                }

                // The spinner is set to gone only after its fade ends, so it stays visible while
                // fading and then leaves the layout.
                override fun onAnimationEnd(p0: Animator) {
                    progress.gone()
                }

                override fun onAnimationCancel(p0: Animator) {

                }

                override fun onAnimationRepeat(p0: Animator) {

                }
            })
            .duration = 400
    }
}
