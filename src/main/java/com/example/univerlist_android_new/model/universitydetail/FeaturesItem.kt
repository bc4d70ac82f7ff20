package com.example.univerlist_android_new.model.universitydetail

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Gson fills these by reflection, so the defaults hold only when the key is missing from the
 * response.
 */
class FeaturesItem: Serializable {
    //Alnanların özellikleri seçenekleri (Erasmus, corporate intelligent, location etc) "features":
    @SerializedName("pk")
    val pk: Int?=0

    @SerializedName("name")
    val name: String=""

    @SerializedName("icon")
    val icon: String=""

    @SerializedName("image")
    val image:String?=null


}
