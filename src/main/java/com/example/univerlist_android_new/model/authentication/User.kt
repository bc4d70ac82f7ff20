/*
 * Account record that Gson fills from the server's user JSON, mapping snake_case keys onto
 * properties. Every property has an initializer and the class has a no-arg constructor, so a key
 * missing from the JSON leaves the default in place. Being Serializable lets Java serialization
 * carry the whole object.
 */
package com.example.univerlist_android_new.model.authentication

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class User : Serializable {

    @SerializedName("password")
    val password: String? = ""

    @SerializedName("last_login")
    val lastLogin: String? = ""

    @SerializedName("username")
    val username: String? = ""

    @SerializedName("first_name")
    var firstName: String = ""

    @SerializedName("last_name")
    var lastName: String = ""

    @SerializedName("date_joined")
    val dateJoined: String? = ""

    @SerializedName("email")
    var email: String = ""

    @SerializedName("profile_photo")
    var profilePhoto: String? = ""

    @SerializedName("gender")
    var gender: String = ""

    @SerializedName("bg_photo")
    val bgPhoto: String? = null

    @SerializedName("birthday")
    val birthday: String? = null

    @SerializedName("fb_id")
    val fbId: String? = null

    @SerializedName("is_active")
    val isActive: Boolean = false

    @SerializedName("is_approved_mail")
    val isApprovedMail: Boolean = false

    @SerializedName("is_graduated")
    val isGraduated: Boolean = false

    @SerializedName("is_new_coming")
    val isNewComing: Boolean = false

    @SerializedName("is_staff")
    val isStaff: Boolean = false

    @SerializedName("is_student")
    val isStudent: Boolean = false

    @SerializedName("is_superuser")
    val isSuperuser: Boolean = false

    /**
     * Stays 0 when the JSON has no pk key.
     */
    @SerializedName("pk")
    val pk: Int = 0

    @SerializedName("user_credit")
    val userCredit: String? = null

    @SerializedName("user_device")
    val userDevice: String? = null

    @SerializedName("uni_email")
    val uniEmail: String? = null

    @SerializedName("phone")
    var phone: String? = ""

    @SerializedName("bio")
    var bio: String = ""

    /**
     * Joins the two names with one space each time it is read, so a firstName of "Ada" with an
     * empty lastName gives "Ada " with a trailing space. It has no backing field, so it is neither
     * read from nor written to JSON.
     */
    val userFullName get() = "$firstName $lastName"
}
