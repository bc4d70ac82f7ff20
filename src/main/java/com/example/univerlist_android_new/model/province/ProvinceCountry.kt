/*
 * Maps a short province entry, including its country_code, from JSON; the non-null defaults of 0
 * and empty text remain when a key is absent.
 */
package com.example.univerlist_android_new.model.province

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ProvinceCountry {
    @SerializedName("pk")
    @Expose
    var pk: Int = 0

    @SerializedName("name")
    @Expose
    var name: String = ""

    @SerializedName("slug")
    @Expose
    var slug: String = ""

    @SerializedName("country_code")
    @Expose
    var countryCode: String = ""
}
