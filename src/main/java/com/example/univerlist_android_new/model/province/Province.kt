/*
 * Holds one province record as Gson reads it from JSON, with each property bound to the key named
 * in its @SerializedName.
 */
package com.example.univerlist_android_new.model.province

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Province {
    /**
     * Every property is nullable and starts as null, so a key missing from the response leaves
     * that property null rather than zero, and callers must null-check before using any score.
     */
    @SerializedName("pk")
    @Expose
    var pk: Int? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("slug")
    @Expose
    var slug: String? = null

    @SerializedName("internet_speed")
    @Expose
    var internet_speed: Double? = null

    @SerializedName("safety_score")
    @Expose
    var safety_score: Double? = null

    @SerializedName("pollution")
    @Expose
    var pollution: Double? = null

    @SerializedName("internet_score")
    @Expose
    var internet_score: Double? = null

    @SerializedName("health_care")
    @Expose
    var health_care: Double? = null

    @SerializedName("purchasing_power")
    @Expose
    var purchasing_power: Double? = null

    @SerializedName("image")
    @Expose
    var image: String? = null

    @SerializedName("air_score")
    @Expose
    var air_score: Double? = null

    @SerializedName("traffic_commute_time")
    @Expose
    var traffic_commute_time: Double? = null

    @SerializedName("property_price_to_income_ratio")
    @Expose
    var property_price_to_income_ratio: Double? = null

    @SerializedName("quality_of_life")
    @Expose
    var quality_of_life: Double? = null

    @SerializedName("cost_score")
    @Expose
    var cost_score: Double? = null

}
