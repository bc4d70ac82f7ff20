/*
 * Holds a department's average mark, minimum mark and minimum order as doubles, each staying 0.0
 * unless the JSON supplies it.
 */
package com.example.univerlist_android_new.model.department

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DepartmentStats {
    @Expose
    @SerializedName("avg_mark")
    var avgMark: Double = 0.0

    @Expose
    @SerializedName("min_mark")
    var minMark: Double = 0.0

    @Expose
    @SerializedName("min_order")
    var minOrder: Double = 0.0
}
