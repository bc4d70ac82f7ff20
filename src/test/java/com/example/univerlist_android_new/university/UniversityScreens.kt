package com.example.univerlist_android_new.university

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.univerlist_android_new.Constants
import com.example.univerlist_android_new.TestServer
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

/** What the stand-in answers at ROOT/en/api/v2/[path], in the currency the app asks for. */
fun serverGet(path: String): JsonElement = call(Request.Builder().url(TestServer.server.root() + "/en/api/v2/" + path)
    .header("UL-CURRENCY", Constants.CURRENCY ?: "").build())

/** POST university/search/ with a JSON [body]: the names of the first page of results. */
fun serverSearch(body: String): List<String> = (call(Request.Builder().url(TestServer.server.root() + "/en/api/v2/university/search/")
    .post(RequestBody.create(MediaType.parse("application/json"), body)).build()) as JsonObject)
    .getAsJsonArray("results").map { it.asJsonObject["name"].asString }

private fun call(request: Request): JsonElement =
    OkHttpClient().newCall(request).execute().use { JsonParser.parseString(it.body()!!.string()) }

fun results(json: JsonElement): JsonArray = json.asJsonObject.getAsJsonArray("results")

/** The leads the stand-in has stored (it has no route that lists them). */
@Suppress("UNCHECKED_CAST")
fun serverLeads(): List<JsonObject> {
    val store = TestServer.server.javaClass.getDeclaredField("store").apply { isAccessible = true }.get(TestServer.server)
    val leads = store.javaClass.getDeclaredField("leads").apply { isAccessible = true }.get(store) as List<JsonObject>
    synchronized(store) { return leads.toList() }
}

/** The texts of a view and its children, in order. */
fun texts(view: View): List<String> = when (view) {
    is TextView -> listOf(view.text.toString())
    is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

/** Lays the list out long enough for every row and returns each row's texts. */
fun rows(recycler: RecyclerView): List<List<String>> {
    val across = (recycler.layoutManager as LinearLayoutManager).orientation == RecyclerView.HORIZONTAL
    recycler.measure(View.MeasureSpec.makeMeasureSpec(if (across) 50000 else 1080, if (across) View.MeasureSpec.AT_MOST else View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(if (across) 2000 else 50000, View.MeasureSpec.AT_MOST))
    recycler.layout(0, 0, recycler.measuredWidth, recycler.measuredHeight)
    return (0 until recycler.adapter!!.itemCount).map { texts(recycler.findViewHolderForAdapterPosition(it)!!.itemView) }
}
