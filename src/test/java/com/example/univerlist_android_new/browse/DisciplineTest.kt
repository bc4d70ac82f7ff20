/*
 * Checks the discipline list and discipline profile screens against server data. The first test
 * reaches the list through the home screen's see-all control and waits for its discipline,
 * university and blog lists. It compares each list with a server query, follows a blog tap and a
 * discipline tap, and checks the profile. The second test opens the list directly with a country
 * or a city extra and checks its university list against that place.
 */
package com.example.univerlist_android_new.browse

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.univerlist_android_new.Constants
import com.example.univerlist_android_new.MainActivity
import com.example.univerlist_android_new.R
import com.example.univerlist_android_new.TestServer
import com.example.univerlist_android_new.view.blog.BlogDetailActivity2
import com.example.univerlist_android_new.view.discipline.DisciplineDetailActivity
import com.example.univerlist_android_new.view.discipline.DisciplineListActivity
import com.example.univerlist_android_new.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DisciplineTest {

    /**
     * Reading TestServer.server initializes its object before each test; the value is not used.
     */
    @Before
    fun server() {
        TestServer.server
    }

    @Test
    fun homeDisciplinesListAndADisciplinesProfileShowTheServersData() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.home_disciplines_all).performClick()
        // The list screen is built from the intent that main started, so it receives whatever
        // extras the home screen put in.
        val list = open<DisciplineListActivity>(started(main))
        val disciplines = list.findViewById<RecyclerView>(R.id.rv_discipline_list)
        val universities = list.findViewById<RecyclerView>(R.id.rv_university_discipline)
        val blogs = list.findViewById<RecyclerView>(R.id.rv_blog_discipline)
        // The three lists load independently, so the wait covers all of them before any assertion.
        waitUntil { listOf(disciplines, universities, blogs).all { it.adapter!!.itemCount > 0 } }
        // The grid shows the first 16 programs in server order, laid out in two columns.
        assertEquals(serverGet("programs/?page_size=16").names(), disciplines.titles())
        assertEquals(2, (disciplines.layoutManager as GridLayoutManager).spanCount)
        assertEquals(serverGet("university/?ordering=index_en,tier").names(), universities.titles())
        // Only four blogs appear, and they need only be among the server's first page, so their
        // order is not checked.
        assertEquals(4, blogs.adapter!!.itemCount)
        assertTrue(serverGet("blog/?page=1").names().containsAll(blogs.titles()))
        blogs.rows()[0].tap()
        val blog = started(list)
        assertEquals(BlogDetailActivity2::class.java.name, blog.component!!.className)
        // The expected pk is looked up by the title of row 0 rather than by position, because the
        // blog order on screen may differ from the server's.
        assertEquals(serverGet("blog/?page=1")["results"].asJsonArray.first { it.asJsonObject["name"].asString == blogs.titles()[0] }
            .asJsonObject["pk"].asInt, blog.extras!!.getInt(Constants.BLOG_DETAIL))

        val economics = serverGet("programs/6")
        // The row for programs/6 is found by its name among the shown titles, so the tap does not
        // depend on where it sits in the grid.
        disciplines.rows()[disciplines.titles().indexOf(economics["name"].asString)].tap()
        val profile = open<DisciplineDetailActivity>(started(list))
        val taughtAt = profile.findViewById<RecyclerView>(R.id.rv_university_list_discipline)
        waitUntil { taughtAt.adapter!!.itemCount > 0 }
        assertEquals(economics["name"].asString, profile.findViewById<TextView>(R.id.discipline_detail_name).text.toString())
        assertEquals(economics["description"].asString, profile.findViewById<TextView>(R.id.discipline_detail_desc).text.toString())
        // The content container must be visible as well, not just the texts set.
        assertEquals(View.VISIBLE, profile.findViewById<View>(R.id.container_discipline).visibility)
        // The profile is compared with the plural disciplines parameter, while the country and
        // city screens use discipline.
        assertEquals(serverGet("university/?disciplines=6").names(), taughtAt.titles())
    }

    @Test
    fun aCountrysOrACitysDisciplineListShowsThatPlacesUniversities() {
        val app = RuntimeEnvironment.getApplication()
        // Each pair gives the intent key and the server filter for the same place; the id is
        // parsed from the filter text, so "province=7" gives 7.
        for ((key, query) in listOf(
            Constants.DISCIPLINE_DETAIL_BY_COUNTRY to "country=219",
            Constants.DISCIPLINE_DETAIL_BY_CITY to "province=7"
        )) {
            val place = query.substringAfter('=').toInt()
            val list = Robolectric.buildActivity(DisciplineListActivity::class.java,
                Intent(app, DisciplineListActivity::class.java).putExtra(key, place)).setup().get()
            val universities = list.findViewById<RecyclerView>(R.id.rv_university_discipline)
            waitUntil { universities.adapter!!.itemCount > 0 }
            // the server's first page, and from the cache any other university of that place seen before
            val shown = universities.titles()
            // Lower bound: every university on the place's default first page must be shown; the
            // query string is the failure message, naming the place.
            assertTrue(query, shown.containsAll(serverGet("university/?$query").names()))
            // Upper bound: nothing shown may fall outside the place's universities, taken as one
            // 100-item page.
            assertTrue(query, serverGet("university/?$query&page_size=100").names().containsAll(shown))
        }
    }
}
