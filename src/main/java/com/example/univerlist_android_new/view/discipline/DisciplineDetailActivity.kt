/*
 * Shows a discipline's name and description and the universities that offer it, with a spinner
 * until the detail arrives. onCreate reads the discipline id from the intent and asks the
 * presenter for the detail. onGetDisciplineDetail fills in the text, logs an analytics event and
 * then requests the universities by the returned pk. Those results arrive in
 * onGetUniversityDisciplineDetail and fill the adapter. Tapping a university opens its detail
 * screen with that university's pk.
 */
package com.example.univerlist_android_new.view.discipline

import android.content.Intent
import android.os.Bundle
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.univerlist_android_new.BaseActivity
import com.example.univerlist_android_new.Constants
import com.example.univerlist_android_new.R
import com.example.univerlist_android_new.hide
import com.example.univerlist_android_new.show
import com.example.univerlist_android_new.model.discipline.DisciplineDetail
import com.example.univerlist_android_new.model.university.University
import com.example.univerlist_android_new.view.universityDetail.UniversityDetailActivity
import com.google.firebase.analytics.FirebaseAnalytics

class DisciplineDetailActivity : BaseActivity(), DisciplineDetailView {
    private lateinit var mainContent: NestedScrollView
    private lateinit var progress: ProgressBar
    private lateinit var disciplineName: TextView
    private lateinit var disciplineDescription: TextView
    private lateinit var disciplineUniRecyclerView: RecyclerView

    /**
     * Stays 0 when the intent carries no extras.
     */
    private var discipline_id: Int = 0
    private val detailBundle = Bundle()

    /**
     * Null until the first detail response is delivered.
     */
    private var disciplineDetail: DisciplineDetail? = null
    private var disciplineUniAdapter = UniversityDisciplineAdapter()

    private lateinit var presenter: DisciplineDetailPresenter


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_discipline_detail)
        presenter = DisciplineDetailPresenter(this, this)
        initViews()
        // These are switched only in onGetDisciplineDetail, so the spinner stays visible until a
        // detail arrives.
        mainContent.hide()
        progress.show()

        val extras = intent.extras
        if (extras != null) {
            // If the key is missing, getInt returns its default of 0, so discipline_id becomes 0.
            if (extras.getInt(Constants.DISCIPLINE_DETAIL) != null) {
                discipline_id = extras.getInt(Constants.DISCIPLINE_DETAIL)
            }
        }

        // Obtain the FirebaseAnalytics instance.
        val firebaseAnalytics =
            FirebaseAnalytics.getInstance(this)
        // onGetDisciplineDetail logs through this property, so it must be set before that callback
        // runs.
        this.firebaseAnalytics = firebaseAnalytics

        // The request is sent before the RecyclerView is set up, but Retrofit delivers the results
        // on a later main-thread callback, so the adapter is attached in time.
        presenter.getDisciplineDetail(discipline_id)
        detailBundle.putInt(Constants.DISCIPLINE_PK, discipline_id)
        disciplineUniRecyclerView = findViewById(R.id.rv_university_list_discipline)
        disciplineUniRecyclerView.layoutManager =
            LinearLayoutManager(applicationContext, LinearLayoutManager.VERTICAL, false)
        disciplineUniRecyclerView.adapter = disciplineUniAdapter

        disciplineUniAdapter.setOnDisciplineClickListener(object : UniversityDisciplineAdapter.OnDisciplineClickListener {
            override fun onClick(university: University) {
                val intent =
                    Intent(this@DisciplineDetailActivity, UniversityDetailActivity::class.java)
                intent.putExtra(Constants.UNIVERSITY_DETAIL, university.pk)
                startActivity(intent)
            }
        })
    }

    /**
     * The universities are requested with the pk from this response, not with discipline_id, so
     * that request starts only after the detail succeeds; pk!! throws if the response has no pk.
     */
    override fun onGetDisciplineDetail(disciplineDetail: DisciplineDetail) {
        this.disciplineDetail = disciplineDetail
        disciplineName.text = disciplineDetail.name
        disciplineDescription.text = disciplineDetail.description
        val bundle = Bundle()
        bundle.putString("discipline_detail", disciplineDetail.name)
        firebaseAnalytics.logEvent("seenDisciplineDetail", bundle)

        presenter.getUniversityDiscipline(disciplineDetail.pk!!)

        mainContent.show()
        progress.hide()
    }

    /**
     * Replaces the adapter's whole list with the universities received.
     */
    override fun onGetUniversityDisciplineDetail(list: List<University>) {
        disciplineUniAdapter.setList(list)
    }

    /**
     * Must run after setContentView, because it looks up views in that layout.
     */
    fun initViews() {
        mainContent = findViewById(R.id.container_discipline)
        progress = findViewById(R.id.progress_discipline_detail)
        disciplineName = findViewById(R.id.discipline_detail_name)
        disciplineDescription = findViewById(R.id.discipline_detail_desc)
    }
}
