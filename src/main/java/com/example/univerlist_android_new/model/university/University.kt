/*
 * Describes one university as Gson reads it from JSON, with a default for every field. Since all
 * constructor parameters have defaults, Kotlin emits a no-argument constructor that Gson calls
 * first, so keys absent from the JSON keep those defaults. Java serialization also writes the
 * nested province and country objects.
 */
package com.example.univerlist_android_new.model.university

import com.example.univerlist_android_new.model.country.Country
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * ulScore arrives as a nullable string rather than a number, and toString is hand-written so
 * province prints through its own toString.
 */
data class University(
    @Expose @SerializedName("pk") val pk: Int = -1,
    @Expose @SerializedName("name") val name: String = "",
    @Expose @SerializedName("content") val content: String = "",
    @Expose @SerializedName("province") val province: UniversityProvince? = UniversityProvince(),
    @Expose @SerializedName("country") val country: Country? = Country(),
    @Expose @SerializedName("thumbnail") val thumbnail: String = "",
    @Expose @SerializedName("ul_score") val ulScore: String? = "",
    @Expose @SerializedName("features_count") val featuresCount: Int = -1,
    @Expose @SerializedName("url") val url: String = "",
    @Expose @SerializedName("slug") val slug: String = "",
    @Expose @SerializedName("location") val location: String = "",
    @Expose @SerializedName("is_favorited") val isFavorited: Boolean = false,
    @Expose @SerializedName("fav_id") val favId: Int = -1,
    @Expose @SerializedName("logo") val logo: String = "",
) : Serializable {

    // country is left out of the text form
    override fun toString(): String =
        "University(pk=$pk, name=$name, content=$content, province=$province, thumbnail=$thumbnail, " +
            "ulScore=$ulScore, featuresCount=$featuresCount, url=$url, slug=$slug, location=$location, " +
            "isFavorited=$isFavorited, favId=$favId, logo=$logo)"
}
