package com.example.univerlist_android_new.browse

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.univerlist_android_new.serverCall
import com.google.gson.JsonObject
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Starts the activity the intent names, as the system would after startActivity. */
@Suppress("UNCHECKED_CAST")
fun <T : Activity> open(intent: Intent): T =
    Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()

/** The activity [from] started last. */
fun started(from: Activity): Intent = shadowOf(from).nextStartedActivity!!

/** Each row of the list as the user sees it: the adapter's own view, bound to its item. */
@Suppress("UNCHECKED_CAST")
fun RecyclerView.rows(): List<View> {
    val a = adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
    return (0 until a.itemCount).map { a.createViewHolder(this, a.getItemViewType(it)).also { h -> a.bindViewHolder(h, it) }.itemView }
}

/** The first text a row shows (its title). */
fun View.title(): String? = when {
    visibility == View.GONE -> null
    this is TextView -> text.toString().ifEmpty { null }
    this is ViewGroup -> (0 until childCount).asSequence().mapNotNull { getChildAt(it).title() }.firstOrNull()
    else -> null
}

/** Taps the row where it listens for taps (the row itself or a view inside it). */
fun View.tap() {
    val target = generateSequence(listOf(this)) { level -> level.flatMap { v -> if (v is ViewGroup) (0 until v.childCount).map(v::getChildAt) else emptyList() }.ifEmpty { null } }
        .flatten().first { it.hasOnClickListeners() }
    target.performClick()
}

fun RecyclerView.titles(): List<String?> = rows().map { it.title() }

/** GET ROOT/en/api/v2/[path] from the stand-in server, as JSON. */
fun serverGet(path: String): JsonObject = serverCall("GET", "/en/api/v2/$path").second!!.asJsonObject

/** The names in a paged answer's results. */
fun JsonObject.names(): List<String> = getAsJsonArray("results").map { it.asJsonObject["name"].asString }
