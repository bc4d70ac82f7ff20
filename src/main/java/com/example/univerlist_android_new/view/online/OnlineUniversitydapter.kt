/*
 * Lists universities as cards with a thumbnail, a name and a province name in a RecyclerView. Data
 * enters through setList, which replaces popularUniversitiesList and redraws every row.
 * onBindViewHolder fills each card from that list and passes the tapped University to the
 * registered OnUniversityClickListener.
 */
package com.example.univerlist_android_new.view.online

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.univerlist_android_new.R
import com.example.univerlist_android_new.loadImageFromUrl
import com.example.univerlist_android_new.model.university.University
import com.example.univerlist_android_new.model.universitydetail.UniversityDetail

class OnlineUniversitydapter : RecyclerView.Adapter<OnlineUniversitydapter.ViewHolder>() {

    var popularUniversitiesList: MutableList<University> = mutableListOf()
    private var onUniversityClickListener: OnUniversityClickListener? = null
    private var onFavoriteClickListener: OnFavoriteClickListener? = null

    fun setOnUniversityClickListener(onUniversityClickListener: OnUniversityClickListener) {
        this.onUniversityClickListener = onUniversityClickListener
    }

    fun setOnFavoriteClickListener(onFavoriteClickListener: OnFavoriteClickListener) {
        this.onFavoriteClickListener = onFavoriteClickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val inflatedView = inflater.inflate(R.layout.card_university_home, parent, false)
        return ViewHolder(inflatedView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val uni = popularUniversitiesList[position]
        holder.image.loadImageFromUrl(uni.thumbnail)
        // The score text in the card layout is hidden on every row of this list.
        holder.point.visibility = View.GONE
        holder.uniName.text = uni.name
        // A university without a province yields null here, which leaves the city text empty.
        holder.cityName.text = uni.province?.name
        // A tap before setOnUniversityClickListener is called throws on the !! dereference below.
        holder.cardView.setOnClickListener {
            onUniversityClickListener!!.onClick(uni)
        }
    }

    override fun getItemCount(): Int {
        return popularUniversitiesList.size
    }

    /**
     * Looks up the card's views once per inflated row, so rebinding only sets values.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: ImageView = itemView.findViewById(R.id.item_home_university)
        val point: TextView = itemView.findViewById(R.id.tv_university_point)
        val uniName: TextView = itemView.findViewById(R.id.uni_name_card)
        val cityName: TextView = itemView.findViewById(R.id.uni_city)
        val cardView: RelativeLayout = itemView.findViewById(R.id.relative_uni)
    }

    /**
     * Clears and refills the adapter's own list rather than keeping the caller's reference. Later
     * changes to the passed list therefore do not show until setList runs again.
     */
    fun setList(list: List<University>) {
        popularUniversitiesList.clear()
        popularUniversitiesList.addAll(list)
        notifyDataSetChanged()
    }

    interface OnUniversityClickListener {
        fun onClick(university: University)
    }

    interface OnFavoriteClickListener {
        fun onClick(university: UniversityDetail)
    }
}
