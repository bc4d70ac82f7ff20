/*
 * Serializable holder for a feature list, empty by default, so the list can travel as one value.
 */
package com.example.univerlist_android_new.view.universityDetail

import com.example.univerlist_android_new.model.universitydetail.FeaturesItem

import java.io.Serializable
import java.util.ArrayList

data class FeatureCarrier(val featuresList: List<FeaturesItem> = ArrayList()) : Serializable
