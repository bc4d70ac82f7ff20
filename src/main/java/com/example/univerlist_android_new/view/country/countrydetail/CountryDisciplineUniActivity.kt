/*
 * Shows one discipline's name and description, plus a list of universities for a country and
 * discipline pair, fetched in two chained steps. onCreate reads the discipline and country ids
 * from the intent extras and requests the discipline detail. The detail callback fills the texts
 * and only then requests the universities, whose list goes into the adapter. Tapping a university
 * opens UniversityDetailActivity with that university's pk.
 */
package com.example.univerlist_android_new.view.country.countrydetail

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.univerlist_android_new.BaseActivity
import com.example.univerlist_android_new.Constants
import com.example.univerlist_android_new.R
import com.example.univerlist_android_new.model.discipline.DisciplineDetail
import com.example.univerlist_android_new.model.university.University
import com.example.univerlist_android_new.view.discipline.UniversityDisciplineAdapter
import com.example.univerlist_android_new.view.universityDetail.UniversityDetailActivity

class CountryDisciplineUniActivity:BaseActivity(), CountryDisciplineView {
    lateinit var disciplineUniRecyclerView:RecyclerView
    private var disciplineUniAdapter:UniversityDisciplineAdapter = UniversityDisciplineAdapter()
    private lateinit var presenter:CountryDisciplineUniPresenter
    /**
     * Both ids stay 0 when the intent lacks the extra, since Bundle.getInt defaults to 0, and that
     * 0 is then sent to the API.
     */
    private var discipline_id:Int = 0
    private val detailBundle = Bundle()
    private var country_id:Int = 0
    lateinit var disciplineDetail: DisciplineDetail
    lateinit var disciplineName:TextView
    lateinit var disciplineDescription:TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_country_discipline_uni)
        presenter = CountryDisciplineUniPresenter(this, this)

        // The TextViews must be found before any detail callback can write to them.
        initViews()
        intent.extras?.let {
            discipline_id = it.getInt(Constants.DISCIPLINE_DETAIL)
        }
        presenter.getDisciplineDetailUni(discipline_id)
        detailBundle.putInt(Constants.DISCIPLINE_PK, discipline_id)

        // country_id is read after the detail request is enqueued. This works because Retrofit
        // delivers the callback later on the main thread, after onCreate has returned.
        intent.extras?.let {
            country_id = it.getInt(Constants.UNIVERSITY_DISCIPLINE_COUNTRY)
        }

        disciplineUniRecyclerView = findViewById(R.id.rv_university_list_discipline_country)
        disciplineUniRecyclerView.layoutManager = LinearLayoutManager(applicationContext, RecyclerView.VERTICAL, false)
        disciplineUniRecyclerView.adapter = disciplineUniAdapter

        disciplineUniAdapter.setOnDisciplineClickListener(object :UniversityDisciplineAdapter.OnDisciplineClickListener{
            override fun onClick(university: University) {
                val intent = Intent(this@CountryDisciplineUniActivity, UniversityDetailActivity::class.java)
                intent.putExtra(Constants.UNIVERSITY_DETAIL, university.pk)
                startActivity(intent)
            }
        })
    }

    fun initViews(){
        disciplineName = findViewById(R.id.discipline_detail_name_country)
        disciplineDescription = findViewById(R.id.discipline_detail_desc_country)
    }

    override fun onGetDisciplineDetail(disciplineDetail: DisciplineDetail) {
        this.disciplineDetail = disciplineDetail
        disciplineName.text = disciplineDetail.name
        disciplineDescription.text = disciplineDetail.description
        // The university request starts only from here, so it follows a successful detail
        // response, and a failed detail request leaves the list empty. country_id goes in as pk
        // and discipline_id as id.
        presenter.getUniversityCity(country_id, discipline_id)
    }

    override fun onGetUniversityCityDetail(list: List<University>) {
        disciplineUniAdapter.setList(list)
    }
}
