/*
 * Mutable pair of name and value text; as a data class it gets equality and copy.
 */
package com.example.univerlist_android_new.model.universitydetail

data class StatsItem(
      var name: String="",
      var value: String=""

)
