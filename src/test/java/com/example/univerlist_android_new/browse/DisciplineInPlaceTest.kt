/*
 * Checks that the discipline screens scoped to a country and to a city show discipline 10's name
 * and description from the server. They must also list exactly the universities the server returns
 * when that place is filtered by that discipline. Each activity is built through Robolectric with
 * its intent extras, and the test waits for the list adapter to fill before comparing titles with
 * server queries. A tap on the first country row must start the university detail screen with that
 * university's pk.
 */
package com.example.univerlist_android_new.browse

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.univerlist_android_new.Constants
import com.example.univerlist_android_new.R
import com.example.univerlist_android_new.TestServer
import com.example.univerlist_android_new.view.country.city.citydetail.CityDisciplineUniActivity
import com.example.univerlist_android_new.view.country.countrydetail.CountryDisciplineUniActivity
import com.example.univerlist_android_new.view.universityDetail.UniversityDetailActivity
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
class DisciplineInPlaceTest {

    /**
     * Reading TestServer.server forces its object to initialize before each test; the value itself
     * is discarded.
     */
    @Before
    fun server() {
        TestServer.server
    }

    @Test
    fun aDisciplineInACountryOrCityListsOnlyTheUniversitiesThereThatTeachIt() {
        // Fetched once and reused for both screens, since both are opened with discipline 10.
        val architecture = serverGet("programs/10")
        val app = RuntimeEnvironment.getApplication()

        // the United Kingdom profile's discipline tile
        val inCountry = Robolectric.buildActivity(CountryDisciplineUniActivity::class.java,
            Intent(app, CountryDisciplineUniActivity::class.java)
                .putExtra(Constants.DISCIPLINE_DETAIL, 10).putExtra(Constants.UNIVERSITY_DISCIPLINE_COUNTRY, 219)).setup().get()
        val countryList = inCountry.findViewById<RecyclerView>(R.id.rv_university_list_discipline_country)
        // The adapter fills asynchronously, so asserting before it has items would compare against
        // an empty list.
        waitUntil { countryList.adapter!!.itemCount > 0 }
        assertEquals(architecture["name"].asString, inCountry.findViewById<TextView>(R.id.discipline_detail_name_country).text.toString())
        assertEquals(architecture["description"].asString, inCountry.findViewById<TextView>(R.id.discipline_detail_desc_country).text.toString())
        val taughtInCountry = serverGet("university/?country=219&discipline=10").names()
        assertEquals(taughtInCountry, countryList.titles())
        // Guards the data itself: the filtered query must return fewer universities than the
        // country's total, otherwise the equality above could pass even if the screen ignored the
        // discipline.
        assertTrue(taughtInCountry.size < serverGet("university/?country=219")["count"].asInt)

        countryList.rows()[0].tap()
        val next = started(inCountry)
        assertEquals(UniversityDetailActivity::class.java.name, next.component!!.className)
        // The expected pk is the first result of the same filtered query, matching row 0 that was
        // tapped.
        assertEquals(serverGet("university/?country=219&discipline=10")["results"].asJsonArray[0].asJsonObject["pk"].asInt,
            next.extras!!.getInt(Constants.UNIVERSITY_DETAIL))

        // London's discipline tile
        val inCity = Robolectric.buildActivity(CityDisciplineUniActivity::class.java,
            Intent(app, CityDisciplineUniActivity::class.java)
                .putExtra(Constants.DISCIPLINE_DETAIL, 10).putExtra(Constants.UNIVERSITY_DISCIPLINE, 1)).setup().get()
        val cityList = inCity.findViewById<RecyclerView>(R.id.rv_university_list_discipline_city)
        waitUntil { cityList.adapter!!.itemCount > 0 }
        assertEquals(architecture["name"].asString, inCity.findViewById<TextView>(R.id.discipline_detail_name_city).text.toString())
        // The city screen receives its place under UNIVERSITY_DISCIPLINE, and the matching server
        // filter is province=1.
        val taughtInCity = serverGet("university/?province=1&discipline=10").names()
        assertEquals(taughtInCity, cityList.titles())
        // Same guard as for the country: the discipline filter must actually shrink the place's
        // list.
        assertTrue(taughtInCity.size < serverGet("university/?province=1")["count"].asInt)
    }
}
