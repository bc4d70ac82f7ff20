/*
 * Holds a province's totals from the keys score_sum, uni_count and stu_count; an absent key leaves
 * 0 or 0.0.
 */
package com.example.univerlist_android_new.model.province

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ProvinceStats {
    @SerializedName("score_sum")
    @Expose
    var scoreSum: Double = 0.0

    @SerializedName("uni_count")
    @Expose
    var uniCount: Int = 0

    @SerializedName("stu_count")
    @Expose
    var stuCount: Int = 0
}
