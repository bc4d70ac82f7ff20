/*
 * Drives MainActivity's Home tab in Robolectric and checks it against server responses. homeLoaded
 * builds the activity and waits for the home container to become visible. The tests then read row
 * texts from each RecyclerView, tap rows and buttons, and inspect the next started intent. One
 * test compares every home list with its server query, and one maps each tap or see-all control to
 * its target screen and extra. The last checks that the banner shows the first banner's image and
 * opens its link through a custom tab view intent.
 */
package com.example.univerlist_android_new.lists

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.example.univerlist_android_new.Constants
import com.example.univerlist_android_new.MainActivity
import com.example.univerlist_android_new.R
import com.example.univerlist_android_new.TestServer
import com.example.univerlist_android_new.UniversityListActivity
import com.example.univerlist_android_new.view.bachelor.BachelorActivity
import com.example.univerlist_android_new.view.blog.BlogDetailActivity2
import com.example.univerlist_android_new.view.blog.BlogFragment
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
import com.example.univerlist_android_new.waitUntil
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** J1 and J2: the Home tab of MainActivity against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class HomeTabTest {

    /**
     * Reading TestServer.server initializes its object, and freshCache is then called, before
     * every test here.
     */
    @Before
    fun server() {
        TestServer.server
        freshCache()
    }

    /** MainActivity with its Home tab loaded (the presenter shows the content after the last section). */
    private fun homeLoaded(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Visibility of container_homepage is the only readiness signal; the row checks below do
        // not wait on their own adapters.
        waitUntil { main.findViewById<View>(R.id.container_homepage).visibility == View.VISIBLE }
        return main
    }

    /**
     * For the list with id list, gives the text of the view with id text in each row; entries may
     * be null, hence the !! before sorting countries.
     */
    private fun Activity.rows(list: Int, text: Int) = rowTexts(findViewById<RecyclerView>(list), text)

    @Test
    fun homeTabFillsEachRowFromTheServerAndAUniversityTapOpensItsDetail() {
        val main = homeLoaded()

        val popular = serverPage("university/?ordering=index_en,tier")
        // Popular universities are compared in server order.
        assertEquals(popular.names(), main.rows(R.id.rv_university, R.id.uni_name_card))
        // the cache reads popular countries back in its own order
        assertEquals(serverPage("country/").names().sorted(), main.rows(R.id.country_list, R.id.info_text).map { it!! }.sorted())
        assertEquals(serverPage("blog/").names(), main.rows(R.id.blog_list, R.id.info_text))
        // Disciplines, and landing departments below, show only the first four items of their
        // server lists.
        assertEquals(serverPage("programs/").names().take(4), main.rows(R.id.rv_discipline, R.id.discipline_name))
        assertEquals(serverPage("university/?country=219").names(), main.rows(R.id.rv_university_uk, R.id.uni_name_card))
        assertEquals(serverPage("university/?country=220").names(), main.rows(R.id.rv_university_american, R.id.uni_name_card))
        assertEquals(serverPage("programs-bound-disciplines/?is_landing=true&page_size=16").names().take(4),
            main.rows(R.id.rv_department, R.id.discipline_name))

        // Row 2 is tapped, so the expected pk is popular[2]; a missing extra would yield
        // getIntExtra's default of 0.
        tapRow(main.findViewById(R.id.rv_university), 2)
        val detail = shadowOf(main).nextStartedActivity
        assertEquals(UniversityDetailActivity::class.java.name, detail.component!!.className)
        assertEquals(popular[2]["pk"].asInt, detail.getIntExtra(Constants.UNIVERSITY_DETAIL, 0))
    }

    @Test
    fun everyRowTapAndSeeAllOpensTheScreenTheCodeSendsItTo() {
        val main = homeLoaded()
        // Robolectric's nextStartedActivity removes the intent it returns, so each call yields the
        // intent of the latest tap.
        fun opened(): Intent = shadowOf(main).nextStartedActivity

        // row taps: (list, screen, key, the pk the server gives the first item)
        for ((list, screen, key, pk) in listOf(
            Row(R.id.country_list, CountryDetailActivity::class.java, Constants.COUNTRY_DETAIL,
                serverPage("country/").first { it["name"].asString == main.rows(R.id.country_list, R.id.info_text)[0] }["pk"].asInt),
            Row(R.id.blog_list, BlogDetailActivity2::class.java, Constants.BLOG_DETAIL, serverPage("blog/")[0]["pk"].asInt),
            Row(R.id.rv_discipline, DisciplineDetailActivity::class.java, Constants.DISCIPLINE_DETAIL, serverPage("programs/")[0]["pk"].asInt),
            Row(R.id.rv_university_uk, UniversityDetailActivity::class.java, Constants.UNIVERSITY_DETAIL, serverPage("university/?country=219")[0]["pk"].asInt),
            Row(R.id.rv_university_american, UniversityDetailActivity::class.java, Constants.UNIVERSITY_DETAIL, serverPage("university/?country=220")[0]["pk"].asInt),
            Row(R.id.rv_department, UniversityListActivity::class.java, Constants.UNIVERSITY_DETAIL_BY_DEP,
                serverPage("programs-bound-disciplines/?is_landing=true&page_size=16")[0]["pk"].asInt)
        )) {
            tapRow(main.findViewById(list), 0)
            val intent = opened()
            assertEquals(screen.name, intent.component!!.className)
            assertEquals(pk, intent.getIntExtra(key, 0))
        }

        // buttons and "see all": (button, screen, the country the list is filtered by, or none)
        for ((button, screen, country) in listOf(
            Triple(R.id.button_bachelor, BachelorActivity::class.java, null),
            Triple(R.id.button_master, MasterActivity::class.java, null),
            Triple(R.id.banner_button, MasterActivity::class.java, null),
            Triple(R.id.button_online, OnlineActivity::class.java, null),
            Triple(R.id.compare_universities_button, CompareActivity::class.java, null),
            Triple(R.id.button_see_all_uni, UniversityListActivity::class.java, null),
            Triple(R.id.home_departments_all, DepartmentListActivity::class.java, null),
            Triple(R.id.home_countries_all, CountryListActivity::class.java, null),
            Triple(R.id.home_disciplines_all, DisciplineListActivity::class.java, null),
            Triple(R.id.button_see_all_uni_uk, UniversityListActivity::class.java, 219),
            Triple(R.id.button_see_all_uni_american, UniversityListActivity::class.java, 220),
            Triple(R.id.toolbar_home_search_home, SearchActivity::class.java, null)
        )) {
            main.findViewById<View>(button).performClick()
            val intent = opened()
            // The button's resource entry name is the failure message, naming the button that went
            // to the wrong screen.
            assertEquals(main.resources.getResourceEntryName(button), screen.name, intent.component!!.className)
            // extras?.get yields null both when there are no extras and when the key is absent,
            // which matches the expected null for unfiltered buttons; the two see-all buttons for
            // universities must carry 219 and 220.
            assertEquals(country, intent.extras?.get(Constants.UNIVERSITY_DETAIL_BY_COUNTRY))
        }
        // Pins 219 and 220 to their server names, so the filtered see-all checks are tied to
        // United Kingdom and United States.
        assertEquals("United Kingdom", serverGet("/en/api/v2/country/219/")["name"].asString)
        assertEquals("United States", serverGet("/en/api/v2/country/220/")["name"].asString)

        main.findViewById<View>(R.id.home_blogs_all).performClick()
        // The blogs see-all swaps a fragment into main_container instead of starting an activity,
        // so the check waits for BlogFragment there.
        waitUntil { main.supportFragmentManager.findFragmentById(R.id.main_container) is BlogFragment }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun bannerShowsTheFirstBannersImageAndATapOpensItsLinkInACustomTab() {
        val main = homeLoaded()
        // The first result of the banner endpoint, taken with page size 100, is the banner
        // expected on screen.
        val first = serverGet("/api/v1/app-advs-banner/?page_size=100").getAsJsonArray("results")[0].asJsonObject
        val banner = main.findViewById<ImageView>(R.id.univerlist_banner_image)

        assertEquals(View.VISIBLE, banner.visibility)
        // The served image is fetched and decoded separately to get a reference pixel.
        val served = OkHttpClient().newCall(Request.Builder().url(first["mobile_photo"].asString).build()).execute()
            .use { BitmapFactory.decodeStream(it.body()!!.byteStream()) }
        waitUntil { banner.drawable is BitmapDrawable }
        val shown = (banner.drawable as BitmapDrawable).bitmap
        // Compares the served image's top-left pixel with the centre of the shown bitmap, so the
        // check holds only where those two points share a colour, whatever scaling the view
        // applies.
        assertEquals(served.getPixel(0, 0), shown.getPixel(shown.width / 2, shown.height / 2))

        banner.performClick()
        val tab = shadowOf(main).nextStartedActivity
        // A custom tab shows as ACTION_VIEW on the banner link plus the customtabs session extra,
        // which the Custom Tabs library puts on its intent.
        assertEquals(Intent.ACTION_VIEW, tab.action)
        assertEquals(Uri.parse(first["banner_link"].asString), tab.data)
        assertEquals(true, tab.hasExtra("android.support.customtabs.extra.SESSION"))
    }

    /**
     * One row check: list id, expected activity class, extra key and expected pk, destructured in
     * the loop above.
     */
    private data class Row(val list: Int, val screen: Class<*>, val key: String, val pk: Int)
}
