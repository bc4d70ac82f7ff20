/*
 * Top-level model for one university's detail response, deserialized by Gson and Serializable so
 * it can be passed around as a whole. Nested objects and lists default to empty instances, so when
 * a key is missing, callers get a Stat, province, country or empty list instead of null. Fields
 * without Expose (logo, location, blogs, optional images and address) are dropped if Gson is set
 * to keep only exposed fields.
 */
package com.example.univerlist_android_new.model.universitydetail

import com.example.univerlist_android_new.model.blog.Blog
import com.example.univerlist_android_new.model.country.Country
import com.example.univerlist_android_new.model.university.UniversityProvince
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class UniversityDetail : Serializable{

    @Expose
    @SerializedName("pk")
    val pk:Int?=0

    @Expose
    @SerializedName("thumbnail")
    val thumbnail:String=""

    @SerializedName("logo")
    val logo:String?=null

    @Expose
    @SerializedName("ul_score")
    val ulScore:String=""

    @Expose
    @SerializedName("name")
    val name:String=""

    /**
     * Declared var so the province can be replaced after parsing; it defaults to an empty
     * UniversityProvince.
     */
    @Expose
    @SerializedName("province")
    var province: UniversityProvince = UniversityProvince()

    @Expose
    @SerializedName("country")
    var country: Country = Country()

    @Expose
    @SerializedName("url")
    val url:String=""

    @Expose
    @SerializedName("slug")
    val slug:String=""

    @Expose
    @SerializedName("average_tuition")
    val average_tuition:String=""

    @Expose
    @SerializedName("average_tuition_currency")
    val average_tuition_currency:String?=null

    /**
     * A default Stat has its three flags false and every other field null.
     */
    @Expose
    @SerializedName("stat")
    val stat: Stat = Stat()

    @Expose
    @SerializedName("content")
    val content:String=""

    @SerializedName("location")
    val location:String=""

    @Expose
    @SerializedName("features")
    val features: List<FeaturesItem> = listOf()

    @SerializedName("blogs")
    val blogs: List<Blog> = listOf()

    @SerializedName("optional_images")
    val optionalImages: List<OptionalImagesItem> = listOf()

    @SerializedName("address")
    val address:String=""

    /**
     * Nested values print through their own toString, so stat expands via Stat.toString.
     */
    override fun toString(): String {
        return "UniversityDetail(pk=$pk, thumbnail='$thumbnail', logo='$logo', ulScore='$ulScore', name='$name', province=$province, country=$country, url='$url', slug='$slug', average_tuition='$average_tuition', average_tuition_currency='$average_tuition_currency', stat=$stat, content='$content', location='$location', features=$features, blogs=$blogs, optionalImages=$optionalImages, address='$address')"
    }


}
