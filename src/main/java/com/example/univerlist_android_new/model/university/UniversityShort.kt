package com.example.univerlist_android_new.model.university

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * A search result: the province comes as its name and the score as a number.
 */
class UniversityShort : Serializable {
    @Expose
    @SerializedName("pk")
    var pk: Int? = 0

    @Expose
    @SerializedName("name")
    var name: String = ""

    @Expose
    @SerializedName("thumbnail")
    var thumbnail: String? = null

    @Expose
    @SerializedName("logo")
    var logo: String? = null

    @Expose
    @SerializedName("ul_score")
    var ulScore: Double? = null

    @Expose
    @SerializedName("province")
    var province: String? = ""
}
