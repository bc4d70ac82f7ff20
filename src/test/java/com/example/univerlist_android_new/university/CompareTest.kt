/*
 * Tests the compare screen, which fills two sides with a university's figures each, one per name
 * field. The pick helper types a name, waits for the server's matches to reach the field's
 * dropdown, and taps the first one the same way a tap on the list would. The figures are checked
 * against the server's university records. The better value on each row is marked green, and the
 * worse is marked red where a larger value is worse. A name with no match offers one placeholder
 * row, which fills nothing.
 */
package com.example.univerlist_android_new.university

import android.graphics.Color
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.ListPopupWindow
import android.widget.TextView
import com.example.univerlist_android_new.R
import com.example.univerlist_android_new.TestServer
import com.example.univerlist_android_new.view.compare.CompareActivity
import com.example.univerlist_android_new.waitUntil
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CompareTest {

    @Before
    fun server() {
        // Touching the property forces TestServer to initialize before the activity starts.
        TestServer.server
    }

    /** Types [name] into the field and, once the server's names are offered, taps the first one. */
    private fun pick(field: AutoCompleteTextView, name: String) {
        field.setText(name)
        // The first offer must start with the typed name, so offers left from an earlier search
        // are never tapped.
        waitUntil { field.adapter.count > 0 && field.adapter.getItem(0).toString().startsWith(name) }
        field.showDropDown()
        // AutoCompleteTextView keeps its dropdown in the private mPopup field; reflection reaches
        // the list so a row can be clicked as a tap would.
        val popup = AutoCompleteTextView::class.java.getDeclaredField("mPopup").apply { isAccessible = true }.get(field) as ListPopupWindow
        waitUntil { popup.listView!!.childCount > 0 }
        // performItemClick goes through the list's item click listener, which the field uses to
        // accept a suggestion.
        popup.listView!!.performItemClick(popup.listView!!.getChildAt(0), 0, 0)
    }

    private fun CompareActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun CompareActivity.color(id: Int) = findViewById<TextView>(id).currentTextColor
    /**
     * The label is taken to be the first child of the value's parent row; this holds only while
     * each value sits in a row that starts with its label.
     */
    private fun CompareActivity.label(id: Int) = ((findViewById<TextView>(id).parent as ViewGroup).getChildAt(0) as TextView).text.toString()

    @Test
    fun twoUniversitiesPickedByNameFillBothSidesAndTheBetterValueIsMarked() {
        val compare = Robolectric.buildActivity(CompareActivity::class.java).setup().get()
        val imperial = serverGet("university/1").asJsonObject  // after the start: it sets the currency
        val birkbeck = serverGet("university/9").asJsonObject
        pick(compare.findViewById(R.id.spinner_university_1), "Imperial College London")
        // Picking returns before the university's figures arrive, so each side waits for its own
        // figures.
        waitUntil { compare.text(R.id.tv_compare_total_student1).isNotEmpty() }
        pick(compare.findViewById(R.id.spinner_university_2), "Birkbeck")
        waitUntil { compare.text(R.id.tv_compare_total_student2).isNotEmpty() }

        for ((side, uni) in listOf(1 to imperial, 2 to birkbeck)) {
            val stat = uni.getAsJsonObject("stat")
            val ids = if (side == 1) listOf(R.id.tv_compare_total_student1, R.id.tv_compare_placement_rate1, R.id.tv_compare_average_tuition1)
                else listOf(R.id.tv_compare_total_student2, R.id.tv_compare_placement_rate2, R.id.tv_compare_average_tuition2)
            // Values are shown as the server holds them: placement_rate goes through
            // Double.toString, so a rate of 85 reads "85.0", and tuition reads as amount, space,
            // currency.
            assertEquals(listOf(stat["total_student"].asInt.toString(), stat["placement_rate"].asDouble.toString(),
                "${uni["average_tuition"].asString} ${uni["average_tuition_currency"].asString}"), ids.map { compare.text(it) })
        }
        assertEquals("Placement rate", compare.label(R.id.tv_compare_placement_rate1))
        assertEquals("Average tuition", compare.label(R.id.tv_compare_average_tuition1))

        // more students is better (green); a larger student expense ratio is worse (red)
        val (more, fewer) = if (imperial.stat("total_student") > birkbeck.stat("total_student"))
            R.id.tv_compare_total_student1 to R.id.tv_compare_total_student2 else R.id.tv_compare_total_student2 to R.id.tv_compare_total_student1
        assertEquals(Color.GREEN, compare.color(more))
        // The unmarked side has the layout's dark colour, not green.
        assertEquals(compare.getColor(R.color.ColorDark), compare.color(fewer))
        val dearer = if (imperial.stat("student_expence_ratio") > birkbeck.stat("student_expence_ratio"))
            R.id.tv_compare_student_expense1 else R.id.tv_compare_student_expense2
        assertEquals(Color.RED, compare.color(dearer))

        // a side picked again loses the mark it had: King's has more students than Birkbeck, Imperial fewer
        pick(compare.findViewById(R.id.spinner_university_1), "King's College London")
        // Each repick needs its own server answer, so the test waits for a colour change rather
        // than reading at once.
        waitUntil { compare.color(R.id.tv_compare_total_student1) == Color.GREEN }
        pick(compare.findViewById(R.id.spinner_university_1), "Imperial College London")
        waitUntil { compare.color(R.id.tv_compare_total_student2) == Color.GREEN }
        // With Imperial back on side 1, its total loses the green it had held.
        assertEquals(compare.getColor(R.color.ColorDark), compare.color(R.id.tv_compare_total_student1))
    }

    /**
     * Reading stats as Double lets whole-number and decimal fields compare the same way.
     */
    private fun JsonObject.stat(key: String) = getAsJsonObject("stat")[key].asDouble

    @Test
    fun aNameThatMatchesNothingOffersOnlyTheNothingMatchedRow() {
        val compare = Robolectric.buildActivity(CompareActivity::class.java).setup().get()
        val field = compare.findViewById<AutoCompleteTextView>(R.id.spinner_university_1)
        field.setText("Hogwarts")
        // Only a single row may be offered, and it must be the placeholder text.
        waitUntil { field.adapter.count == 1 && field.adapter.getItem(0) == "Nothing matched your search" }
        field.showDropDown()
        val popup = AutoCompleteTextView::class.java.getDeclaredField("mPopup").apply { isAccessible = true }.get(field) as ListPopupWindow
        waitUntil { popup.listView!!.childCount > 0 }
        popup.listView!!.performItemClick(popup.listView!!.getChildAt(0), 0, 0)
        // Tapping the placeholder leaves the field empty and fills no figures for side 1.
        assertEquals("", field.text.toString())
        assertEquals("", compare.text(R.id.tv_compare_total_student1))
    }
}
