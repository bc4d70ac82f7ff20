/*
 * Shows the detail screen for one country. It reads a country id from the launching Intent and
 * asks CountryDetailPresenter for that country. When the country arrives in onGetCountryDetail,
 * that callback requests the country's universities, disciplines and provinces, and each list
 * comes back in its own callback and goes to its own adapter. Taps on list items and see-all links
 * open other activities, passing ids as Intent extras. Countly lifecycle hooks and one Firebase
 * event record usage.
 */
package com.example.univerlist_android_new.view.country.countrydetail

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
import com.example.univerlist_android_new.model.country.Country
import com.example.univerlist_android_new.model.discipline.DisciplineDetail
import com.example.univerlist_android_new.model.province.Province
import com.example.univerlist_android_new.model.university.University
import com.example.univerlist_android_new.view.compare.CompareActivity
import com.example.univerlist_android_new.view.country.CountryDisciplineAdapter
import com.example.univerlist_android_new.view.country.CountryProvinceAdapter
import com.example.univerlist_android_new.view.country.CountryUniversitydapter
import com.example.univerlist_android_new.view.country.city.CityListActivity
import com.example.univerlist_android_new.view.country.city.citydetail.CityDetailActivity
import com.example.univerlist_android_new.view.discipline.DisciplineListActivity
import com.example.univerlist_android_new.view.universityDetail.UniversityDetailActivity
import com.google.firebase.analytics.FirebaseAnalytics

import ly.count.android.sdk.Countly

import me.zhanghai.android.materialratingbar.MaterialRatingBar

/**
 * The presenter is given this activity in both constructor arguments, and it reports results
 * through the CountryDetailView callbacks below.
 */
class CountryDetailActivity : BaseActivity(), CountryDetailView{


    /**
     * These views and the see-all and rating views further down are looked up only in
     * onGetCountryDetail. Touching them before the country has arrived throws
     * UninitializedPropertyAccessException.
     */
    lateinit var relativeThird:RelativeLayout
    lateinit var relativeFourth:RelativeLayout
    lateinit var relativeFifth:RelativeLayout
    lateinit var textSeeMore:TextView
    lateinit var textSeeLess:TextView
    lateinit var countryUniRecyclerView: RecyclerView
    lateinit var countryDisciplineRecyclerView:RecyclerView
    lateinit var countryProvinceRecyclerView:RecyclerView

    /**
     * Holds the country id under Constants.COUNTRY_PK, set once in onCreate.
     */
    private val detailBundle = Bundle()
    private lateinit var presenter: CountryDetailPresenter
    lateinit var toolbar: Toolbar
    lateinit var country:Country
    lateinit var university: University
    lateinit var compare_universities_button:Button
    /**
     * Stays 0 when the Intent carries no extras or no COUNTRY_DETAIL key, because Bundle.getInt
     * returns 0 for a missing key. Id 0 is then what gets requested.
     */
    private var country_id:Int = 0
    /**
     * The three adapters are built with the activity, so they already exist when the list
     * callbacks hand them data.
     */
    private val countryUniAdapter = CountryUniversitydapter()
    private val countryDisciplineAdapter = CountryDisciplineAdapter()
    private val countryProvinceAdapter = CountryProvinceAdapter()

    lateinit var seeAllUniversities: TextView
    lateinit var seeAllProvinces: TextView
    lateinit var seeAllDisciplines:TextView
    lateinit var ratingAir: MaterialRatingBar
    lateinit var ratingAirAvg: MaterialRatingBar
    lateinit var ratingLifeFee: MaterialRatingBar
    lateinit var ratingLifeFeeAvg: MaterialRatingBar
    lateinit var ratingLifeHealthService: MaterialRatingBar
    lateinit var ratingSecurityAvg: MaterialRatingBar
    lateinit var ratingPollution: MaterialRatingBar
    lateinit var ratingInternetAvg: MaterialRatingBar
    lateinit var ratingPurchasePower: MaterialRatingBar
    lateinit var ratingLifeQuality: MaterialRatingBar
    lateinit var linearStats:LinearLayout
    lateinit var statsHeader:RelativeLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_country_detail)
        Countly.onCreate(this)
        // Must be created before getCountryDetail is called further down.
        presenter = CountryDetailPresenter(this , this)
        toolbar = findViewById(R.id.toolbar_country_detail)



        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        // The toolbar's up arrow behaves the same as the system back button.
        toolbar.setNavigationOnClickListener{
            onBackPressed()
        }





        // extras can be null, in which case country_id keeps its default of 0.
        val extras = intent.extras
        extras?.let {
            country_id = it.getInt(Constants.COUNTRY_DETAIL)
        }
        // The reply arrives in onGetCountryDetail, which then starts the three list requests.
        presenter.getCountryDetail(country_id)
        detailBundle.putInt(Constants.COUNTRY_PK, country_id)
        compare_universities_button = findViewById(R.id.compare_universities_button)
        compare_universities_button.setOnClickListener{
            val intent = Intent(this, CompareActivity::class.java)
            startActivity(intent)
        }
        // Must be set here because onGetCountryDetail logs an event through it.
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)

        // A two-column grid, used only for the discipline list below.
        val mLayoutManager1 = GridLayoutManager(this,2)
        countryUniRecyclerView = findViewById(R.id.rv_university_country)
        // Universities scroll horizontally in a single row.
        countryUniRecyclerView.layoutManager = LinearLayoutManager(this.applicationContext, LinearLayoutManager.HORIZONTAL, false)
        countryUniRecyclerView.adapter = countryUniAdapter
        countryUniAdapter.setOnUniversityClickListener(object : CountryUniversitydapter.OnUniversityClickListener{
            override fun onClick(university: University) {
                val intent = Intent(this@CountryDetailActivity, UniversityDetailActivity::class.java)
                // Only the university's pk is passed; the detail screen works from that id.
                intent.putExtra(Constants.UNIVERSITY_DETAIL , university.pk)
                startActivity(intent)
            }

        })

        countryDisciplineRecyclerView = findViewById(R.id.rv_discipline_country)
        countryDisciplineRecyclerView.layoutManager = mLayoutManager1
        countryDisciplineRecyclerView.adapter = countryDisciplineAdapter
        countryDisciplineAdapter.setOnDisciplineClickListener(object : CountryDisciplineAdapter.OnDisciplineClickListener{
            override fun onClick(discipline: DisciplineDetail) {
                val intent = Intent(this@CountryDetailActivity, CountryDisciplineUniActivity::class.java)
                intent.putExtra(Constants.DISCIPLINE_DETAIL , discipline.pk)
                // The target screen receives both the discipline pk and this country's id.
                intent.putExtra(Constants.UNIVERSITY_DISCIPLINE_COUNTRY, country_id)
                startActivity(intent)
            }
        })

        countryProvinceRecyclerView = findViewById(R.id.country_province_list)
        countryProvinceRecyclerView.layoutManager = LinearLayoutManager(this.applicationContext, LinearLayoutManager.HORIZONTAL, false)
        countryProvinceRecyclerView.adapter = countryProvinceAdapter
        countryProvinceAdapter.setOnProvinceClickListener(object : CountryProvinceAdapter.OnProvinceClickListener{
            override fun onClick(province: Province) {
                // A province tap opens CityDetailActivity, keyed by the province pk under
                // PROVINCE_DETAIL.
                val intent = Intent(this@CountryDetailActivity, CityDetailActivity::class.java)
                intent.putExtra(Constants.PROVINCE_DETAIL, province.pk)
                startActivity(intent)
            }
        })

    }

    /**
     * Chooses the field list sent with the university request: a locale language of "tr" sends
     * "country_detail_tr,tier", and any other language sends "country_detail_en,tier". Every
     * country.pk!! in this method throws if pk is null.
     */
    override fun onGetCountryDetail(country: Country) {
        if(loc.language=="tr") {
            presenter.getUniversityCountry(country.pk!!,"country_detail_tr,tier")
        }else{
            presenter.getUniversityCountry(country.pk!!,"country_detail_en,tier")

        }
        presenter.getDisciplineCountry(country.pk!!)
        presenter.getProvinceCountry(country.pk!!)
        // These views are looked up here rather than in onCreate, so they are only bound once a
        // country has been delivered.
        seeAllUniversities = findViewById(R.id.country_uni_all)
        seeAllProvinces = findViewById(R.id.country_cities_all)
        seeAllDisciplines = findViewById(R.id.country_disciplines_all)

        relativeThird = findViewById(R.id.relative_third)
        relativeFourth = findViewById(R.id.relative_fourth)
        relativeFifth = findViewById(R.id.relative_fifth)
        textSeeMore = findViewById(R.id.country_show_more)
        textSeeLess = findViewById(R.id.country_show_less)
        // Logs "seenCountryDetail" with the country's name as a parameter.
        val bundle = Bundle()
        bundle.putString("country_name", country.name)
        firebaseAnalytics.logEvent("seenCountryDetail", bundle)


        // See-more and see-less switch three extra rows together. Each link hides itself and shows
        // the other, so only one of them is visible at a time.
        textSeeMore.setOnClickListener{
            relativeThird.show()
            relativeFourth.show()
            relativeFifth.show()
            textSeeLess.show()
            textSeeMore.gone()
        }

        textSeeLess.setOnClickListener{
            relativeThird.gone()
            relativeFourth.gone()
            relativeFifth.gone()
            textSeeLess.gone()
            textSeeMore.show()
        }

        // The names of these rating bars do not always match the fields they show: the health and
        // life-quality bars are filled from pollution, as the lines below show.
        ratingAir = findViewById(R.id.ratingbar_comment)
        ratingAirAvg = findViewById(R.id.ratingbar_comment_air_avg)
        ratingLifeFee = findViewById(R.id.ratingbar_life)
        ratingLifeFeeAvg = findViewById(R.id.ratingbar_life_fee)
        ratingLifeHealthService = findViewById(R.id.ratingbar_health)
        ratingInternetAvg = findViewById(R.id.ratingbar_internet)
        ratingPollution = findViewById(R.id.ratingbar_pollution)
        ratingPurchasePower = findViewById(R.id.ratingbar_purchase)
        ratingLifeQuality = findViewById(R.id.ratingbar_life_quality)
        ratingSecurityAvg = findViewById(R.id.ratingbar_security)
        linearStats = findViewById(R.id.linear_country_stats)
        statsHeader = findViewById(R.id.layout_uni_country_stat)

        // A zero air score means the country has no stats; hide the stats section
        if(country.air_score_avg!=0.0){
            // Each score is a Double converted to Float for the bar, so 3.5 becomes 3.5f.
            ratingAir.rating = country.air_score_avg!!.toFloat()
            ratingAirAvg.rating = country.air_score_avg!!.toFloat()
            ratingLifeFee.rating = country.cost_score_avg!!.toFloat()
            ratingLifeFeeAvg.rating = country.cost_score_avg!!.toFloat()
            ratingLifeHealthService.rating = country.pollution!!.toFloat()
            ratingInternetAvg.rating = country.internet_score_avg!!.toFloat()
            ratingPollution.rating = country.pollution!!.toFloat()
            ratingPurchasePower.rating = country.purchasing_power!!.toFloat()
            ratingLifeQuality.rating = country.pollution!!.toFloat()
            ratingSecurityAvg.rating = country.safety_score_avg!!.toFloat()
            }else{
            // Both the stats block and its header are hidden, so no empty heading is left on
            // screen.
            linearStats.gone()
            statsHeader.gone()

            }

        // Each see-all link sends the same country pk, but under a key specific to its target
        // screen (DISCIPLINE_DETAIL_BY_COUNTRY, UNIVERSITY_DETAIL_BY_COUNTRY, PROVINCE_LIST).
        seeAllDisciplines.setOnClickListener{
            val intent= Intent(this, DisciplineListActivity::class.java)
            intent.putExtra(Constants.DISCIPLINE_DETAIL_BY_COUNTRY , country.pk!!)
            startActivity(intent)
        }

        seeAllUniversities.setOnClickListener{
            val intent = Intent(this, UniversityListActivity::class.java)
            intent.putExtra(Constants.UNIVERSITY_DETAIL_BY_COUNTRY , country.pk!!)
            startActivity(intent)
        }

        seeAllProvinces.setOnClickListener{
            val intent = Intent(this, CityListActivity::class.java)
            intent.putExtra(Constants.PROVINCE_LIST , country.pk!!)
            startActivity(intent)
        }

    }

    /**
     * Each list callback updates only its own adapter, so the three replies can arrive in any
     * order.
     */
    override fun onGetUniversityCountryDetail(list: List<University>) {
        countryUniAdapter.setList(list)
    }

    override fun onGetDisciplineCountryDetail(list: List<DisciplineDetail>) {
        countryDisciplineAdapter.setList(list)
    }

    override fun onGetProvinceCountryDetail(list: List<Province>) {
        countryProvinceAdapter.setList(list)
    }

    /**
     * Countly session tracking follows the activity's visible lifetime, starting in onStart and
     * stopping in onStop.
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
     * Forwards configuration changes such as rotation or a locale change to Countly.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        Countly.sharedInstance().onConfigurationChanged(newConfig)
    }
}
