/*
 * Drives the Home tab's Bachelor, Master and Online buttons under Robolectric and checks each page
 * it opens against the JSON that TestServer returns. openFromHome builds MainActivity and waits
 * for the home container. It then clicks a button and builds the next activity from the intent
 * that the click recorded. showsTheServersUniversities compares the page's list with one served
 * page and checks that tapping row 1 starts the detail screen with that university's pk. The
 * country buttons are checked the same way, with the intent's country extra turned into a name
 * through the server's country route. Each test starts with the five Room caches emptied, so no
 * earlier test's cached rows are present.
 */
package com.example.univerlist_android_new.lists

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.example.univerlist_android_new.Constants
import com.example.univerlist_android_new.MainActivity
import com.example.univerlist_android_new.R
import com.example.univerlist_android_new.TestServer
import com.example.univerlist_android_new.UniversityListActivity
import com.example.univerlist_android_new.view.bachelor.BachelorActivity
import com.example.univerlist_android_new.view.master.MasterActivity
import com.example.univerlist_android_new.view.online.OnlineActivity
import com.example.univerlist_android_new.view.universityDetail.UniversityDetailActivity
import com.example.univerlist_android_new.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J3: the Bachelor, Master and Online pages, opened by the Home tab's buttons. */
@RunWith(RobolectricTestRunner::class)
class LandingPagesTest {

    /**
     * TestServer.server is read only for the effect of that access, before any screen makes a
     * request. freshCache joins its worker thread, so the caches are empty before the test body
     * runs.
     */
    @Before
    fun server() {
        TestServer.server
        freshCache()
    }

    /** The page that the Home tab's [button] opens, once its content is shown. */
    private fun <T : Activity> openFromHome(button: Int, screen: Class<T>, content: Int): T {
        // setup() runs create, start, resume and visible in turn, so the home screen makes its
        // requests here. The wait below polls until the home container is shown.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitUntil { main.findViewById<View>(R.id.container_homepage).visibility == View.VISIBLE }
        // Under Robolectric a click launches nothing: the intent is only recorded. So
        // nextStartedActivity is read and passed to buildActivity, which brings the page up with
        // the same extras.
        main.findViewById<View>(button).performClick()
        val page = Robolectric.buildActivity(screen, shadowOf(main).nextStartedActivity).setup().get()
        // A visible content container is taken as the sign that the page has its data. Callers
        // read the list right after this, with no further wait.
        waitUntil { page.findViewById<View>(content).visibility == View.VISIBLE }
        return page
    }

    /** [list] shows the server's universities of [degree] in its order for [ordering]; a tap opens one. */
    private fun showsTheServersUniversities(page: Activity, list: Int, degree: String, ordering: String) {
        // Example: for "bachelor" and "bachelors_index_en,tier" this fetches only the first page
        // of
        // /en/api/v2/university/?bachelor_master_info=bachelor&ordering=bachelors_index_en,tier.
        // The list must hold exactly that page's names, in that order.
        val served = serverPage("university/?bachelor_master_info=$degree&ordering=$ordering")
        val rv = page.findViewById<RecyclerView>(list)
        // rowTexts binds every adapter position, so an extra row without a name view would add a
        // null and fail the comparison.
        assertEquals(served.names(), rowTexts(rv, R.id.uni_name_card))

        // Tapping row 1 rather than row 0 checks that the tapped position maps to its own item,
        // not just the first one. The served page must have at least two entries.
        tapRow(rv, 1)
        val detail = shadowOf(page).nextStartedActivity
        assertEquals(UniversityDetailActivity::class.java.name, detail.component!!.className)
        // With 0 as the default, a missing extra fails the check unless the served pk is itself 0.
        assertEquals(served[1]["pk"].asInt, detail.getIntExtra(Constants.UNIVERSITY_DETAIL, 0))
    }

    @Test
    fun bachelorPageShowsTheServersBachelorUniversitiesInItsOrder() {
        val page = openFromHome(R.id.button_bachelor, BachelorActivity::class.java, R.id.container_homepage_bachelor)
        showsTheServersUniversities(page, R.id.rv_university_bachelor, "bachelor", "bachelors_index_en,tier")
    }

    @Test
    fun masterPageShowsTheServersMasterUniversitiesInItsOrder() {
        val page = openFromHome(R.id.button_master, MasterActivity::class.java, R.id.container_homepage_master)
        showsTheServersUniversities(page, R.id.rv_university_master, "master", "masters_index_en,tier")
    }

    @Test
    fun onlinePageShowsTheServersOnlineUniversitiesInItsOrder() {
        val page = openFromHome(R.id.button_online, OnlineActivity::class.java, R.id.container_homepage_online)
        showsTheServersUniversities(page, R.id.rv_university_online, "online", "online_index_en,tier")
    }

    @Test
    fun ukAndUsaButtonsOpenTheListOfTheirCountry() {
        // Each page is opened from its own new MainActivity. The Master page is used only for its
        // USA button.
        val bachelor = openFromHome(R.id.button_bachelor, BachelorActivity::class.java, R.id.container_homepage_bachelor)
        val master = openFromHome(R.id.button_master, MasterActivity::class.java, R.id.container_homepage_master)
        // Clicks a country button, asserts that the recorded intent targets UniversityListActivity
        // and returns that intent for its country extra.
        fun country(page: Activity, button: Int): Intent {
            page.findViewById<View>(button).performClick()
            val intent = shadowOf(page).nextStartedActivity
            assertEquals(UniversityListActivity::class.java.name, intent.component!!.className)
            return intent
        }
        // Looks up the country pk carried by the intent on the server. The test checks the
        // resulting name, so no pk is written into the test.
        fun countryName(intent: Intent) =
            serverGet("/en/api/v2/country/${intent.getIntExtra(Constants.UNIVERSITY_DETAIL_BY_COUNTRY, 0)}/")["name"].asString

        val uk = country(bachelor, R.id.button_see_all_uni_uk_bachelor)
        assertEquals("United Kingdom", countryName(uk))
        assertEquals("United States", countryName(country(bachelor, R.id.button_see_all_uni_american_bachelor)))
        assertEquals("United States", countryName(country(master, R.id.button_see_all_uni_usa_master)))

        // the list it opens shows that country's universities
        val list = Robolectric.buildActivity(UniversityListActivity::class.java, uk).setup().get()
        val rv = list.findViewById<RecyclerView>(R.id.university_list_recycler)
        waitUntil { rv.adapter!!.itemCount > 0 }
        // The expected page uses the same pk with ordering country_detail_en,tier. filterNotNull
        // drops rows without a name view before the comparison.
        val served = serverPage("university/?country=${uk.getIntExtra(Constants.UNIVERSITY_DETAIL_BY_COUNTRY, 0)}&ordering=country_detail_en,tier")
        assertEquals(served.names(), rowTexts(rv, R.id.uni_name_list).filterNotNull())
    }
}
