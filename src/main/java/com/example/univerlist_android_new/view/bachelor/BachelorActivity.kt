/*
 * Builds the bachelor landing screen: two-column grids of disciplines and departments, horizontal
 * rows of universities, countries, and US and UK universities, and buttons that open fuller lists,
 * search, comparison, and the master and online screens. onCreate sets everything up in a fixed
 * order. It binds the views, attaches layout managers, adapters and item click listeners, and then
 * asks BachelorPresenter for the page data using a query string chosen by locale. Results arrive
 * through the BachelorView overrides, each of which passes one list to its adapter.
 * showWaitingDialog and dismissWaitingDialog switch between the progress bar and the scrolling
 * content, and every item click starts another activity with the item's pk as an Intent extra
 * under a Constants key.
 */
package com.example.univerlist_android_new.view.bachelor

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
import com.example.univerlist_android_new.openActivity
import com.example.univerlist_android_new.show
import com.example.univerlist_android_new.model.country.Country
import com.example.univerlist_android_new.model.department.Departments
import com.example.univerlist_android_new.model.discipline.Discipline
import com.example.univerlist_android_new.model.university.University
import com.example.univerlist_android_new.view.compare.CompareActivity
import com.example.univerlist_android_new.view.country.countrydetail.CountryDetailActivity
import com.example.univerlist_android_new.view.country.countrylist.CountryListActivity
import com.example.univerlist_android_new.view.department.DepartmentListActivity
import com.example.univerlist_android_new.view.discipline.DisciplineDetailActivity
import com.example.univerlist_android_new.view.discipline.DisciplineListActivity
import com.example.univerlist_android_new.view.master.MasterActivity
import com.example.univerlist_android_new.view.online.OnlineActivity
import com.example.univerlist_android_new.view.search.SearchActivity
import com.example.univerlist_android_new.view.universityDetail.UniversityDetailActivity

import java.util.Locale

/**
 * Implements BachelorView, and the presenter is built with this activity, so the presenter can
 * push lists and loading state back into this screen through the override methods at the bottom.
 */
class BachelorActivity : BaseActivity(), BachelorView {

    /**
     * Assigned in onCreate before callDataWithPresenter runs. Reading it any earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mPresenter: BachelorPresenter

    /**
     * Every view field is lateinit and is assigned only in initViews, so any method that touches
     * these fields must run after initViews.
     */
    private lateinit var buttonMaster: Button
    private lateinit var buttonOnline: Button
    private lateinit var buttonCompare: Button
    private lateinit var progress: ProgressBar
    private lateinit var mainContent: NestedScrollView
    private lateinit var seeAllUniversities: TextView
    private lateinit var seeAllCountries: TextView
    private lateinit var seeAllDisciplines: TextView
    private lateinit var seeAllDepartment: TextView
    private lateinit var seeAll_USA_Univertsities: TextView
    private lateinit var seeAll_UK_Univertsities: TextView

    private lateinit var toolbarSearch: EditText
    private lateinit var toolbarBackground: ImageView
    private lateinit var toolbarHomeSearch: LinearLayout
    private lateinit var bachelorUniRecyclerView: RecyclerView
    private lateinit var bachelorDisciplineRecyclerView: RecyclerView
    private lateinit var bachelorCountryRecyclerView: RecyclerView
    private lateinit var bachelorDepartmentRecyclerView: RecyclerView
    private lateinit var bachelor_USA_UniversityRecyclerView: RecyclerView
    private lateinit var bachelor_UK_UniversityRecyclerView: RecyclerView

    /**
     * The adapters are created as property initializers when the activity object is constructed,
     * so they already exist when initRecyclers attaches them and when a data callback calls
     * setList on them.
     */
    private val bachelorUniAdapter = BachelorUniversitydapter()
    private val bachelorDisciplineAdapter = BachelorDisciplineAdapter()
    private val bachelorDepartmentAdapter = BachelorDepartment()
    private var bachelorCountryAdapter = BachelorCountryAdapter()
    private var bachelorUSAAdapter = BachelorUSAAdapter()
    private var bachelorUKAdapter = BachelorUKAdapter()

    /**
     * The order matters. setContentView must come before initViews so that findViewById can find
     * the layout's views. initViews must come before the recycler, toolbar and listener setup,
     * which read the lateinit fields. The data request comes last, so every adapter is attached
     * before results arrive.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bachelor)
        // The presenter receives this activity twice plus the activity's lifecycleScope, so any
        // coroutine it launches in that scope is cancelled when the activity is destroyed.
        mPresenter = BachelorPresenter(this, this, lifecycleScope)
        initViews()
        initRecyclers()
        setToolBar()
        setClickListeners()
        callDataWithPresenter()
    }

    fun initViews(){
        buttonMaster = this.findViewById(R.id.button_master_bachelor)
        buttonOnline = this.findViewById(R.id.button_online_bachelor)
        progress = this.findViewById(R.id.progress_bachelor)
        mainContent = this.findViewById(R.id.container_homepage_bachelor)
        seeAllUniversities = this.findViewById(R.id.button_see_all_uni_bachelor)
        seeAllCountries = this.findViewById(R.id.home_countries_all_bachelor)
        seeAllDisciplines = this.findViewById(R.id.home_disciplines_all_bachelor)
        seeAllDepartment = this.findViewById(R.id.see_all_departments_bachelor)
        seeAll_USA_Univertsities = this.findViewById(R.id.button_see_all_uni_american_bachelor)
        seeAll_UK_Univertsities = this.findViewById(R.id.button_see_all_uni_uk_bachelor)
        buttonCompare = this.findViewById(R.id.compare_universities_button)
        bachelorUniRecyclerView = this.findViewById(R.id.rv_university_bachelor)
        bachelorDisciplineRecyclerView = this.findViewById(R.id.rv_discipline_bachelor)
        bachelorCountryRecyclerView = this.findViewById(R.id.country_list_bachelor)
        bachelorDepartmentRecyclerView = this.findViewById(R.id.rv_department_bachelor)
        bachelor_USA_UniversityRecyclerView = this.findViewById(R.id.rv_university_american_bachelor)
        bachelor_UK_UniversityRecyclerView = this.findViewById(R.id.rv_university_uk_bachelor)
        toolbarSearch = this.findViewById(R.id.toolbar_search_home)
        toolbarBackground = this.findViewById(R.id.iv_toolbar_main_home)
        toolbarHomeSearch = this.findViewById(R.id.toolbar_home_search_home)
    }

    /**
     * Each helper pairs one RecyclerView with its adapter and a layout manager, and installs a
     * click listener that starts another activity with the clicked item's pk.
     */
    private fun initRecyclers() {
        initBachelorUniRecycler()
        initbachelorDisciplineRecycler()
        initBachelorCountryRecycler()
        initDepartmentRecycler()
        initUSARecycler()
        initUKRecycler()
    }

    private fun initBachelorUniRecycler() {
        // A horizontal, non-reversed row built from the application context. The country, US and
        // UK rows use the same setup.
        bachelorUniRecyclerView.layoutManager =
            LinearLayoutManager(this@BachelorActivity.applicationContext, RecyclerView.HORIZONTAL, false)
        bachelorUniRecyclerView.adapter = bachelorUniAdapter
        // Tapping a university card opens UniversityDetailActivity with that university's pk under
        // UNIVERSITY_DETAIL. The US and UK rows below do the same for their own cards.
        bachelorUniAdapter.setOnUniversityClickListener(object: BachelorUniversitydapter.OnUniversityClickListener{
            override fun onClick(university: University) {
                val intent = Intent(this@BachelorActivity, UniversityDetailActivity::class.java)
                intent.putExtra(Constants.UNIVERSITY_DETAIL, university.pk)
                startActivity(intent)
            }
        })
    }

    private fun initbachelorDisciplineRecycler() {
        // Two spans filled row by row. For example, five disciplines give three rows, and the last
        // row holds a single item.
        val layoutManager = GridLayoutManager(this, 2)
        bachelorDisciplineRecyclerView.layoutManager = layoutManager
        bachelorDisciplineRecyclerView.adapter = bachelorDisciplineAdapter
        bachelorDisciplineAdapter.setOnDisciplineClickListener(object: BachelorDisciplineAdapter.OnDisciplineClickListener{
            // The discipline's pk goes under DISCIPLINE_DETAIL, which DisciplineDetailActivity
            // must read back with the same type.
            override fun onClick(discipline: Discipline) {
                val intent = Intent(this@BachelorActivity, DisciplineDetailActivity::class.java)
                intent.putExtra(Constants.DISCIPLINE_DETAIL, discipline.pk)
                startActivity(intent)
            }
        })
    }

    private fun initBachelorCountryRecycler() {
        bachelorCountryRecyclerView.layoutManager =
            LinearLayoutManager(this@BachelorActivity.applicationContext, RecyclerView.HORIZONTAL, false)
        bachelorCountryRecyclerView.adapter = bachelorCountryAdapter
        bachelorCountryAdapter.setOnCountryClickListener(object: BachelorCountryAdapter.OnCountryClickListener{
            // The country's pk is passed under COUNTRY_DETAIL to CountryDetailActivity.
            override fun onClick(country: Country) {
                val intent = Intent(this@BachelorActivity, CountryDetailActivity::class.java)
                intent.putExtra(Constants.COUNTRY_DETAIL, country.pk)
                startActivity(intent)
            }
        })
    }

    private fun initDepartmentRecycler() {
        val layoutManager = GridLayoutManager(this, 2)
        bachelorDepartmentRecyclerView.layoutManager = layoutManager
        // The listener is installed before the adapter is attached, which works because it is
        // stored on the adapter object itself. The clicked Departments item's pk is sent to
        // UniversityListActivity under UNIVERSITY_DETAIL_BY_DEP, so the list opened there is keyed
        // by department rather than by country.
        bachelorDepartmentAdapter.setOnDisciplineClickListener(object : BachelorDepartment.OnDisciplineClickListener{
            override fun onClick(discipline: Departments) {
                val intent = Intent(this@BachelorActivity, UniversityListActivity::class.java)
                intent.putExtra(Constants.UNIVERSITY_DETAIL_BY_DEP, discipline.pk)
                startActivity(intent)
            }

        })
        bachelorDepartmentRecyclerView.adapter = bachelorDepartmentAdapter

    }

    private fun initUSARecycler() {
        bachelor_USA_UniversityRecyclerView.layoutManager =
            LinearLayoutManager(this@BachelorActivity.applicationContext, RecyclerView.HORIZONTAL, false)
        bachelor_USA_UniversityRecyclerView.adapter = bachelorUSAAdapter
        bachelorUSAAdapter.setOnUniversityClickListener(object: BachelorUSAAdapter.OnUniversityClickListener{
            override fun onClick(university: University) {
                val intent = Intent(this@BachelorActivity, UniversityDetailActivity::class.java)
                intent.putExtra(Constants.UNIVERSITY_DETAIL, university.pk)
                startActivity(intent)
            }
        })
    }

    private fun initUKRecycler() {
        bachelor_UK_UniversityRecyclerView.layoutManager =
            LinearLayoutManager(this@BachelorActivity.applicationContext, RecyclerView.HORIZONTAL, false)
        bachelor_UK_UniversityRecyclerView.adapter = bachelorUKAdapter
        bachelorUKAdapter.setOnUniversityClickListener(object: BachelorUKAdapter.OnUniversityClickListener{
            override fun onClick(university: University) {
                val intent = Intent(this@BachelorActivity, UniversityDetailActivity::class.java)
                intent.putExtra(Constants.UNIVERSITY_DETAIL, university.pk)
                startActivity(intent)
            }
        })
    }

    private fun setToolBar() {
        // The search container acts as a button that opens SearchActivity, and the EditText is put
        // through gone(), so no text is typed on this screen itself.
        toolbarHomeSearch.show()
        toolbarHomeSearch.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                startActivity(Intent(this@BachelorActivity, SearchActivity::class.java))
            }
        })
        // Passing null clears whatever image the layout set on the toolbar background.
        toolbarBackground.setImageDrawable(null)

        toolbarSearch.gone()
    }

    private fun setClickListeners() {
        setButtonsClickListeners()
    }

    private fun setButtonsClickListeners() {
        // The see-all controls open the matching full-list activity. The UK and US buttons reuse
        // UniversityListActivity with a fixed country pk, while the department items above use a
        // department key.
        seeAllUniversities.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                this@BachelorActivity.openActivity(UniversityListActivity::class.java)
            }
        })
        seeAllDepartment.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                this@BachelorActivity.openActivity(DepartmentListActivity::class.java)
            }
        })
        seeAll_UK_Univertsities.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                val intent = Intent(this@BachelorActivity, UniversityListActivity::class.java)
                // Constants.UKPk is an Int, so it goes in through the Int putExtra overload. The
                // receiver has to read it back as an Int under this key.
                intent.putExtra(Constants.UNIVERSITY_DETAIL_BY_COUNTRY,
                    Constants.UKPk
                )
                startActivity(intent)
            }
        })
        seeAll_USA_Univertsities.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                val intent = Intent(this@BachelorActivity, UniversityListActivity::class.java)
                // Constants.USAPk is an Int, so it goes in through the Int putExtra overload,
                // under the same key the UK button uses.
                intent.putExtra(Constants.UNIVERSITY_DETAIL_BY_COUNTRY,
                    Constants.USAPk
                )
                startActivity(intent)
            }
        })
        seeAllCountries.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                this@BachelorActivity.openActivity(CountryListActivity::class.java)
            }
        })
        seeAllDisciplines.setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View) {
                this@BachelorActivity.openActivity(DisciplineListActivity::class.java)

            }
        })
        buttonMaster.setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View) {
                // finish() only asks for this activity to close and does not stop the method, so
                // the next line still starts MasterActivity. Because this instance is finished,
                // pressing Back there does not return to it.
                finish()
                this@BachelorActivity.openActivity(MasterActivity::class.java)
            }
        })
        buttonOnline.setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View) {
                // Same pattern as the master button: this screen is finished, and OnlineActivity
                // is started in its place.
                finish()
                this@BachelorActivity.openActivity(OnlineActivity::class.java)
            }
        })
        // Opens CompareActivity without extras, and this screen stays on the back stack.
        buttonCompare.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                this@BachelorActivity.openActivity(CompareActivity::class.java)
            }
        })
    }

    /**
     * Picks the query string from the default locale's language code alone; the country part plays
     * no role. For example, tr_TR yields "tr" and requests "bachelors_index_tr,tier", while en_US,
     * de_DE or any other non-Turkish language falls to the else branch and requests
     * "bachelors_index_en,tier".
     */
    private fun callDataWithPresenter() =
        if (Locale(Locale.getDefault().language, Locale.getDefault().country).language == "tr")
            mPresenter.getBachelorPage("bachelors_index_tr,tier")
        else mPresenter.getBachelorPage("bachelors_index_en,tier")

    /**
     * Each BachelorView callback hands its list to the adapter that initRecyclers attached,
     * through that adapter's setList. Which list lands in which row is decided here and in the
     * presenter's choice of callback.
     */
    override fun onBachelorUniversityListGet(list: List<University>) {
        bachelorUniAdapter.setList(list)
    }

    override fun onBachelorcountryListGet(list: List<Country>) {
        bachelorCountryAdapter.setList(list)
    }

    override fun onBachelorDisciplineGet(list: List<Discipline>) {
        bachelorDisciplineAdapter.setList(list)
    }

    override fun onBachelorUSAUniversityListGet(list: List<University>) {
        bachelorUSAAdapter.setList(list)
    }

    override fun onBachelorUKUniversityListGet(list: List<University>) {
        bachelorUKAdapter.setList(list)
    }

    override fun onDepartmentGet(list: List<Departments>) {
        bachelorDepartmentAdapter.setList(list)
    }

    /**
     * Hides the scrolling content with gone() and shows the progress bar while the page loads.
     * Content and progress bar are switched as a pair here and in dismissWaitingDialog.
     */
    override fun showWaitingDialog() {
        mainContent.gone()
        progress.show()
    }

    /**
     * Cross-fades over 400 ms. The content's alpha is set to 0 before show(), so it appears
     * transparent rather than flashing in at full opacity, and then it animates up to 1.
     */
    override fun dismissWaitingDialog() {
        mainContent.alpha = 0f
        mainContent.show()
        // apply runs its block on the content's ViewPropertyAnimator, so the progress bar's fade
        // to 0 is set up in the same frame. Both animators start on their own without an explicit
        // start() call.
        mainContent.animate().alpha(1f).setDuration(400).apply {
            progress.animate().alpha(0f).setDuration(400).setListener(object :
                Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {
                }

                // The progress bar leaves the layout only when its fade ends. Its alpha stays at 0
                // afterwards, because nothing here resets it.
                override fun onAnimationEnd(animation: Animator?) {
                    progress.gone()
                }

                override fun onAnimationCancel(animation: Animator?) {
                }

                override fun onAnimationStart(animation: Animator?) {
                }
            })
        }
    }
}
