package com.example.univerlist_android_new

import com.google.gson.JsonElement
import com.google.gson.JsonParser
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

/** What the stand-in server answers to [method] on [path] (under its root), as status and JSON, for checking what it holds. */
fun serverCall(method: String, path: String, json: String? = null, token: String? = null): Pair<Int, JsonElement?> {
    val body = json?.let { RequestBody.create(MediaType.parse("application/json"), it) }
    val request = Request.Builder().url(TestServer.server.root() + path).method(method, body)
        .apply { if (token != null) header("Authorization", "Token $token") }.build()
    return OkHttpClient().newCall(request).execute().use { response ->
        val text = response.body()?.string().orEmpty()
        response.code() to (if (text.isEmpty()) null else JsonParser.parseString(text))
    }
}

/** The "pk" of each row of a paged list answer. */
fun JsonElement.resultPks(): List<Int> = asJsonObject["results"].asJsonArray.map { it.asJsonObject["pk"].asInt }
