/*
 * Tests the paged university lists: the Universities tab's ListFragment, and
 * UniversityListActivity opened by country, city, department or with no extra. Each test first
 * collects every page of the matching route with serverAllPages. It then scrolls the RecyclerView
 * to its last row and moves the main looper's clock on a second, repeating until the screen's
 * islastpage flag is set. After four more scrolls it checks that currentPage equals the number of
 * served pages and that the rows match the served names. The Room caches are emptied before each
 * test, so every row must come from these requests.
 */
package com.example.univerlist_android_new.lists

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.example.univerlist_android_new.Constants
import com.example.univerlist_android_new.MainActivity
import com.example.univerlist_android_new.R
import com.example.univerlist_android_new.TestServer
import com.example.univerlist_android_new.UniversityListActivity
import com.example.univerlist_android_new.view.list.ListFragment
import com.example.univerlist_android_new.view.universityDetail.UniversityDetailActivity
import com.example.univerlist_android_new.waitUntil
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J4: the Universities tab and UniversityListActivity, paged as the list scrolls. */
@RunWith(RobolectricTestRunner::class)
class UniversityListsTest {

    @Before
    fun server() {
        TestServer.server
        freshCache()
    }

    /** Scrolls [rv] to its last row, as a user does, until [done]; the screens ask for a page a moment later. */
    private fun scrollToEndUntil(rv: RecyclerView, done: () -> Boolean) = waitUntil(60000) {
        // itemCount - 1 is the last row, which may be the loading row. idleFor(1000) runs the main
        // looper with its clock moved on a second, so any delayed page request made after the
        // scroll can run before done() is checked.
        rv.scrollToPosition(rv.adapter!!.itemCount - 1)
        idleFor(1000)
        done()
    }

    /** Goes on scrolling a while after the end: nothing more may be asked for. */
    private fun keepScrolling(rv: RecyclerView) = repeat(4) {
        // These extra scrolls give the screen chances to ask beyond the last page. The assertions
        // that follow would then see more rows, or a higher currentPage, than the server has
        // pages.
        rv.scrollToPosition(rv.adapter!!.itemCount - 1)
        idleFor(1000)
    }

    /**
     * Inside this class, a call to listOf with a String and an Int resolves to this member, not
     * the standard listOf. It builds the screen straight from an intent that carries [key] = [pk].
     */
    private fun listOf(key: String, pk: Int): UniversityListActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), UniversityListActivity::class.java).putExtra(key, pk)
        return Robolectric.buildActivity(UniversityListActivity::class.java, intent).setup().get()
    }

    private fun RecyclerView.names() = rowTexts(this, R.id.uni_name_list)

    @Test
    fun universitiesTabPagesThroughAllUniversitiesAndStopsAfterTheLast() {
        // page_size=8 is the size that the row comparison below relies on when it cuts the rows
        // into chunks of eight. For example, 20 universities would be served as pages of 8, 8 and
        // 4.
        val served = serverAllPages("university/?ordering=index_en,tier&page_size=8")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.nav_universities
        // Polls until main_container holds a ListFragment after the tab is selected, and only then
        // reads the fragment and its list.
        waitUntil { main.supportFragmentManager.findFragmentById(R.id.main_container) is ListFragment }
        val tab = main.supportFragmentManager.findFragmentById(R.id.main_container) as ListFragment
        val rv = tab.requireView().findViewById<RecyclerView>(R.id.rv_university_list)

        waitUntil { rv.adapter!!.itemCount > 0 }
        // the cache hands each page back in its own order, so pages are compared as sets
        assertEquals(served[0].names().toSet(), rv.names().filterNotNull().toSet())
        // While more pages are still to come, the last row has no name view, so its text is null.
        assertEquals(null, rv.names().last())  // the loading row

        scrollToEndUntil(rv) { tab.islastpage }
        keepScrolling(rv)
        // currentPage must equal the number of served pages, so asking for one page too many or
        // too few fails.
        assertEquals(served.size, tab.currentPage)
        // Rows are cut into chunks of 8 and each chunk is compared as a set with one served page.
        // Order inside a page may differ, but each university must fall in its own page. The !!
        // fails if any row is still nameless.
        assertEquals(served.map { it.names().toSet() }, rv.names().map { it!! }.chunked(8).map { it.toSet() })
    }

    @Test
    fun listByCountryShowsTheServersPagesInItsOrderAndStopsAfterTheLast() {
        val served = serverAllPages("university/?country=219&ordering=country_detail_en,tier")
        val list = listOf(Constants.UNIVERSITY_DETAIL_BY_COUNTRY, 219)
        val rv = list.findViewById<RecyclerView>(R.id.university_list_recycler)

        waitUntil { rv.adapter!!.itemCount > 0 }
        // Here the order must match exactly: the first page's names, then one null for the loading
        // row.
        assertEquals(served[0].names() + null, rv.names())

        scrollToEndUntil(rv) { list.islastpage }
        keepScrolling(rv)
        assertEquals(served.size, list.currentPage)
        // After the last page, no null row is left: the loading row is gone.
        assertEquals(served.flatten().names(), rv.names())

        // Row 9 needs at least ten loaded rows. The expected pk is taken from the flattened served
        // pages at the same index.
        tapRow(rv, 9)
        val detail = shadowOf(list).nextStartedActivity
        assertEquals(UniversityDetailActivity::class.java.name, detail.component!!.className)
        assertEquals(served.flatten()[9]["pk"].asInt, detail.getIntExtra(Constants.UNIVERSITY_DETAIL, 0))
    }

    @Test
    fun cityAndDepartmentListsShowOnlyTheirUniversitiesToTheLastPage() {
        /** The list opened with [key] = [pk], scrolled to its end, shows [route]'s pages and stops there. */
        fun pagesThrough(key: String, pk: Int, route: String): RecyclerView {
            val served = serverAllPages(route)
            val list = listOf(key, pk)
            val rv = list.findViewById<RecyclerView>(R.id.university_list_recycler)
            waitUntil { rv.adapter!!.itemCount > 0 }
            scrollToEndUntil(rv) { list.islastpage }
            keepScrolling(rv)
            // The key serves as the assertion message, so a failure names which list went wrong.
            assertEquals(key, served.size, list.currentPage)
            assertEquals(key, served.flatten().names(), rv.names())
            return rv
        }

        // After paging to the end, every city row's province text must equal the name the server
        // gives for province pk 1.
        val city = pagesThrough(Constants.UNIVERSITY_DETAIL_BY_CITY, 1, "university/?province=1")
        assertEquals(setOf(serverGet("/en/api/v2/province/1/")["name"].asString),
            rowTexts(city, R.id.province_uni_list).filterNotNull().toSet())
        // 16 universities: exactly two full pages
        pagesThrough(Constants.UNIVERSITY_DETAIL_BY_DEP, 9, "university/?dep_types=9&page_size=8")
    }

    @Test
    fun theFullListOpensOnTheFirstPageInTheScreensLanguage() {
        // The English and Turkish orderings must give different first pages; otherwise the check
        // below could not tell which language the screen used.
        val english = serverPage("university/?ordering=index_en,tier&page_size=8").names().toSet()
        assertNotEquals(serverPage("university/?ordering=index_tr,tier&page_size=8").names().toSet(), english)
        // The intent carries no extra, so the screen opens its unfiltered list.
        val list = Robolectric.buildActivity(UniversityListActivity::class.java).setup().get()
        val rv = list.findViewById<RecyclerView>(R.id.university_list_recycler)
        waitUntil { rv.adapter!!.itemCount > 0 }
        assertEquals(english, rv.names().filterNotNull().toSet())
    }
}
