/*
 * Tests the department list's paging, name search and offline behaviour. The busy signal is
 * loading(), true while any child coroutine of the activity's lifecycleScope job is active. The
 * first test opens the list from home and checks one server page of 64 names. It shows that
 * scrolling past the end asks for page 2 once and then stops, and that typed text restarts at page
 * 1 with the same matches whatever the case. A tapped result then opens UniversityListActivity.
 * The second test turns the network off and checks that typing warns with one dialog, clears the
 * field and leaves the list alone.
 */
package com.example.univerlist_android_new.browse

import android.app.AlertDialog
import android.content.DialogInterface
import android.net.ConnectivityManager
import android.view.View
import android.widget.EditText
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.example.univerlist_android_new.Constants
import com.example.univerlist_android_new.MainActivity
import com.example.univerlist_android_new.R
import com.example.univerlist_android_new.TestServer
import com.example.univerlist_android_new.UniversityListActivity
import com.example.univerlist_android_new.view.department.DepartmentListActivity
import com.example.univerlist_android_new.waitUntil
import kotlinx.coroutines.Job
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class DepartmentListTest {

    @Before
    fun server() {
        // Read only to get the test server ready before any activity is built.
        TestServer.server
    }

    @Test
    fun homeDepartmentsPageNarrowByNameAndOpenTheirUniversities() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.home_departments_all).performClick()
        val list = open<DepartmentListActivity>(started(main))
        val grid = list.findViewById<RecyclerView>(R.id.rv_department_list)
        // Any active child of the scope's job counts as a request in flight; finished or cancelled
        // ones do not.
        fun loading() = list.lifecycleScope.coroutineContext[Job]!!.children.any { it.isActive }
        waitUntil { grid.adapter!!.itemCount > 0 && !loading() }
        // The empty page 2 below shows that this one page of 64 is the whole list.
        val all = serverGet("programs-bound-disciplines/?page_size=64").names()
        assertEquals(all, grid.titles())

        // scrolled to the end, it asks for the next page, which is empty; at the end it asks no more
        grid.measure(View.MeasureSpec.makeMeasureSpec(grid.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(grid.height, View.MeasureSpec.EXACTLY))
        // With the measure call above, this lays the grid out at its current size so it has rows
        // to scroll and the scroll below can reach the end.
        grid.layout(grid.left, grid.top, grid.right, grid.bottom)
        grid.scrollBy(0, 100000)
        // The page number moves to 2 within the scroll itself, before the request answers.
        assertEquals(2, list.currentPage)
        grid.scrollBy(0, -10)
        grid.scrollBy(0, 10)                        // more scrolling while page 2 is on its way asks for nothing
        assertEquals(2, list.currentPage)
        // After page 2 answers empty, scrolling at the end again must leave the page at 2 with
        // nothing loading.
        waitUntil { !loading() }
        grid.scrollBy(0, -10)
        grid.scrollBy(0, 10)
        assertEquals(2, list.currentPage)
        assertEquals(false, loading())
        assertEquals(all, grid.titles())

        // a typed name restarts at page one with the server's matches, whatever the case
        val search = list.findViewById<EditText>(R.id.toolbar_university_list_search)
        val engineering = serverGet("programs-bound-disciplines/?page_size=64&name=engineering").names()
        for (typed in listOf("engineering", "ENGINEERING")) {
            search.setText(typed)
            waitUntil { !loading() }
            assertEquals(typed, engineering, grid.titles())
        }
        // After a search the page count is back at 1.
        assertEquals(1, list.currentPage)

        val software = grid.titles().indexOf("Software Engineering")
        grid.rows()[software].tap()
        val universities = started(list)
        assertEquals(UniversityListActivity::class.java.name, universities.component!!.className)
        // The extra must be the pk of the first result of the server's name search for "software".
        assertEquals(serverGet("programs-bound-disciplines/?page_size=64&name=software")["results"].asJsonArray[0].asJsonObject["pk"].asInt,
            universities.extras!!.getInt(Constants.UNIVERSITY_DETAIL_BY_DEP))

        search.setText("")
        waitUntil { !loading() }
        // Clearing the text shows the full list again.
        assertEquals(all, grid.titles())
    }

    @Test
    fun typingOfflineWarnsOnceClearsTheSearchAndKeepsTheList() {
        val list = Robolectric.buildActivity(DepartmentListActivity::class.java).setup().get()
        val grid = list.findViewById<RecyclerView>(R.id.rv_department_list)
        fun loading() = list.lifecycleScope.coroutineContext[Job]!!.children.any { it.isActive }
        waitUntil { grid.adapter!!.itemCount > 0 && !loading() }
        val shown = grid.titles()

        // From here the shadow reports no active default network.
        shadowOf(list.getSystemService(ConnectivityManager::class.java)).setDefaultNetworkActive(false)
        val search = list.findViewById<EditText>(R.id.toolbar_university_list_search)
        search.setText("law")
        // No waiting: the warning is shown within setText.
        val warning = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertTrue(warning.isShowing)
        assertEquals(list.getString(R.string.no_internet_connection), shadowOf(warning).message.toString())
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { !warning.isShowing }
        // Confirming the warning empties the search field.
        assertEquals("", search.text.toString())

        search.setText("law")
        // The latest dialog is still the same object, so the second attempt created no new
        // warning.
        assertSame(warning, ShadowAlertDialog.getLatestAlertDialog())
        assertEquals(false, loading())
        assertEquals(shown, grid.titles())
    }
}
