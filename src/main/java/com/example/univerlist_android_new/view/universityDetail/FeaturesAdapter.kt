/*
 * Shows up to four features, each as an icon looked up by name among the app's drawables plus a
 * text label. setList replaces the backing list and redraws. getItemCount caps the rows at four,
 * so binding only ever sees the first four entries.
 */
package com.example.univerlist_android_new.view.universityDetail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.univerlist_android_new.R
import com.example.univerlist_android_new.isNotNull
import com.example.univerlist_android_new.model.universitydetail.FeaturesItem

import java.util.ArrayList

class FeaturesAdapter : RecyclerView.Adapter<FeaturesAdapter.ViewHolder>() {

    var featuresList : MutableList<FeaturesItem> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_features, parent, false))

    override fun getItemCount(): Int {
        // Seven features show four rows; two features show two.
        return when {
            featuresList.isNotNull() -> {
                when {
                    featuresList .size > 4 -> 4
                    else -> featuresList .size
                }
            }
            else -> 0
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val feature = featuresList[position]
        val iconItem = feature.icon
        // An icon of "graduation-cap" becomes "graduation_cap", since resource names cannot
        // contain hyphens; a null icon throws here.
        val iconName = iconItem!!.replace("-", "_", ignoreCase = true).toLowerCase()
        // The icon name maps to a drawable resource of the same name
        val context = holder.icon.context!!
        // getIdentifier returns 0 when no drawable has that name.
        val resId = context.resources.getIdentifier(iconName, "drawable",  context.packageName)
        holder.icon.setImageResource(resId)
        holder.name.text = feature.name

    }

    fun setList(list: List<FeaturesItem>) {
        // Copies the items into the adapter's own list rather than keeping the caller's list.
        featuresList .clear()
        featuresList .addAll(list)
        notifyDataSetChanged()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon : ImageView = itemView.findViewById(R.id.features_icon)
        val name : TextView = itemView.findViewById(R.id.feature_text)
    }
}
