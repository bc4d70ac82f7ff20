/*
 * Models a lead as Gson decodes it, with name, contact details, department and university all held
 * as strings.
 */
package com.example.univerlist_android_new.model.university

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UniversityLead {
    /**
     * Gson fills these read-only fields by reflection after construction, so each initial value
     * remains only when its key is absent.
     */
    @Expose @SerializedName("id") val id: Int? = 0
    @Expose @SerializedName("first_name") val first_name: String = ""
    @Expose @SerializedName("last_name") val last_name: String = ""
    @Expose @SerializedName("email") val email: String = ""
    @Expose @SerializedName("phone") val phone: String = ""
    @Expose @SerializedName("dep_manuel") val dep_manuel: String = ""
    @Expose @SerializedName("university") val university: String = ""
}
