/*
 * Shows one city's details in three steps driven by presenter callbacks. onCreate reads the city
 * id from the intent, asks the presenter for the city and wires the two lists, the toolbar and the
 * compare button. onGetCityDetail then binds the statistics and see-all links, and requests the
 * city's universities and disciplines. Those arrive through onGetUniversityCityDetail and
 * onGetDisciplineCityDetail and go straight into their adapters. Item and link clicks open other
 * screens, passing ids as intent extras, and Countly is notified at each lifecycle step.
 */
package com.example.univerlist_android_new.view.country.city.citydetail

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.univerlist_android_new.BaseActivity
import com.example.univerlist_android_new.Constants
import com.example.univerlist_android_new.R
import com.example.univerlist_android_new.UniversityListActivity
import com.example.univerlist_android_new.gone
import com.example.univerlist_android_new.show
import com.example.univerlist_android_new.model.discipline.DisciplineDetail
import com.example.univerlist_android_new.model.province.Province
import com.example.univerlist_android_new.model.university.University
import com.example.univerlist_android_new.view.compare.CompareActivity
import com.example.univerlist_android_new.view.country.city.CityDetailPresenter
import com.example.univerlist_android_new.view.discipline.DisciplineListActivity
import com.example.univerlist_android_new.view.universityDetail.UniversityDetailActivity
import com.google.firebase.analytics.FirebaseAnalytics

import java.util.HashMap

import ly.count.android.sdk.Countly

import me.zhanghai.android.materialratingbar.MaterialRatingBar

class CityDetailActivity : BaseActivity(), CityDetailView {

    private val detailBundle = Bundle()
    lateinit var toolbar: Toolbar
    lateinit var compare_universities_button: Button
    lateinit var cityUniRecyclerView: RecyclerView
    lateinit var cityDisciplineRecyclerView: RecyclerView
    private lateinit var presenter: CityDetailPresenter
    /**
     * Both adapters are built with the activity, so they already exist when the presenter's list
     * callbacks call setList on them.
     */
    private var cityUniAdapter = CityUniversitydapter()
    private var cityDisciplineAdapter = CityDisciplineAdapter()
    /**
     * Stays 0 unless the launching intent supplies an id.
     */
    private var city_id = 0
    lateinit var university: University
    lateinit var province: Province
    lateinit var seeAllUniversities: TextView
    lateinit var seeAllDisciplines: TextView
    lateinit var ratingAir: MaterialRatingBar
    lateinit var ratingLifeFee: MaterialRatingBar
    lateinit var ratingLifeHealthService: MaterialRatingBar
    lateinit var ratingPollution: MaterialRatingBar
    lateinit var ratingPurchasePower: MaterialRatingBar
    lateinit var ratingLifeQuality: MaterialRatingBar
    lateinit var ratingFunScore: MaterialRatingBar
    lateinit var ratingInternet: MaterialRatingBar
    lateinit var ratingInternetSpeed: MaterialRatingBar
    lateinit var ratingFeePurchase: MaterialRatingBar
    lateinit var ratingSecurity: MaterialRatingBar
    lateinit var ratingTrafficTime: MaterialRatingBar
    lateinit var textTrafficCommuteTime: TextView
    lateinit var layoutStatistics: LinearLayout
    lateinit var statisticsHeader: RelativeLayout
    lateinit var textSeeMore: TextView
    lateinit var textSeeLess: TextView
    lateinit var relativeThird: RelativeLayout
    lateinit var relativeFourth: RelativeLayout
    lateinit var relativeFifth: RelativeLayout
    lateinit var relativeSixth: RelativeLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_city_detail)
        presenter = CityDetailPresenter(this, this)
        val mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        firebaseAnalytics = mFirebaseAnalytics
        Countly.onCreate(this)
        // The id is read under the PROVINCE_DETAIL key. If extras are null, city_id stays 0. If
        // the key is absent, getInt also returns 0. Either way, 0 is then sent to the presenter.
        intent.extras?.let {
            city_id = it.getInt(Constants.PROVINCE_DETAIL)
        }
        // Only this request is made here. The university and discipline requests wait for the city
        // result, because they use its pk.
        presenter.getCityDetail(city_id)
        detailBundle.putInt(Constants.CITY_PK, city_id)
        // The Countly event carries the raw id, so a missing extra is reported as cityID 0.
        val eventMap = HashMap<String, Any>()
        eventMap["cityID"] = city_id
        super.sendCountlyEvent("viewCityDetail", eventMap)
        compare_universities_button = findViewById(R.id.compare_universities_button)
        compare_universities_button.setOnClickListener {
            val compareIntent = Intent(this@CityDetailActivity, CompareActivity::class.java)
            startActivity(compareIntent)
        }
        cityUniRecyclerView = findViewById(R.id.rv_university_city)
        // A horizontal linear layout lets universities scroll sideways in a single row.
        cityUniRecyclerView.layoutManager = LinearLayoutManager(applicationContext, LinearLayoutManager.HORIZONTAL, false)
        cityUniRecyclerView.adapter = cityUniAdapter
        // A tapped university opens its detail screen, which is given only the university pk.
        cityUniAdapter.setOnUniversityClickListener(object : CityUniversitydapter.OnUniversityClickListener {
            override fun onClick(university: University) {
                val intent = Intent(this@CityDetailActivity, UniversityDetailActivity::class.java)
                intent.putExtra(Constants.UNIVERSITY_DETAIL, university.pk)
                startActivity(intent)
            }
        })
        // The discipline list uses a two-column grid, so items fill left to right, two per row.
        val layoutManager = GridLayoutManager(this, 2)
        cityDisciplineRecyclerView = findViewById(R.id.rv_discipline_city)
        cityDisciplineRecyclerView.layoutManager = layoutManager
        cityDisciplineRecyclerView.adapter = cityDisciplineAdapter
        cityDisciplineAdapter.setOnDisciplineClickListener(object : CityDisciplineAdapter.OnDisciplineClickListener {
            override fun onClick(discipline: DisciplineDetail) {
                // The target screen gets two ids: the discipline pk and the city id from the
                // intent, stored under the UNIVERSITY_DISCIPLINE key.
                val intent = Intent(this@CityDetailActivity, CityDisciplineUniActivity::class.java)
                intent.putExtra(Constants.DISCIPLINE_DETAIL, discipline.pk)
                intent.putExtra(Constants.UNIVERSITY_DISCIPLINE, city_id)
                startActivity(intent)
            }
        })
        toolbar = findViewById(R.id.toolbar_country_detail)
        setSupportActionBar(toolbar)
        // The toolbar becomes the action bar with its title hidden. Tapping its navigation icon
        // behaves like the back button.
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
        actionBar?.setHomeButtonEnabled(true)
        actionBar?.setDisplayShowTitleEnabled(false)
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
    }

    /**
     * Views and listeners are looked up here rather than in onCreate. A second callback finds the
     * same views again and replaces the earlier listeners.
     */
    override fun onGetCityDetail(province: Province) {
        seeAllDisciplines = findViewById(R.id.city_disciplines_all)
        seeAllUniversities = findViewById(R.id.city_universities_all)
        // Both see-all links read province.pk when they are clicked, so pk must be non-null by
        // then.
        seeAllUniversities.setOnClickListener {
            val intent = Intent(this@CityDetailActivity, UniversityListActivity::class.java)
            intent.putExtra(Constants.UNIVERSITY_DETAIL_BY_CITY, province.pk!!)
            startActivity(intent)
        }
        seeAllDisciplines.setOnClickListener {
            val intent = Intent(this@CityDetailActivity, DisciplineListActivity::class.java)
            intent.putExtra(Constants.DISCIPLINE_DETAIL_BY_CITY, province.pk!!)
            startActivity(intent)
        }
        ratingAir = findViewById(R.id.ratingbar_air_city)
        ratingLifeFee = findViewById(R.id.ratingbar_city_life_avg)
        ratingLifeHealthService = findViewById(R.id.ratingbar_health_city)
        ratingPollution = findViewById(R.id.ratingbar_pollution_city)
        ratingPurchasePower = findViewById(R.id.ratingbar_purchase_city)
        ratingLifeQuality = findViewById(R.id.ratingbar_life_quality_city)
        ratingFunScore = findViewById(R.id.ratingbar_fun_score)
        ratingInternet = findViewById(R.id.ratingbar_internet_city)
        ratingInternetSpeed = findViewById(R.id.ratingbar_internet_speed_city)
        ratingFeePurchase = findViewById(R.id.ratingbar_fee_purchase_city)
        ratingSecurity = findViewById(R.id.ratingbar_security_city)
        ratingTrafficTime = findViewById(R.id.ratingbar_traffic_time)
        layoutStatistics = findViewById(R.id.layout_statistics)
        statisticsHeader = findViewById(R.id.layout_uni_city_stat)
        relativeThird = findViewById(R.id.relative_third_city)
        relativeFourth = findViewById(R.id.relative_fourth_city)
        relativeFifth = findViewById(R.id.relative_fifth_city)
        relativeSixth = findViewById(R.id.relative_sixth_city)
        textSeeMore = findViewById(R.id.city_show_more)
        textSeeLess = findViewById(R.id.city_show_less)
        // The Firebase event is logged with the city name once per detail callback. It relies on
        // firebaseAnalytics having been set in onCreate.
        val bundle = Bundle()
        bundle.putString("city_detail", province.name)
        firebaseAnalytics.logEvent("seenCityDetail", bundle)
        // Show more reveals rows three to six and swaps itself for show less. Show less undoes
        // exactly those changes, so only one of the two texts is visible after either click.
        textSeeMore.setOnClickListener {
            relativeThird.show()
            relativeFourth.show()
            relativeFifth.show()
            relativeSixth.show()
            textSeeLess.show()
            textSeeMore.gone()
        }
        textSeeLess.setOnClickListener {
            relativeThird.gone()
            relativeFourth.gone()
            relativeFifth.gone()
            relativeSixth.gone()
            textSeeLess.gone()
            textSeeMore.show()
        }

        // air_score alone decides whether statistics are shown. When it is present, every other
        // score except internet_score is asserted non-null. A missing internet_score just leaves
        // that bar at its current rating.
        if (province.air_score != null) {
            ratingAir.rating = province.air_score!!.toFloat()
            ratingLifeFee.rating = province.quality_of_life!!.toFloat()
            ratingLifeHealthService.rating = province.health_care!!.toFloat()
            ratingPollution.rating = province.pollution!!.toFloat()
            ratingPurchasePower.rating = province.purchasing_power!!.toFloat()
            ratingLifeQuality.rating = province.quality_of_life!!.toFloat()
            ratingFunScore.rating = province.quality_of_life!!.toFloat()
            province.internet_score?.let {
                ratingInternet.rating = it.toFloat()
            }
            ratingInternetSpeed.rating = province.internet_speed!!.toFloat()
            ratingFeePurchase.rating = province.cost_score!!.toFloat()
            ratingSecurity.rating = province.safety_score!!.toFloat()
            ratingTrafficTime.rating = province.traffic_commute_time!!.toFloat()
        } else {
            layoutStatistics.gone()
            statisticsHeader.gone()
        }
        // The follow-up queries use province.pk from the response, not city_id from the intent.
        presenter.getUniversityCity(province.pk!!)
        presenter.getDisciplineCity(province.pk!!)
    }

    /**
     * The list is passed to the adapter as delivered; an empty list simply shows no universities.
     */
    override fun onGetUniversityCityDetail(list: List<University>) {
        cityUniAdapter.setList(list)
    }

    override fun onGetDisciplineCityDetail(list: List<DisciplineDetail>) {
        cityDisciplineAdapter.setList(list)
    }

    /**
     * Countly is started in onStart and stopped in onStop, so its session follows the activity's
     * visibility.
     */
    override fun onStart() {
        super.onStart()
        Countly.sharedInstance().onStart(this)
    }

    override fun onStop() {
        super.onStop()
        Countly.sharedInstance().onStop()
    }

    /**
     * The configuration change is passed to Countly after the framework has handled it.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        Countly.sharedInstance().onConfigurationChanged(newConfig)

    }
}
