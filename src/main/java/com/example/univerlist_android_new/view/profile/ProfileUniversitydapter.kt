/*
 * Shows a list of favorite universities as cards in a RecyclerView. The list owner fills it
 * through setList. onCreateViewHolder inflates one card layout per row, and onBindViewHolder
 * copies each entry's thumbnail, score, name and province into the cached views. A card click
 * passes the entry's FavoriteProfile to the listener set with setOnUniversityClickListener.
 */
package com.example.univerlist_android_new.view.profile

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.univerlist_android_new.R
import com.example.univerlist_android_new.loadImageFromUrl
import com.example.univerlist_android_new.model.university.FavoriteProfile
import com.example.univerlist_android_new.model.universitydetail.UniversityDetail

class ProfileUniversitydapter : RecyclerView.Adapter<ProfileUniversitydapter.ViewHolder>() {
    /**
     * Backing data for getItemCount and onBindViewHolder. It is public and mutable, so changes
     * made directly to it are not shown until the adapter is notified.
     */
    var popularUniversitiesList: MutableList<FavoriteProfile> = mutableListOf()
    private var onUniversityClickListener: OnUniversityClickListener? = null
    private var onFavoriteClickListener: OnFavoriteClickListener? = null

    /**
     * Looks up each child view once when the row is created, so binding does not search the view
     * tree again while scrolling.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image  : ImageView = itemView.findViewById(R.id.item_home_university)
        val point = itemView.findViewById<TextView>(R.id.tv_university_point)
        val uniName = itemView.findViewById<TextView>(R.id.uni_name_card)
        val cityName = itemView.findViewById<TextView>(R.id.uni_city)
        val cardView = itemView.findViewById<RelativeLayout>(R.id.relative_uni)
    }

    fun setOnUniversityClickListener(onUniversityClickListener: OnUniversityClickListener) {
        this.onUniversityClickListener = onUniversityClickListener
    }

    fun setOnFavoriteClickListener(onFavoriteClickListener: OnFavoriteClickListener) {
        this.onFavoriteClickListener = onFavoriteClickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layoutInflater =
            LayoutInflater.from(parent.context).inflate(R.layout.card_university_home, parent, false)
        return ViewHolder(layoutInflater)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = popularUniversitiesList[position]
        holder.image.loadImageFromUrl(item.university?.thumbnail)

        val number: Double? = item.university?.ulScore

        // The score appears only when it is above 5.0. For example, 7.84 is shown as 7.8 by the
        // one-decimal format, while a score of exactly 5.0 or a null score hides the badge.
        if(item.university.ulScore != null){
            if(item.university.ulScore!! > 5.0){
                holder.point.text = String.format("%.01f", number)
                // a recycled holder may have been hidden for an earlier item
                holder.point.visibility = View.VISIBLE
            } else{
                holder.point.visibility = View.GONE
            }
        }else{
            holder.point.visibility = View.GONE
        }

        holder.uniName.text = item.university?.name
        holder.cityName.text = item.university!!.province

        holder.cardView.setOnClickListener {
            // Captures this row's item, so the listener gets the entry bound at this position. A
            // listener must be set before any card is clicked.
            onUniversityClickListener!!.onClick(item)
        }
    }

    override fun getItemCount(): Int {
        return popularUniversitiesList.size
    }

    /**
     * Replaces the contents rather than the list reference, and notifyDataSetChanged makes every
     * visible row rebind.
     */
    fun setList(list : List<FavoriteProfile>){
        popularUniversitiesList.clear()
        popularUniversitiesList.addAll(list)
        notifyDataSetChanged()
    }

    interface OnUniversityClickListener{
        fun onClick(university: FavoriteProfile)
    }

    interface OnFavoriteClickListener{
        fun onClick(university: UniversityDetail)
    }
}
