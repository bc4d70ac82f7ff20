/*
 * Tests a university's profile screen and the departments screen it links to, against what the
 * server returns for the same university. openProfile starts the profile with a pk and waits until
 * the page is revealed, and each check reads the profile's lists through their rows. Button taps
 * are read from the intents Robolectric records, and some of those intents are replayed to build
 * the next screen. Two tests change shared static state in Constants, the page total or the API
 * base address, and restore it in a finally block so that later tests see the old value.
 */
package com.example.univerlist_android_new.university

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import android.widget.ToggleButton
import androidx.recyclerview.widget.RecyclerView
import com.example.univerlist_android_new.Constants
import com.example.univerlist_android_new.R
import com.example.univerlist_android_new.TestServer
import com.example.univerlist_android_new.view.blog.BlogDetailActivity2
import com.example.univerlist_android_new.view.universityDetail.DepartmentsActivity
import com.example.univerlist_android_new.view.universityDetail.FeaturesDetailActivity
import com.example.univerlist_android_new.view.universityDetail.QuestionsActivity
import com.example.univerlist_android_new.view.universityDetail.UniversityDepartmentAdapter
import com.example.univerlist_android_new.view.universityDetail.UniversityDetailActivity
import com.example.univerlist_android_new.view.universityDetail.UniversityLeadActivity
import com.example.univerlist_android_new.waitUntil
import com.google.android.gms.maps.SupportMapFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class UniversityDetailTest {

    @Before
    fun server() {
        // Touching the property forces TestServer to initialize before any activity starts.
        TestServer.server
    }

    /** Opens the profile as every list does, and waits until the page is revealed. */
    private fun openProfile(pk: Int): UniversityDetailActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), UniversityDetailActivity::class.java).putExtra(Constants.UNIVERSITY_DETAIL, pk)
        val activity = Robolectric.buildActivity(UniversityDetailActivity::class.java, intent).setup().get()
        // The page stays hidden until it is filled, so its becoming visible marks the load as
        // done.
        waitUntil { activity.findViewById<View>(R.id.nested_uni_detail).visibility == View.VISIBLE }
        return activity
    }

    private fun UniversityDetailActivity.list(id: Int) = findViewById<RecyclerView>(id)

    @Test
    fun profileShowsTheUniversityFromTheServerAndEachButtonOpensItsScreen() {
        // Expected values are fetched before the profile opens, so they are ready when the lists
        // are compared.
        val uni = serverGet("university/10").asJsonObject
        val blogs = results(serverGet("blog/?university=10"))
        val departments = results(serverGet("department/?university=10"))
        val profile = openProfile(10)
        // Departments and questions load separately from the page itself, so both lists are waited
        // for.
        waitUntil { profile.list(R.id.rv_department).adapter!!.itemCount > 0 && profile.list(R.id.rv_university_detail_question).adapter!!.itemCount > 0 }

        assertEquals(uni["name"].asString, profile.findViewById<TextView>(R.id.uni_detail_name).text.toString())
        assertEquals(uni["address"].asString, profile.findViewById<TextView>(R.id.detail_address).text.toString())
        assertEquals("University of Oxford is a public university in Oxford, United Kingdom.", profile.findViewById<TextView>(R.id.uni_content).text.toString())
        // the map cannot draw here: its fragment is in place and the page works without it
        assertTrue(profile.supportFragmentManager.findFragmentById(R.id.map_uni) is SupportMapFragment)
        val features = uni.getAsJsonArray("features").map { it.asJsonObject["name"].asString }
        // The profile shows only the first four features, one cell per row; the features screen
        // below shows every feature.
        assertEquals(features.take(4).map { listOf(it) }, rows(profile.list(R.id.rv_features)))
        val stats = rows(profile.list(R.id.rv_stats_detail))
        // The last stat row pairs the "Total students" label with the server's whole-number total.
        assertEquals(listOf("Total students", uni.getAsJsonObject("stat")["total_student"].asInt.toString()), stats.last())
        assertEquals(blogs.size(), profile.list(R.id.rv_university_detail_blogs).adapter!!.itemCount)
        // The profile lists the first six departments by name in sorted order; the name is the
        // last cell of each row.
        assertEquals(departments.map { it.asJsonObject["name"].asString }.sorted().take(6), rows(profile.list(R.id.rv_department)).map { it.last() })
        // Only the first three questions appear, in the server's order.
        assertEquals(results(serverGet("question/?university=10")).map { it.asJsonObject["name"].asString }.take(3),
            rows(profile.list(R.id.rv_university_detail_question)).map { it.last() })

        profile.findViewById<View>(R.id.features_button).performClick()
        // The intent from the features button is replayed, because Robolectric does not start
        // activities by itself.
        val featuresScreen = Robolectric.buildActivity(FeaturesDetailActivity::class.java, shadowOf(profile).nextStartedActivity).setup().get()
        assertEquals(features, rows(featuresScreen.findViewById(R.id.rv_featuresDetail)).map { it.single() })

        profile.findViewById<View>(R.id.button_questions).performClick()
        val questionsScreen = Robolectric.buildActivity(QuestionsActivity::class.java, shadowOf(profile).nextStartedActivity).setup().get()
        // The questions screen shows as many questions as the profile's own question list.
        assertEquals(profile.list(R.id.rv_university_detail_question).adapter!!.itemCount, questionsScreen.findViewById<RecyclerView>(R.id.rv_questionsDetail).adapter!!.itemCount)

        profile.list(R.id.rv_university_detail_blogs).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val blog = shadowOf(profile).nextStartedActivity
        assertEquals(BlogDetailActivity2::class.java.name, blog.component!!.className)
        // The blog screen receives the first blog's pk under Constants.BLOG_DETAIL.
        assertEquals(blogs[0].asJsonObject["pk"].asInt, blog.getIntExtra(Constants.BLOG_DETAIL, -1))

        profile.findViewById<View>(R.id.gallery_img).performClick()
        // The gallery opens as a dialog on the same screen, not as a new activity.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)

        for ((button, screen, extra) in listOf(Triple(R.id.departments_button, DepartmentsActivity::class.java, Constants.DEPARTMENT_EXTRA),
                Triple(R.id.button_lead, UniversityLeadActivity::class.java, Constants.LEAD_EXTRA))) {
            profile.findViewById<View>(button).performClick()
            val next = shadowOf(profile).nextStartedActivity
            assertEquals(screen.name, next.component!!.className)
            // Both screens get the university's pk, 10, each under its own extra.
            assertEquals(10, next.getIntExtra(extra, -1))
        }
    }

    @Test
    fun departmentsScreenPagesAndFiltersByDegree() {
        // another screen's total must not stop this one after its first page
        val before = Constants.UNIVERSITY_TOTAL_PAGES
        // A total of 1 stands in for a one-page total left behind by another screen.
        Constants.UNIVERSITY_TOTAL_PAGES = 1
        try {
            pagesAndFiltersDepartmentsOf26()
        } finally {
            // The value is restored even when the test fails, since the field is shared by every
            // test in the process.
            Constants.UNIVERSITY_TOTAL_PAGES = before
        }
    }

    private fun pagesAndFiltersDepartmentsOf26() {
        // page_size=100 reads only the count, which is the number of rows that paging should reach
        // in the end.
        val all = serverGet("department/?university=26&page_size=100").asJsonObject["count"].asInt
        val bachelors = serverGet("department/?university=26&bachelor_master_info=bachelor").asJsonObject["count"].asInt
        val masters = serverGet("department/?university=26&bachelor_master_info=master").asJsonObject["count"].asInt
        val intent = Intent(RuntimeEnvironment.getApplication(), DepartmentsActivity::class.java).putExtra(Constants.DEPARTMENT_EXTRA, 26)
        val screen = Robolectric.buildActivity(DepartmentsActivity::class.java, intent).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rv_departmentLayout)
        // The first page holds ten rows.
        waitUntil { list.adapter!!.itemCount == 10 }

        rows(list)  // the last row comes into view: the next page is asked for, half a second later
        // Virtual time is moved on by the delay, so the next-page request fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        // Paging stops only once every department is listed.
        waitUntil { list.adapter!!.itemCount == all }

        val bachelor = screen.findViewById<ToggleButton>(R.id.blog_departmentDetailBachelor)
        val master = screen.findViewById<ToggleButton>(R.id.blog_departmentDetailMaster)
        bachelor.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        // Bachelor alone narrows the list to the bachelor count.
        waitUntil { list.adapter!!.itemCount == bachelors }
        master.performClick()  // unchecks bachelor, which asks for page 1 too
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        // The count is checked with at least rather than exactly, because the page-1 answer asked
        // for by unticking bachelor may still be arriving.
        waitUntil { list.adapter!!.itemCount >= masters }
        serverGet("department/?university=26")  // a round trip: the other answer is in by now
        waitUntil { true }
        // Master and bachelor exclude each other: ticking one unticks the other.
        assertEquals(false, bachelor.isChecked)
        // Once every answer is in, exactly the master rows remain.
        assertEquals(masters, rows(list).size)
    }

    @Test
    fun profileDegreeTogglesAreExclusiveAndReloadTheDepartments() {
        val profile = openProfile(8)  // SOAS: bachelor and master programmes, no online ones
        // The cast gives access to getListSize, the adapter's own count of departments.
        val list = profile.list(R.id.rv_department).adapter as UniversityDepartmentAdapter
        val all = results(serverGet("department/?university=8")).size()
        waitUntil { list.getListSize() == all }
        val online = profile.findViewById<ToggleButton>(R.id.blog_departmentOnline)
        val master = profile.findViewById<ToggleButton>(R.id.blog_departmentMaster)

        online.performClick()
        // SOAS has no online programmes, so the online toggle empties the list, but the
        // departments section stays on screen.
        waitUntil { list.getListSize() == 0 }
        assertEquals(View.VISIBLE, profile.findViewById<View>(R.id.layout_departments).visibility)

        master.performClick()
        waitUntil { list.getListSize() == results(serverGet("department/?university=8&bachelor_master_info=master")).size() }
        // Ticking master unticks online, since the degree toggles exclude each other.
        assertEquals(false, online.isChecked)

        master.performClick()
        // Unticking the only ticked toggle drops the filter, and every department returns.
        waitUntil { list.getListSize() == all }
    }

    @Test
    fun universityWithoutBlogsOrQuestionsIsShownWithThoseSectionsHidden() {
        val profile = openProfile(2)
        // A GONE questions button marks that the empty question answer has been handled.
        waitUntil { profile.list(R.id.rv_department).adapter!!.itemCount > 0 && profile.findViewById<View>(R.id.button_questions).visibility == View.GONE }
        assertEquals("University College London", profile.findViewById<TextView>(R.id.uni_detail_name).text.toString())
        for (id in listOf(R.id.layout_app_blog, R.id.layout_blog, R.id.universit_blog_indicator, R.id.layout_app_questions, R.id.rv_university_detail_question))
            // The view's resource name is used as the failure message, so a failure names the view
            // that is still shown.
            assertEquals(profile.resources.getResourceEntryName(id), View.GONE, profile.findViewById<View>(id).visibility)
        assertEquals(View.VISIBLE, profile.findViewById<View>(R.id.layout_app_departments).visibility)
    }

    @Test
    fun departmentsScreenEndsItsSpinnerWhenTheServerRefuses() {
        // the app's English API address, pointed for this screen at a path where every route answers 404
        val base = Constants::class.java.getDeclaredField("BASE_URL").apply { isAccessible = true }
        val served = base.get(null)
        // set(null, ...) works because BASE_URL is a static field; every request from this screen
        // now gets a 404.
        base.set(null, TestServer.server.root() + "/down/")
        try {
            val intent = Intent(RuntimeEnvironment.getApplication(), DepartmentsActivity::class.java).putExtra(Constants.DEPARTMENT_EXTRA, 26)
            val screen = Robolectric.buildActivity(DepartmentsActivity::class.java, intent).setup().get()
            // The screen must hide its progress bar after the failure; a bar that never hides
            // makes the wait time out.
            waitUntil { screen.findViewById<View>(R.id.departmentLoadingProgressBar).visibility != View.VISIBLE }
        } finally {
            // The real address is put back even if the wait fails, so later tests reach the server
            // again.
            base.set(null, served)
        }
    }
}
