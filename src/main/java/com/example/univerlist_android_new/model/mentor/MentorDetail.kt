/*
 * Full mentor profile read by Gson, with every field nullable and null by default, plus two
 * helpers that turn the ability array into one string and the flat education array into
 * MentorEducation pairs.
 */
package com.example.univerlist_android_new.model.mentor

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class MentorDetail : Serializable{
    @SerializedName(value = "get_full_name")
    @Expose
    var fullName: String? = null

    @SerializedName(value = "bio")
    @Expose
    var bio: String? = null

    @SerializedName(value = "pk")
    @Expose
    var pk:Int? = null

    @SerializedName(value = "username")
    @Expose
    var username: String? = null

    @SerializedName(value = "profile_photo")
    @Expose
    var profilePhoto: String? = null

    @SerializedName(value = "mentor_universities")
    @Expose
    var mentorUniversities: String? = null

    @SerializedName(value = "mentor_ability")
    @Expose
    var mentorAbility: Array<String>? = null

    @SerializedName(value = "education")
    @Expose
    var education: Array<String>? = null

    @SerializedName(value = "mentor_department")
    @Expose
    var mentorDepartment: String? = null

    @SerializedName(value = "mentor_countries")
    @Expose
    var mentorCountries: List<MentorCountry>? = null

    @SerializedName(value = "bg_photo")
    @Expose
    var bgPhoto: String? = null

    /**
     * Joins the abilities with a comma and a space, so ["a", "b"] gives "a, b"; a null array gives
     * null and an empty array gives an empty string.
     */
    fun getMentorAbilityText(): String? {
        return mentorAbility?.joinToString(", ")
    }

    // education holds alternating year and name entries
    fun getMentorEducation(): List<MentorEducation>{
        val educationTemp: MutableList<MentorEducation> = mutableListOf()
        // A missing education list gives an empty list, and an unpaired last entry is skipped.
        for (i in 0 until (education?.size ?: 0) - 1 step 2){
            // The odd index holds the name and the even index the year, so they are swapped into
            // the constructor's name, year order.
            val educationName = education!![i+1]

            val educationYear = education!![i]
            educationTemp.add(MentorEducation(educationName, educationYear))
        }

        return educationTemp
    }

}
