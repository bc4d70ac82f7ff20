/*
 * Opens a screen that lists features vertically. It reads a FeatureCarrier from the launching
 * intent and passes its featuresList to FeaturesAdapter2.
 */
package com.example.univerlist_android_new.view.universityDetail

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.univerlist_android_new.BaseActivity
import com.example.univerlist_android_new.Constants
import com.example.univerlist_android_new.R

class FeaturesDetailActivity : BaseActivity() {
    private lateinit var rv_featuresDetail : RecyclerView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_features_detail)
        rv_featuresDetail = findViewById(R.id.rv_featuresDetail)
        // The extra under FEATURE_EXTRA must be a FeatureCarrier; the cast fails if the extra is
        // missing or of another type.
        val carrier = intent.getSerializableExtra(Constants.FEATURE_EXTRA) as FeatureCarrier
        val adapter = FeaturesAdapter2(carrier.featuresList)
        rv_featuresDetail.layoutManager = LinearLayoutManager(
            applicationContext, LinearLayoutManager.VERTICAL, false
        )
        rv_featuresDetail.adapter = adapter
    }
}
