/*
 * Builds the home screen from one presenter request and opens other screens from it. onCreateView
 * inflates the layout, creates a HomePresenter, finds the views, attaches each RecyclerView to its
 * adapter, wires the buttons and then requests the home page. The presenter answers through the
 * HomeView callbacks, and each callback passes a list to one adapter or shows the banner.
 * showWaitingDialog and dismissWaitingDialog swap the progress bar and the scrolling content. Taps
 * on list items go to mFragmentNavigation, while most buttons start an activity directly.
 */
package com.example.univerlist_android_new

import android.animation.Animator
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.univerlist_android_new.model.blog.Blog
import com.example.univerlist_android_new.model.country.Country
import com.example.univerlist_android_new.model.department.Departments
import com.example.univerlist_android_new.model.discipline.Discipline
import com.example.univerlist_android_new.model.mentor.Mentor
import com.example.univerlist_android_new.model.model.Banner
import com.example.univerlist_android_new.model.university.University
import com.example.univerlist_android_new.view.bachelor.BachelorActivity
import com.example.univerlist_android_new.view.compare.CompareActivity
import com.example.univerlist_android_new.view.country.countrylist.CountryListActivity
import com.example.univerlist_android_new.view.department.DepartmentListActivity
import com.example.univerlist_android_new.view.discipline.DisciplineListActivity
import com.example.univerlist_android_new.view.home.HomeView
import com.example.univerlist_android_new.view.master.MasterActivity
import com.example.univerlist_android_new.view.online.OnlineActivity

class HomeFragment : BaseFragment(), HomeView {
    private lateinit var progress: ProgressBar
    /**
     * Public and set in onCreateView. callData checks isInitialized on this property before it
     * uses the presenter.
     */
    lateinit var mPresenter: HomePresenter
    private lateinit var mainContent: NestedScrollView
    private lateinit var seeAllUniversities: TextView
    private lateinit var seeAllUK: TextView
    private lateinit var toolbarSearch: EditText
    private lateinit var toolbarBackground: ImageView
    private lateinit var toolbarHomeSearch: LinearLayout
    private lateinit var seeAllUSA: TextView
    private lateinit var seeAllDepartmentsList: TextView
    private lateinit var seeAllDisciplines: TextView
    private lateinit var seeAllBlog: TextView
    private lateinit var seeAllCountries: TextView
    private lateinit var bannerButton: Button
    private lateinit var buttonBachelor: Button
    private lateinit var buttonMaster: Button
    private lateinit var buttonOnline: Button
    private lateinit var compare_universities_button: Button
    private lateinit var universitiesRecyclerView: RecyclerView
    private lateinit var universitiesUSARecyclerView: RecyclerView
    private lateinit var universitiesUKRecyclerView: RecyclerView
    private lateinit var countryRecyclerView: RecyclerView
    private lateinit var blogsHome: RecyclerView
    private lateinit var disciplineRecyclerView: RecyclerView
    private lateinit var departmentRecyclerView: RecyclerView
    /**
     * The adapters are field initializers, so they are created once per fragment instance, before
     * any view exists. If onCreateView runs again on the same instance, the same adapter objects
     * are attached to the new RecyclerViews.
     */
    private val universitiesAdapter = MPSAdapter(this)
    private val universitiesUSAAdapter = USAAdapter(this)
    private val universitiesUKAdapter = UKAdapter(this)
    private val countryAdapter = CountryAdapter()
    private val blogAdapter = BlogAdapter()
    private val disciplineAdapter = DisciplineAdapter(this)
    private val departmentAdapter = DepartmentAdapter(this)
    private lateinit var univerlistBannerImage: ImageView

    companion object {
        /**
         * Returns a fresh fragment with no arguments bundle set.
         */
        fun newInstance(): HomeFragment {
            return HomeFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_home, container, false)
        // The presenter must exist before callData at the end of this method. It receives the
        // fragment's lifecycleScope, which is cancelled when the fragment itself is destroyed.
        // That is later than the destruction of this view.
        mPresenter = HomePresenter(this, requireContext(),lifecycleScope)
        initViews(v)
        setToolbar(v)
        arguments
        // initRecyclers and setClickListeners read the lateinit view fields, so both must run
        // after initViews and setToolbar. Calling them earlier throws
        // UninitializedPropertyAccessException.
        initRecyclers()
        setClickListeners()
        // Runs last so that every adapter is already attached when the presenter's callbacks start
        // delivering lists.
        callData()
        return v
    }

    /**
     * Assigns every lateinit view field except the three toolbar fields, which setToolbar assigns.
     * Each id must exist in fragment_home. If one is missing, findViewById returns null and the
     * assignment to a non-null field fails at that point.
     */
    fun initViews(v: View) {
        mainContent = v.findViewById(R.id.container_homepage)
        progress = v.findViewById(R.id.progress_home)
        seeAllUniversities = v.findViewById(R.id.button_see_all_uni)
        seeAllDepartmentsList = v.findViewById(R.id.home_departments_all)
        seeAllUSA = v.findViewById(R.id.button_see_all_uni_american)
        seeAllUK = v.findViewById(R.id.button_see_all_uni_uk)
        seeAllBlog = v.findViewById(R.id.home_blogs_all)
        seeAllCountries = v.findViewById(R.id.home_countries_all)
        seeAllDisciplines = v.findViewById(R.id.home_disciplines_all)
        universitiesRecyclerView = v.findViewById(R.id.rv_university)
        universitiesUSARecyclerView = v.findViewById(R.id.rv_university_american)
        universitiesUKRecyclerView = v.findViewById(R.id.rv_university_uk)
        blogsHome = v.findViewById(R.id.blog_list)
        countryRecyclerView = v.findViewById(R.id.country_list)
        disciplineRecyclerView = v.findViewById(R.id.rv_discipline)
        departmentRecyclerView = v.findViewById(R.id.rv_department)
        compare_universities_button = v.findViewById(R.id.compare_universities_button)
        bannerButton = v.findViewById(R.id.banner_button)
        buttonBachelor = v.findViewById(R.id.button_bachelor)
        buttonMaster = v.findViewById(R.id.button_master)
        buttonOnline = v.findViewById(R.id.button_online)
        univerlistBannerImage = v.findViewById(R.id.univerlist_banner_image)
    }

    /**
     * Shows the search row as a tappable container that hands control to
     * mFragmentNavigation.onClickSearch. The EditText inside it is hidden, so no text is typed on
     * this screen, and the toolbar background image is cleared.
     */
    private fun setToolbar(v: View) {
        toolbarSearch = v.findViewById(R.id.toolbar_search_home)
        toolbarBackground = v.findViewById(R.id.iv_toolbar_main_home)
        toolbarHomeSearch = v.findViewById(R.id.toolbar_home_search_home)
        toolbarHomeSearch.show()
        toolbarHomeSearch.setOnClickListener {
            mFragmentNavigation.onClickSearch()
        }
        toolbarBackground.setImageDrawable(null)
        toolbarSearch.gone()
    }

    private fun initRecyclers() {
        initUniversitiesRecycler()
        initUniversitiesUSARecycler()
        initUniversitiesUKRecycler()
        initCountryRecycler()
        initBlogsRecycler()
        initDisciplineRecycler()
        initDepartmentRecycler()
    }

    private fun initUniversitiesRecycler() {
        // A horizontal, non-reversed list built on the application context. The same layout is
        // used for the USA, UK, country and blog rows.
        val manager = LinearLayoutManager(context?.applicationContext, LinearLayoutManager.HORIZONTAL, false)
        universitiesRecyclerView.layoutManager = manager
        universitiesRecyclerView.adapter = universitiesAdapter
        // A tap on a university card passes that University to the navigation host. The USA and UK
        // rows below forward to the same onUniversityClick.
        universitiesAdapter.setOnUniversityClickListener(object : MPSAdapter.OnUniversityClickListener {
            override fun onClick(university: University) {
                mFragmentNavigation.onUniversityClick(university)
            }
        })
    }

    private fun initUniversitiesUSARecycler() {
        val manager = LinearLayoutManager(context?.applicationContext, LinearLayoutManager.HORIZONTAL, false)
        universitiesUSARecyclerView.layoutManager = manager
        universitiesUSARecyclerView.adapter = universitiesUSAAdapter
        universitiesUSAAdapter.setOnUniversityClickListener(object : USAAdapter.OnUniversityClickListener {
            override fun onClick(university: University) {
                mFragmentNavigation.onUniversityClick(university)
            }
        })
    }

    private fun initUniversitiesUKRecycler() {
        val manager = LinearLayoutManager(context?.applicationContext, LinearLayoutManager.HORIZONTAL, false)
        universitiesUKRecyclerView.layoutManager = manager
        universitiesUKRecyclerView.adapter = universitiesUKAdapter
        universitiesUKAdapter.setOnUniversityClickListener(object : UKAdapter.OnUniversityClickListener {
            override fun onClick(university: University) {
                mFragmentNavigation.onUniversityClick(university)
            }
        })
    }

    /**
     * A country tap is forwarded as a Country object to onCountryClick.
     */
    private fun initCountryRecycler() {
        countryRecyclerView.layoutManager = LinearLayoutManager(context?.applicationContext, LinearLayoutManager.HORIZONTAL, false)
        countryRecyclerView.adapter = countryAdapter
        countryAdapter.setOnClickListener(object : CountryAdapter.OnClickListener {
            override fun onClick(country: Country) {
                mFragmentNavigation.onCountryClick(country)
            }
        })
    }

    /**
     * Blog items scroll horizontally like the university rows, and a tap forwards the Blog to
     * onBlogClick.
     */
    private fun initBlogsRecycler() {
        blogsHome.layoutManager = LinearLayoutManager(context?.applicationContext, LinearLayoutManager.HORIZONTAL, false)
        blogsHome.adapter = blogAdapter
        blogAdapter.setOnClickListener(object : BlogAdapter.OnClickListener {
            override fun onClick(blog: Blog) {
                mFragmentNavigation.onBlogClick(blog)
            }
        })
    }

    private fun initDisciplineRecycler() {
        // A two-column grid. For example, 5 disciplines fill three rows, and the last row holds
        // one item.
        val manager = GridLayoutManager(context, 2)
        disciplineRecyclerView.layoutManager = manager
        disciplineRecyclerView.adapter = disciplineAdapter
        disciplineAdapter.setOnDisciplineClickListener(object : DisciplineAdapter.OnDisciplineClickListener {
            override fun onClick(discipline: Discipline) {
                mFragmentNavigation.onDisciplineClick(discipline)
            }
        })
    }

    private fun initDepartmentRecycler() {
        // The department grid also uses two columns.
        val manager = GridLayoutManager(context, 2)
        departmentRecyclerView.layoutManager = manager
        departmentRecyclerView.adapter = departmentAdapter
        // The listener is registered through setOnDisciplineClickListener, but its callback
        // receives a Departments item. That item is forwarded to onDepartmentClick.
        departmentAdapter.setOnDisciplineClickListener(object : DepartmentAdapter.OnDisciplineClickListener {
            override fun onClick(departments: Departments) {
                mFragmentNavigation.onDepartmentClick(departments)
            }
        })
    }

    /**
     * Each button starts its activity with a plain explicit Intent and no extras. The banner
     * button and the master button both open MasterActivity.
     */
    private fun setClickListeners() {
        compare_universities_button.setOnClickListener {
            startActivity(Intent(context, CompareActivity::class.java))
        }
        bannerButton.setOnClickListener {
            startActivity(Intent(context, MasterActivity::class.java))
        }
        buttonBachelor.setOnClickListener {
            startActivity(Intent(context, BachelorActivity::class.java))
        }
        buttonMaster.setOnClickListener {
            startActivity(Intent(context, MasterActivity::class.java))
        }
        buttonOnline.setOnClickListener {
            startActivity(Intent(context, OnlineActivity::class.java))
        }
        seeAllUniversities.setOnClickListener {
            // No country extra is added to this intent, unlike the USA and UK see-all intents
            // below.
            val intent = Intent(context, UniversityListActivity::class.java)
            startActivity(intent)
        }
        seeAllDepartmentsList.setOnClickListener {
            val intent = Intent(context, DepartmentListActivity::class.java)
            startActivity(intent)
        }
        seeAllCountries.setOnClickListener {
            val intent = Intent(context, CountryListActivity::class.java)
            startActivity(intent)
        }
        seeAllDisciplines.setOnClickListener {
            val intent = Intent(context, DisciplineListActivity::class.java)
            startActivity(intent)
        }
        // USAPk and UKPk are the country ids the university list is filtered by
        seeAllUSA.setOnClickListener {
            val intent = Intent(context, UniversityListActivity::class.java)
            // UNIVERSITY_DETAIL_BY_COUNTRY is the extra key, and USAPk is the value stored under
            // it.
            intent.putExtra(Constants.UNIVERSITY_DETAIL_BY_COUNTRY, Constants.USAPk)
            startActivity(intent)
        }
        seeAllUK.setOnClickListener {
            val intent = Intent(context, UniversityListActivity::class.java)
            intent.putExtra(Constants.UNIVERSITY_DETAIL_BY_COUNTRY, Constants.UKPk)
            startActivity(intent)
        }
        // Unlike the other see-all links, the blog link goes through mFragmentNavigation instead
        // of starting an activity here.
        seeAllBlog.setOnClickListener {
            mFragmentNavigation.navigateToBlog()
        }
    }

    /**
     * Picks the field string from the configuration locale's language code. A device set to
     * Turkish ("tr") requests "index_tr,tier". Any other language, such as "de", falls back to
     * "index_en,tier". The context!! call throws if the fragment is not attached when this runs.
     */
    private fun callData() {
        this::mPresenter.isInitialized then {
            if (context!!.resources.configuration.locale.language == "tr") {
                mPresenter.getHomePage("index_tr,tier")
            } else mPresenter.getHomePage("index_en,tier")
        }
    }

    /**
     * Each HomeView list callback hands its whole list to one adapter's setList. The fragment
     * keeps no copy of the lists itself.
     */
    override fun onPopularUniversityListGet(list: List<University>) {
        universitiesAdapter.setList(list)
    }

    override fun onPopularCountryListGet(list: List<Country>) {
        countryAdapter.setList(list)
    }

    override fun onUSAUnisGet(list: List<University>) {
        universitiesUSAAdapter.setList(list)
    }

    override fun onUKUnisGet(list: List<University>) {
        universitiesUKAdapter.setList(list)
    }

    override fun onPopularBlogsListGet(list: List<Blog>) {
        blogAdapter.setList(list)
    }

    override fun onDisciplineGet(list: List<Discipline>) {
        disciplineAdapter.setList(list)
    }

    override fun onDepartmentGet(list: List<Departments>) {
        departmentAdapter.setList(list)
    }

    /**
     * Only the first banner is used, and any further banners are ignored. An empty list changes
     * nothing, so the image keeps the visibility the layout gives it. For a non-empty list, the
     * image is shown and loaded from mobilePhoto.
     */
    override fun onBannerGet(callBackData: List<Banner>) {
        if (callBackData.isNotEmpty()) {
            val firstBanner = callBackData.first()
            univerlistBannerImage.show()
            univerlistBannerImage.loadImageFromUrl(firstBanner.mobilePhoto, true, false)
            // The listener captures firstBanner. A later call to onBannerGet replaces this
            // listener with one for the new first banner.
            univerlistBannerImage.setOnClickListener {
                // Opens bannerLink in a Custom Tab rather than inside the app. The activity!! call
                // throws if the fragment has been detached when the image is tapped.
                val intent = CustomTabsIntent.Builder().build()
                intent.launchUrl(activity!!, Uri.parse(firstBanner.bannerLink))
            }
        }
    }

    override fun onMentorsGet(list: List<Mentor>) {

    }

    override fun showErrorMessage(returnCode: Int, message: String) {

    }

    /**
     * Hides the whole scroll container while loading, so partly filled lists are never shown.
     */
    override fun showWaitingDialog() {
        mainContent.gone()
        progress.show()
    }

    override fun dismissWaitingDialog() {
        // Alpha is set to 0 before the view becomes visible. Without this step the content would
        // appear at full opacity for one frame before the fade starts.
        mainContent.alpha = 0f
        mainContent.show()
        // The content fade and the progress fade both last 400 ms and start together, so one
        // cross-fades into the other.
        mainContent.animate().alpha(1f).setDuration(400)
        progress.animate().alpha(0f).setListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            // The progress bar is set to gone only after its fade ends, so it stops taking layout
            // space. Its alpha stays at 0 after this point.
            override fun onAnimationEnd(animation: Animator) {
                progress.gone()
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        }).setDuration(400)
    }
}
