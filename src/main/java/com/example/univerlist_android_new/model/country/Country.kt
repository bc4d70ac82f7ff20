/*
 * Describes a country with its living-condition averages and indicators, filled by Gson from keys
 * identical to the property names. Every constructor parameter defaults to null, so Kotlin also
 * emits a no-arg constructor, and any key missing from the JSON leaves that property null. Being
 * Serializable, an instance can be stored as an Intent or Bundle extra.
 */
package com.example.univerlist_android_new.model.country

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Country(
        @field: Expose @field: SerializedName("pk") var pk: Int? = null,
        @field: Expose @field: SerializedName("slug") var slug: String? = null,
        @field: Expose @field: SerializedName("name") var name: String? = null,
        @field: Expose @field: SerializedName("image") var image: String? = null,
        @field: Expose @field: SerializedName("internet_score_avg") var internet_score_avg: Double? = null,
        @field: Expose @field: SerializedName("air_score_avg") var air_score_avg: Double? = null,
        @field: Expose @field: SerializedName("safety_score_avg") var safety_score_avg: Double? = null,
        @field: Expose @field: SerializedName("cost_score_avg") var cost_score_avg: Double? = null,
        @field: Expose @field: SerializedName("purchasing_power") var purchasing_power: Double? = null,
        @field: Expose @field: SerializedName("property_price_to_income_ratio") var property_price_to_income_ratio: Double? = null,
        @field: Expose @field: SerializedName("traffic_commute_time") var traffic_commute_time: Double? = null,
        @field: Expose @field: SerializedName("pollution") var pollution: Double? = null
) : Serializable
