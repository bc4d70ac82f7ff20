/*
 * Checks a country's city list and a city's detail screen against the test server.
 * CityListActivity starts on one page of cities plus a loading row, and fills in the second page
 * when scrolled to the end. A tapped city opens CityDetailActivity, whose universities,
 * disciplines and ratings are compared with the server's answers for the same pk. Rows are read
 * and tapped through the shared helpers, which bind fresh views from each adapter.
 */
package com.example.univerlist_android_new.browse

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.example.univerlist_android_new.Constants
import com.example.univerlist_android_new.R
import com.example.univerlist_android_new.TestServer
import com.example.univerlist_android_new.view.country.city.CityListActivity
import com.example.univerlist_android_new.view.country.city.citydetail.CityDetailActivity
import com.example.univerlist_android_new.view.country.city.citydetail.CityDisciplineUniActivity
import com.example.univerlist_android_new.waitUntil
import me.zhanghai.android.materialratingbar.MaterialRatingBar
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CityTest {

    @Before
    fun server() {
        // Read only to get the test server ready before any activity is built.
        TestServer.server
    }

    @Test
    fun aCountrysCitiesPageAndACityShowsItsRatingsAndUniversities() {
        // as the United States profile's "see all" cities starts it
        val intent = Intent(RuntimeEnvironment.getApplication(), CityListActivity::class.java)
            .putExtra(Constants.PROVINCE_LIST, 220)
        val list = Robolectric.buildActivity(CityListActivity::class.java, intent).setup().get()
        val cities = list.findViewById<RecyclerView>(R.id.rv_city_list)
        waitUntil { cities.adapter!!.itemCount > 0 }
        // The expected order is the server's page 1 followed by page 2.
        val all = serverGet("province/?country=220").names() + serverGet("province/?country=220&page=2").names()
        // The loading row shows no text, so its title is null.
        assertEquals(all.take(8) + null, cities.titles())  // the first page of 8 and a loading row

        cities.scrollBy(0, 10000)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // More than nine items means something beyond the first eight and the loading row has
        // arrived.
        waitUntil { cities.adapter!!.itemCount > 9 }
        assertEquals(all, cities.titles())
        assertEquals(true, list.islastpage)

        // Indexing rows by the order of all relies on the equality just checked.
        cities.rows()[all.indexOf("California")].tap()
        val city = open<CityDetailActivity>(started(list))
        val universities = city.findViewById<RecyclerView>(R.id.rv_university_city)
        val disciplines = city.findViewById<RecyclerView>(R.id.rv_discipline_city)
        waitUntil { universities.adapter!!.itemCount > 0 && disciplines.adapter!!.itemCount > 0 }
        assertEquals(serverGet("university/?province=7").names(), universities.titles())
        // Only the first four of the server's disciplines are shown.
        assertEquals(serverGet("programs/?province=7").names().take(4), disciplines.titles())

        val california = serverGet("province/7")
        fun bar(id: Int) = city.findViewById<MaterialRatingBar>(id).rating
        assertEquals(View.VISIBLE, city.findViewById<View>(R.id.layout_statistics).visibility)
        // The 0.051 tolerance lets a bar be off by up to about 0.05, so a score of 3.45 shown as
        // 3.5 still passes.
        assertEquals("health care", california["health_care"].asFloat, bar(R.id.ratingbar_health_city), 0.051f)
        assertEquals("quality of life", california["quality_of_life"].asFloat, bar(R.id.ratingbar_life_quality_city), 0.051f)
        assertEquals("cost of living", california["cost_score"].asFloat, bar(R.id.ratingbar_fee_purchase_city), 0.051f)

        disciplines.rows()[0].tap()
        val next = started(city)
        assertEquals(CityDisciplineUniActivity::class.java.name, next.component!!.className)
        // The discipline screen gets 7, the pk of the city opened, under UNIVERSITY_DISCIPLINE.
        assertEquals(7, next.extras!!.getInt(Constants.UNIVERSITY_DISCIPLINE))
    }
}
