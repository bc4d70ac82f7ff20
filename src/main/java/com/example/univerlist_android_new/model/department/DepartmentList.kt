/*
 * Describes one department entry, with tuition fee, currency and degree info kept as strings; no
 * field has @Expose, so a Gson set to require @Expose would skip them all.
 */
package com.example.univerlist_android_new.model.department

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class DepartmentList : Serializable {
    @SerializedName("pk")
    val pk: Int? = 0

    @SerializedName("name")
    val name: String = ""

    @SerializedName("tuition_fee")
    val tuition_fee: String = ""

    @SerializedName("tuition_fee_currency")
    val tuition_fee_currency: String = ""

    @SerializedName("bachelor_master_info")
    val bachelor_master_info: String = ""
}
