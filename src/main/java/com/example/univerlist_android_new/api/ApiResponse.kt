/*
 * Generic paginated response: total count, typed results, and next/previous page links.
 */
package com.example.univerlist_android_new.api

class ApiResponse<T> {
    var count: Int? = null
    var results: T? = null
    var next: String? = ""
    var previous: String? = ""
}
