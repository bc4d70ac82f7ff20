/*
 * Holds the statistics block of a university detail response, which Gson fills from snake_case
 * keys through the SerializedName annotations. The class has a no-argument constructor, so Gson
 * runs the property initializers first. Any key absent from the JSON keeps its default, while a
 * key sent as JSON null overwrites it with null.
 */
package com.example.univerlist_android_new.model.universitydetail

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

//Anlanların İstatisklik Özellikleri etc) "stat":
class Stat : Serializable{
    /**
     * Expose only takes effect when the Gson instance is built with
     * excludeFieldsWithoutExposeAnnotation.
     */
    @Expose
    @SerializedName("erasmus")
    val erasmus:Boolean?=false

    /**
     * Defaults to the value of erasmus, which is false at this point because property initializers
     * run in declaration order.
     */
    @Expose
    @SerializedName("technopark")
    val technopark:Boolean?=erasmus

    /**
     * Chained default that takes technopark's initial value, so it is false unless the JSON
     * supplies the key.
     */
    @Expose
    @SerializedName("incubation_center")
    val incubation_center: Boolean?=technopark

    //Eğitim-Öğretime Hazırlık Programı Ücreti
    @Expose
    @SerializedName("prep_school_fee")
    val prep_school_fee:Double?=null

    @Expose
    @SerializedName("total_student")
    val total_student:Int?=null

    @Expose
    @SerializedName("placement_rate")
    val placement_rate:Double?=null

    @Expose
    @SerializedName("student_exchange")
    val student_exchange:Int?=null


    @Expose
    @SerializedName("feature_count")
    val feature_count:Int?=null

    @Expose
    @SerializedName("faculty_count")
    val faculty_count:Int?=null

    @Expose
    @SerializedName("department_count")
    val department_count:Int?=null

    @Expose
    @SerializedName("library_expenditure")
    val library_expenditure:String?=null

    @Expose
    @SerializedName("library_field")
    val library_field:Double?=null

    @Expose
    @SerializedName("scholarship_rate")
    val scholarship_rate:String?=null

    @Expose
    @SerializedName("student_area_ratio")
    val student_area_ratio:String?=null

    @Expose
    @SerializedName("student_expence_ratio")
    val student_expence_ratio:String?=null

    @Expose
    @SerializedName("student_total_income")
    val student_total_income:String?=null

    override fun toString(): String {
        return "Stat(erasmus=$erasmus, technopark=$technopark, incubation_center=$incubation_center, prep_school_fee=$prep_school_fee, total_student=$total_student, placement_rate=$placement_rate, student_exchange=$student_exchange, feature_count=$feature_count, faculty_count=$faculty_count, department_count=$department_count, library_expenditure=$library_expenditure,library_field=$library_field, scholarship_rate=$scholarship_rate, student_area_ratio=$student_area_ratio, student_expence_ratio=$student_expence_ratio, student_total_income=$student_total_income)"
    }


}
