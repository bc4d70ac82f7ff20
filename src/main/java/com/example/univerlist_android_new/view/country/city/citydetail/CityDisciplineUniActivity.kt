/*
 * Loads a discipline by id, shows its name and description, then lists the universities for a city
 * and that discipline. Tapping a university opens UniversityDetailActivity with its pk. Both ids
 * come from intent extras. Only the discipline callback, onGetDisciplineDetail, starts the
 * university request, and that request uses the city_id read in onCreate.
 */
package com.example.univerlist_android_new.view.country.city.citydetail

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

class CityDisciplineUniActivity : BaseActivity(), CityDisciplineView {
    lateinit var disciplineUniRecyclerView: RecyclerView
    lateinit var disciplineDetail: DisciplineDetail
    lateinit var disciplineName: TextView
    lateinit var disciplineDescription: TextView
    private val disciplineUniAdapter = UniversityDisciplineAdapter()
    private lateinit var presenter: CityDisciplineUniPresenter
     private val detailBundle = Bundle()

    /**
     * Both ids stay 0 when the extra is missing, and Bundle.getInt also returns 0 for an absent
     * key, so 0 is what gets sent to the API in that case.
     */
    private var discipline_id = 0
    private var city_id = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_city_discipline_uni)

        // The activity serves as both the view and the Context for the presenter.
        presenter = CityDisciplineUniPresenter(this , this@CityDisciplineUniActivity)

        // Must run before the discipline request, because its response writes into disciplineName
        // and disciplineDescription.
        initViews()

        intent.extras?.getInt(Constants.DISCIPLINE_DETAIL)?.let {
            discipline_id = it
        }

        presenter.getDisciplineDetailUni(discipline_id)

        detailBundle.putInt(Constants.DISCIPLINE_PK, discipline_id)

        intent.extras?.getInt(Constants.UNIVERSITY_DISCIPLINE)?.let {
            city_id = it
        }

        disciplineUniRecyclerView = findViewById(R.id.rv_university_list_discipline_city)
        disciplineUniRecyclerView.layoutManager =
            LinearLayoutManager(applicationContext, LinearLayoutManager.VERTICAL, false)
        disciplineUniRecyclerView.adapter = disciplineUniAdapter

        // The university list is built here, in the activity, and passed on as the pk extra, not
        // as the whole object.
        disciplineUniAdapter.setOnDisciplineClickListener(object :
            UniversityDisciplineAdapter.OnDisciplineClickListener {
            override fun onClick(university: University) {
                val intent:Intent = Intent(this@CityDisciplineUniActivity, UniversityDetailActivity ::class.java)
                intent.putExtra(Constants.UNIVERSITY_DETAIL,university.pk)
                startActivity(intent)
            }
        })

    }

    fun initViews() {
        disciplineName = findViewById(R.id.discipline_detail_name_city)
        disciplineDescription = findViewById(R.id.discipline_detail_desc_city)
    }



    /**
     * This is the second step of the chain. It stores the discipline, fills in the header text,
     * then requests universities using city_id and discipline_id, in that order.
     */
    override fun onGetDisciplineDetail(disciplineDetail: DisciplineDetail) {
        this.disciplineDetail = disciplineDetail
        disciplineName.text = disciplineDetail.name
        disciplineDescription.text = disciplineDetail.description
        presenter.getUniversityCity(city_id,discipline_id)
    }

    /**
     * Replaces the adapter's contents with the returned universities.
     */
    override fun onGetUniversityCityDetail(list: List<University>) {
        disciplineUniAdapter.setList(list)
    }
}
