/*
 * Gson body that sends an int array under the key countries.
 */
package com.example.univerlist_android_new.model.university

import com.google.gson.annotations.SerializedName

class SearchCountryRequest(@SerializedName("countries") val countries: IntArray)
