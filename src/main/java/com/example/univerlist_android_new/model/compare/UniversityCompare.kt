/*
 * Wraps the list of Stat entries under the JSON "stat" key, exposed as features and starting as an
 * empty list.
 */
package com.example.univerlist_android_new.model.compare

import com.example.univerlist_android_new.model.universitydetail.Stat
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UniversityCompare {
    @SerializedName("stat")
    @Expose
    val features: List<Stat> = listOf()
}
