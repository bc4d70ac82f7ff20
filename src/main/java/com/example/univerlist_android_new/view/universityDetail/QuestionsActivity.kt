/*
 * Shows a vertical list of questions read from the launching intent, drawn by QuestionsAdapter
 * with a divider between rows.
 */
package com.example.univerlist_android_new.view.universityDetail

import android.os.Bundle

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.univerlist_android_new.BaseActivity
import com.example.univerlist_android_new.Constants
import com.example.univerlist_android_new.R

class QuestionsActivity : BaseActivity() {
    lateinit var rv : RecyclerView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_questions)
        rv = findViewById(R.id.rv_questionsDetail)
        // The extra under QUESTIONS_EXTRA must be a QuestionCarrier; the cast fails if the extra
        // is missing or of another type.
        val carrier = intent.getSerializableExtra(Constants.QUESTIONS_EXTRA) as QuestionCarrier
        val adapter = QuestionsAdapter(carrier.questionlist)
        rv.layoutManager = LinearLayoutManager(
            applicationContext, LinearLayoutManager.VERTICAL, false
        )
        rv.adapter = adapter

        val dividerItemDecoration = DividerItemDecoration(applicationContext, DividerItemDecoration.VERTICAL)
        // If the separator drawable cannot be loaded, the divider keeps its default drawable
        // rather than being given null.
        val drawable = ContextCompat.getDrawable(applicationContext, R.drawable.item_separator)
        if (drawable != null) {
            dividerItemDecoration.setDrawable(drawable)
        }
        rv.addItemDecoration(dividerItemDecoration)
    }
}
