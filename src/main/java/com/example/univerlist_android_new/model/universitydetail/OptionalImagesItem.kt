/*
 * Gson-mapped, serializable holder for one image string from the optional images list.
 */
package com.example.univerlist_android_new.model.universitydetail

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class OptionalImagesItem : Serializable{

    //Alnanların Optional resimleri etc) "optional_images":
    @SerializedName("image")
    val image:String=""


}
