/*
 * Hosts the four tab fragments in main_container, switched by the bottom navigation, and turns the
 * fragments' navigation calls into screen changes. Deeper fragments are pushed on the back stack,
 * and item clicks become Intents to detail activities that carry only the item's pk under a
 * Constants key. The bottomNavigation field is shared by onCreate and navigateToBlog. onCreate
 * must assign it and set its listener before it selects Home, because selecting an item is what
 * shows a tab.
 */
package com.example.univerlist_android_new

import android.content.Intent
import android.os.Bundle
import com.example.univerlist_android_new.model.blog.Blog
import com.example.univerlist_android_new.model.country.Country
import com.example.univerlist_android_new.model.department.Departments
import com.example.univerlist_android_new.model.discipline.Discipline
import com.example.univerlist_android_new.model.university.University
import com.example.univerlist_android_new.view.blog.BlogDetailActivity2
import com.example.univerlist_android_new.view.blog.BlogFragment
import com.example.univerlist_android_new.view.country.countrydetail.CountryDetailActivity
import com.example.univerlist_android_new.view.discipline.DisciplineDetailActivity
import com.example.univerlist_android_new.view.list.ListFragment
import com.example.univerlist_android_new.view.login.SignInActivity
import com.example.univerlist_android_new.view.profile.ProfileEditActivity
import com.example.univerlist_android_new.view.search.SearchActivity
import com.example.univerlist_android_new.view.settings.LanguageActivity
import com.example.univerlist_android_new.view.settings.SettingsFragment
import com.example.univerlist_android_new.view.universityDetail.UniversityDetailActivity
import com.google.android.material.bottomnavigation.BottomNavigationView

/**
 * The main screen: the Home, Universities, Blog and Settings tabs under a bottom navigation, and
 * the targets the tabs' fragments navigate to.
 */
class MainActivity : BaseActivity(), BaseFragment.FragmentNavigation {

    /**
     * Assigned in onCreate; navigateToBlog called before that would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var bottomNavigation: BottomNavigationView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        bottomNavigation = findViewById(R.id.bottom_navigation)
        // Each selection builds a new fragment instance, so a tab's screen state is not kept when
        // the user leaves the tab and comes back.
        bottomNavigation.setOnNavigationItemSelectedListener { item ->
            when (item.itemId) {
                R.id.nav_home -> showTab(HomeFragment.newInstance())
                R.id.nav_universities -> showTab(ListFragment.newInstance())
                R.id.nav_blog -> showTab(BlogFragment.newInstance())
                R.id.nav_settings -> showTab(SettingsFragment.newInstance())
            }
            // Returning true marks the tapped item as selected; an id outside the four still
            // returns true but leaves the container unchanged.
            true
        }
        // After a recreation, the fragment manager restores the shown fragment and the navigation
        // view restores its selection, so only a fresh start selects Home. Setting selectedItemId
        // runs the listener above, which is how Home gets shown.
        if (savedInstanceState == null) {
            bottomNavigation.selectedItemId = R.id.nav_home
        }
        // Runs on every onCreate, so a recreation after rotation reports seenMain again.
        sendCountlyEvent(Constants.Events.seenMain, null)
    }

    /**
     * The tab is not added to the back stack, so Back from a tab leaves the activity instead of
     * returning to the previous tab.
     */
    private fun showTab(fragment: BaseFragment) {
        supportFragmentManager.beginTransaction().replace(R.id.main_container, fragment).commit()
    }

    /**
     * Back pops this fragment and shows the one it replaced.
     */
    override fun pushFragment(fragment: BaseFragment) {
        supportFragmentManager.beginTransaction().replace(R.id.main_container, fragment)
            .addToBackStack(null).commit()
    }

    /**
     * Only the pk goes in the Intent, so the detail screen gets nothing else of the clicked item.
     */
    override fun onUniversityClick(university: University) {
        startActivity(Intent(this, UniversityDetailActivity::class.java)
            .putExtra(Constants.UNIVERSITY_DETAIL, university.pk))
    }

    /**
     * A department opens UniversityListActivity, not a department screen, keyed by the
     * department's pk.
     */
    override fun onDepartmentClick(departments: Departments) {
        startActivity(Intent(this, UniversityListActivity::class.java)
            .putExtra(Constants.UNIVERSITY_DETAIL_BY_DEP, departments.pk))
    }

    override fun onDisciplineClick(discipline: Discipline) {
        startActivity(Intent(this, DisciplineDetailActivity::class.java)
            .putExtra(Constants.DISCIPLINE_DETAIL, discipline.pk))
    }

    override fun onCountryClick(country: Country) {
        startActivity(Intent(this, CountryDetailActivity::class.java)
            .putExtra(Constants.COUNTRY_DETAIL, country.pk))
    }

    override fun onBlogClick(blog: Blog) {
        startActivity(Intent(this, BlogDetailActivity2::class.java)
            .putExtra(Constants.BLOG_DETAIL, blog.pk))
    }

    /**
     * This goes through the same listener as a tap, so the Blog fragment is created and the
     * highlighted item matches the shown tab.
     */
    override fun navigateToBlog() {
        bottomNavigation.selectedItemId = R.id.nav_blog
    }

    /**
     * These four open their activities with no extras.
     */
    override fun onClickSearch() = openActivity(SearchActivity::class.java)

    override fun startSignInActivity() = openActivity(SignInActivity::class.java)

    override fun onClickProfileEdit() = openActivity(ProfileEditActivity::class.java)

    override fun startLanguageActivity() = openActivity(LanguageActivity::class.java)
}
