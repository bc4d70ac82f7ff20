/*
 * Shows a fixed list of features as rows, each with an icon and a name. The list comes in through
 * the constructor and is never changed here, so the row count is its size. On each bind, the
 * feature's icon string becomes a drawable resource name that is looked up by name at run time.
 */
package com.example.univerlist_android_new.view.universityDetail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.univerlist_android_new.R
import com.example.univerlist_android_new.model.universitydetail.FeaturesItem

import java.util.Locale

class FeaturesAdapter2(private val featuresList : List<FeaturesItem>) : RecyclerView.Adapter<FeaturesAdapter2.ViewHolder>() {
    inner class ViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView){
        val icon : ImageView = itemView.findViewById(R.id.features_icon)
        val name : TextView = itemView.findViewById(R.id.feature_text)
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_features,parent,false))
    }
    override fun getItemCount(): Int {
        return featuresList.size
    }
    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int
    ) {
        val feature = featuresList[position]

        // The icon must be non-null or the !! assertion throws. Hyphens become underscores because
        // resource names cannot hold them, so "fa-book" becomes "fa_book".
        val iconCreate = feature.icon!!.replace("-", "_")

        val imageName = iconCreate.lowercase(Locale.getDefault())

        // getIdentifier returns 0 when no drawable has that name.
        val imageResource = holder.icon.context.resources.getIdentifier(
            imageName, "drawable",
            holder.icon.context.packageName
        )

        holder.icon.setImageResource(imageResource)

        holder.name.text = feature.name
    }
}
