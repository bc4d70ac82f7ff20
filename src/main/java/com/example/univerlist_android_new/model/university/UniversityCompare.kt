/*
 * Holds one university's comparison figures as Gson decodes them from a JSON object. Each property
 * is bound to its snake_case key through SerializedName, so renaming a Kotlin property leaves the
 * JSON mapping unchanged.
 */
package com.example.univerlist_android_new.model.university

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor that Gson can use.
 * Keys absent from the JSON then keep these defaults, while a key sent as null still sets its
 * property to null, which is why each type is nullable.
 */
data class UniversityCompare(
    @SerializedName("pk")
    val pk: Int? = 0,
    @SerializedName("name")
    val name: String? = "",
    @SerializedName("is_popular")
    val isPopular: Boolean? = false,
    @SerializedName("type")
    val type: String? = "",
    @SerializedName("province")
    val province: String? = "",
    @SerializedName("thumbnail")
    val thumbnail: String? = "",
    @SerializedName("ul_score")
    val ulScore: String? = "",
    @SerializedName("features_count")
    val featuresCount: Int? = 0,
    @SerializedName("student_count")
    val studentCount: String? = "",
    @SerializedName("international_student_count")
    val internationalStudentCount: Int? = 0,
    @SerializedName("placement_rate")
    val placementRate: Double? = 0.0,
    @SerializedName("erasmus")
    val erasmus: String? = "",
    @SerializedName("annual_wage")
    val annualWage: String? = "",
    @SerializedName("tech_park")
    val techPark: String? = "",
    @SerializedName("faculty_count")
    val facultyCount: Int? = 0,
    @SerializedName("department_count")
    val departmentCount: Int? = 0,
    @SerializedName("prof_count")
    val profCount: Int? = 0,
    @SerializedName("academician_count")
    val academicianCount: Int? = 0,
    @SerializedName("social_score")
    val socialScore: Int? = 0,
    @SerializedName("neighbours_count")
    val neighboursCount: Int? = 0,
    @SerializedName("student_exchange_count")
    val studentExchangeCount: Int? = 0,
    @SerializedName("url")
    val url: String? = "",
    @SerializedName("logo")
    val logo: String? = ""
)
