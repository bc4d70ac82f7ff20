package com.example.univerlist_android_new.lists

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.univerlist_android_new.datasource.sources.local.db.BlogDatabase
import com.example.univerlist_android_new.datasource.sources.local.db.CountryDatabase
import com.example.univerlist_android_new.datasource.sources.local.db.DepartmentsDatabase
import com.example.univerlist_android_new.datasource.sources.local.db.DisciplineDatabase
import com.example.univerlist_android_new.datasource.sources.local.db.UniversityDatabase
import com.example.univerlist_android_new.browse.tap
import com.example.univerlist_android_new.serverCall
import com.google.gson.JsonObject
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import kotlin.concurrent.thread

/** The stand-in server's JSON answer to GET <root><path>, e.g. "/en/api/v2/country/". */
fun serverGet(path: String): JsonObject = serverCall("GET", path).second!!.asJsonObject

/** The "results" of one page of an English v2 list route, e.g. "university/?country=219". */
fun serverPage(route: String): List<JsonObject> =
    serverGet("/en/api/v2/$route").getAsJsonArray("results").map { it.asJsonObject }

/** Every page of an English v2 list route, page after page. */
fun serverAllPages(route: String): List<List<JsonObject>> {
    val pages = mutableListOf<List<JsonObject>>()
    var page = 1
    do {
        val json = serverGet("/en/api/v2/$route${if ('?' in route) '&' else '?'}page=${page++}")
        pages += json.getAsJsonArray("results").map { it.asJsonObject }
    } while (!json["next"].isJsonNull)
    return pages
}

fun List<JsonObject>.names() = map { it["name"].asString }
fun List<JsonObject>.pks() = map { it["pk"].asInt }

/** Empties the app's five Room caches (as on a fresh install); Room refuses the main thread. */
fun freshCache() {
    val context = RuntimeEnvironment.getApplication()
    thread {
        UniversityDatabase.getInstance(context).clearAllTables()
        CountryDatabase.getInstance(context).clearAllTables()
        BlogDatabase.getInstance(context).clearAllTables()
        DisciplineDatabase.getInstance(context).clearAllTables()
        DepartmentsDatabase.getInstance(context).clearAllTables()
    }.join()
}

/** Runs the main looper with the clock moved on, for the screens' Handler.postDelayed requests. */
fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

/** A row of [rv] as its adapter creates and binds it for [position]. */
@Suppress("UNCHECKED_CAST")
fun row(rv: RecyclerView, position: Int): View {
    val adapter = rv.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
    val holder = adapter.createViewHolder(rv, adapter.getItemViewType(position))
    adapter.bindViewHolder(holder, position)
    return holder.itemView
}

/** The text each row of [rv] shows in its view [textId] (null for a row without one, e.g. a loading row). */
fun rowTexts(rv: RecyclerView, textId: Int): List<String?> =
    (0 until rv.adapter!!.itemCount).map { row(rv, it).findViewById<TextView>(textId)?.text?.toString() }

/** Taps row [position] of [rv] where the row takes taps (the first view with a click listener). */
fun tapRow(rv: RecyclerView, position: Int) = row(rv, position).tap()
