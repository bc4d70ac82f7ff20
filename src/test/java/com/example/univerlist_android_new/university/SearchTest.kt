/*
 * Tests the search screen's name search, degree toggles, country and discipline filters, and the
 * opening of a result. Each expected list comes from serverSearch with the same query the screen
 * should send, and the rows shown are compared with it by first column and order. The choose
 * helper drives a filter dialog: it opens the dialog, waits for rows, ticks one by name and
 * applies. Row reuse is tested by binding a holder to another position with rebind, for both score
 * visibility and checkbox ticks.
 */
package com.example.univerlist_android_new.university

import android.app.Dialog
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.univerlist_android_new.Constants
import com.example.univerlist_android_new.R
import com.example.univerlist_android_new.TestServer
import com.example.univerlist_android_new.view.search.SearchActivity
import com.example.univerlist_android_new.view.universityDetail.UniversityDetailActivity
import com.example.univerlist_android_new.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SearchTest {

    @Before
    fun server() {
        // Touching the property forces TestServer to initialize before any activity starts.
        TestServer.server
    }

    private fun SearchActivity.results() = findViewById<RecyclerView>(R.id.rv_search)

    /** Waits until the results list shows [names], in that order, and returns its rows. */
    private fun SearchActivity.waitFor(names: List<String>): List<List<String>> {
        // Checking the names as well as the count means that a stale list of the same length from
        // an earlier query cannot pass.
        waitUntil { results().adapter!!.itemCount == names.size && rows(results()).map { it[0] } == names }
        return rows(results())
    }

    /** Opens a filter dialog, ticks the row named [name] once the list has come and applies it. */
    private fun SearchActivity.choose(button: Int, list: Int, apply: Int, name: String) {
        findViewById<View>(button).performClick()
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        // The filter's rows load after the dialog opens, so the helper waits until the list has
        // any row.
        val rows = dialog.findViewById<RecyclerView>(list)
        waitUntil { rows.adapter!!.itemCount > 0 }
        // Rows are matched by any cell containing the name; with no match the index is -1, and the
        // holder lookup below fails with a null.
        val row = rows(rows).indexOfFirst { it.contains(name) }
        rows.findViewHolderForAdapterPosition(row)!!.itemView.findViewById<CheckBox>(R.id.checkbox).performClick()
        // The filter is sent only when the dialog's apply button is tapped, not when a box is
        // ticked.
        dialog.findViewById<View>(apply).performClick()
    }

    @Test
    fun nameDegreeCountryAndDisciplineEachListWhatTheServerHasAndATapOpensTheUniversity() {
        val search = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        search.findViewById<EditText>(R.id.et_search).setText("London")
        val london = search.waitFor(serverSearch("""{"q":"london"}"""))
        // "London" gives nine results, with the top result's row showing its name, city and score.
        assertEquals(9, london.size)
        assertEquals(listOf("Imperial College London", "London", "9.1"), london.first())
        val hidden = search.results().findViewHolderForAdapterPosition(8)!!
        // The ninth row, at position 8, shows no score block.
        assertEquals(View.GONE, hidden.itemView.findViewById<View>(R.id.ul_score_list).visibility)
        // that row's holder bound to the first row shows its score again
        search.results().adapter!!.rebind(hidden, 0)
        assertEquals(View.VISIBLE, hidden.itemView.findViewById<View>(R.id.ul_score_list).visibility)

        search.findViewById<View>(R.id.search_online).performClick()
        val online = serverSearch("""{"has_online":"true"}""")
        search.waitFor(online)
        // unchecking one degree keeps the one still checked in each of the requests it sends
        search.findViewById<View>(R.id.search_bachelor).performClick()
        search.waitFor(serverSearch("""{"has_bachelor":"true","has_online":"true"}"""))
        var answers = 0
        // The observer counts full data changes from here on, one for each answer the list takes.
        search.results().adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() { answers++ }
        })
        search.findViewById<View>(R.id.search_bachelor).performClick()
        // The list is read only after three data changes, so it reflects the answers to the
        // requests this untick sends.
        waitUntil { answers >= 3 }
        // With bachelor unticked, the results are the online-only results again.
        assertEquals(online, rows(search.results()).map { it[0] })
        // Online is unticked so that the country filter below runs on its own.
        search.findViewById<View>(R.id.search_online).performClick()

        search.choose(R.id.search_countries, R.id.rv_search_countries, R.id.apply_button_country, "Germany")
        val germany = search.waitFor(serverSearch("""{"countries":[221]}"""))
        assertEquals(5, germany.size)

        // Law's pk is read from the server's programme list so that the expected query uses the
        // same id.
        val law = results(serverGet("programs/")).first { it.asJsonObject["name"].asString == "Law" }.asJsonObject["pk"].asInt
        search.choose(R.id.search_discipline, R.id.rv_search_discipline, R.id.apply_button_discipline, "Law")
        search.waitFor(serverSearch("""{"disciplines":[$law]}"""))

        search.results().findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The tap is recorded as an intent; its pk must name the first university of the Law
        // search.
        val detail = shadowOf(search).nextStartedActivity
        assertEquals(UniversityDetailActivity::class.java.name, detail.component!!.className)
        assertEquals(serverSearch("""{"disciplines":[$law]}""").first(),
            serverGet("university/${detail.getIntExtra(Constants.UNIVERSITY_DETAIL, -1)}").asJsonObject["name"].asString)
    }

    /** Binds [holder] to [position] as a RecyclerView does when it reuses a row. */
    @Suppress("UNCHECKED_CAST")
    private fun RecyclerView.Adapter<*>.rebind(holder: RecyclerView.ViewHolder, position: Int) =
        (this as RecyclerView.Adapter<RecyclerView.ViewHolder>).bindViewHolder(holder, position)

    @Test
    fun aTickedCountryOrDisciplineRowReusedForAnotherShowsThatOnesOwnTick() {
        val search = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        for ((button, list) in listOf(R.id.search_countries to R.id.rv_search_countries, R.id.search_discipline to R.id.rv_search_discipline)) {
            search.findViewById<View>(button).performClick()
            val rows = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(list)
            // Two rows are needed, so the holder can be bound to a row other than the one ticked.
            waitUntil { rows.adapter!!.itemCount > 1 }
            // The result is dropped; the call is made only for the layout it does on the list, so
            // a holder exists for position 0.
            rows(rows)
            val holder = rows.findViewHolderForAdapterPosition(0)!!
            val box = holder.itemView.findViewById<CheckBox>(R.id.checkbox)
            box.performClick()
            rows.adapter!!.rebind(holder, 1)
            // Row 1 was never ticked, so the reused checkbox must show it unticked; ticks are kept
            // per row, not per view.
            assertEquals(false, box.isChecked)
            rows.adapter!!.rebind(holder, 0)
            assertEquals(true, box.isChecked)
        }
    }

    @Test
    fun aNameThatMatchesNothingShowsTheCodesMessage() {
        val search = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        search.findViewById<EditText>(R.id.et_search).setText("Hogwarts")
        // The message view appears once the empty answer has come.
        waitUntil { search.findViewById<View>(R.id.search_noneMatch).visibility == View.VISIBLE }
        assertEquals("Nothing matched your search", search.findViewById<TextView>(R.id.search_noneMatch).text.toString())
        assertEquals(0, search.results().adapter!!.itemCount)
    }
}
