/*
 * Walks from the home screen's "all countries" link through the country list into a country
 * profile and checks each screen against the test server. It compares the list's names, the
 * profile's universities, first four disciplines and cities, its three rating bars, and the
 * intents its rows and "all cities" link start. A second test opens the profile for country 222
 * directly and expects both statistics sections hidden while its universities still list. Screens
 * are built from recorded intents with the shared open and started helpers, so no real navigation
 * runs.
 */
package com.example.univerlist_android_new.browse

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.example.univerlist_android_new.Constants
import com.example.univerlist_android_new.MainActivity
import com.example.univerlist_android_new.R
import com.example.univerlist_android_new.TestServer
import com.example.univerlist_android_new.view.country.city.CityListActivity
import com.example.univerlist_android_new.view.country.city.citydetail.CityDetailActivity
import com.example.univerlist_android_new.view.country.countrydetail.CountryDetailActivity
import com.example.univerlist_android_new.view.country.countrydetail.CountryDisciplineUniActivity
import com.example.univerlist_android_new.view.country.countrylist.CountryListActivity
import com.example.univerlist_android_new.waitUntil
import me.zhanghai.android.materialratingbar.MaterialRatingBar
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CountryTest {

    @Before
    fun server() {
        // Read only to get the test server ready before any activity is built.
        TestServer.server
    }

    @Test
    fun homeCountriesLeadToAProfileWithItsOwnUniversitiesDisciplinesAndCities() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.home_countries_all).performClick()
        val list = open<CountryListActivity>(started(main))
        val countries = list.findViewById<RecyclerView>(R.id.rv_country_list)
        waitUntil { countries.adapter!!.itemCount > 0 }
        // Both sides are sorted, so order is not checked; map { it!! } fails if any row, such as a
        // loading row, has no text.
        assertEquals(serverGet("country/?page_size=20").names().sorted(), countries.titles().map { it!! }.sorted())

        // titles() and rows() both bind rows in adapter order, so the index carries over.
        countries.rows()[countries.titles().indexOf("United States")].tap()
        val profile = open<CountryDetailActivity>(started(list))
        val universities = profile.findViewById<RecyclerView>(R.id.rv_university_country)
        val disciplines = profile.findViewById<RecyclerView>(R.id.rv_discipline_country)
        val cities = profile.findViewById<RecyclerView>(R.id.country_province_list)
        waitUntil { listOf(universities, disciplines, cities).all { it.adapter!!.itemCount > 0 } }
        // Universities must follow the server's order for the same ordering parameter.
        assertEquals(serverGet("university/?country=220&ordering=country_detail_en,tier").names(), universities.titles())
        assertEquals(serverGet("programs/?country=220").names().take(4), disciplines.titles())
        assertEquals(serverGet("province/?country=220").names(), cities.titles())

        val country = serverGet("country/220")
        fun bar(id: Int) = profile.findViewById<MaterialRatingBar>(id).rating
        assertEquals(View.VISIBLE, profile.findViewById<View>(R.id.linear_country_stats).visibility)
        // Each bar may differ from the server's score by at most 0.051.
        assertEquals("air quality", country["air_score_avg"].asFloat, bar(R.id.ratingbar_comment), 0.051f)
        assertEquals("cost of living", country["cost_score_avg"].asFloat, bar(R.id.ratingbar_life), 0.051f)
        assertEquals("purchasing power", country["purchasing_power"].asFloat, bar(R.id.ratingbar_purchase), 0.051f)

        cities.rows()[0].tap()
        // Only the target screen of a city tap is checked here, not its extras.
        assertEquals(CityDetailActivity::class.java.name, started(profile).component!!.className)
        disciplines.rows()[0].tap()
        val disciplineIntent = started(profile)
        assertEquals(CountryDisciplineUniActivity::class.java.name, disciplineIntent.component!!.className)
        // The discipline screen gets the pk of the server's first discipline for the country, and
        // the country pk under a separate key.
        assertEquals(serverGet("programs/?country=220")["results"].asJsonArray[0].asJsonObject["pk"].asInt,
            disciplineIntent.extras!!.getInt(Constants.DISCIPLINE_DETAIL))
        assertEquals(220, disciplineIntent.extras!!.getInt(Constants.UNIVERSITY_DISCIPLINE_COUNTRY))
        profile.findViewById<View>(R.id.country_cities_all).performClick()
        val cityList = started(profile)
        assertEquals(CityListActivity::class.java.name, cityList.component!!.className)
        // "All cities" passes 220 under PROVINCE_LIST, the same extra CityTest starts
        // CityListActivity with.
        assertEquals(220, cityList.extras!!.getInt(Constants.PROVINCE_LIST))
    }

    @Test
    fun aCountryWithoutRatingsHidesItsStatisticsButShowsItsUniversities() {
        val intent = Intent(RuntimeEnvironment.getApplication(), CountryDetailActivity::class.java)
            .putExtra(Constants.COUNTRY_DETAIL, 222)
        val profile = Robolectric.buildActivity(CountryDetailActivity::class.java, intent).setup().get()
        val universities = profile.findViewById<RecyclerView>(R.id.rv_university_country)
        waitUntil { universities.adapter!!.itemCount > 0 }
        // Checked once the universities have arrived, not in the state right after setup.
        assertEquals(View.GONE, profile.findViewById<View>(R.id.linear_country_stats).visibility)
        assertEquals(View.GONE, profile.findViewById<View>(R.id.layout_uni_country_stat).visibility)
        assertEquals(serverGet("university/?country=222&ordering=country_detail_en,tier").names(), universities.titles())
    }
}
