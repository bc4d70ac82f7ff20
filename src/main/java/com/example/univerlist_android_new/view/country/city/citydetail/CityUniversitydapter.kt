/*
 * Shows a list of universities as cards in a RecyclerView, each with thumbnail, name and province
 * name, and forwards a tap on a card to the registered click listener. Callers fill the list
 * through setList, which replaces the contents of the one backing list and redraws every row;
 * onBindViewHolder then reads items by position from that list.
 */
package com.example.univerlist_android_new.view.country.city.citydetail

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

class CityUniversitydapter : RecyclerView.Adapter<CityUniversitydapter.ViewHolder>() {

    /**
     * Kept as the same list object for the adapter's life: setList empties and refills it rather
     * than assigning a new one, and getItemCount reads its size.
     */
    var popularUniversitiesList = mutableListOf<University>()
    private var onUniversityClickListener: OnUniversityClickListener? = null
    private var onFavoriteClickListener: OnFavoriteClickListener? = null

    fun setOnUniversityClickListener(onUniversityClickListener: OnUniversityClickListener) {
        this.onUniversityClickListener = onUniversityClickListener
    }

    fun setOnFavoriteClickListener(onFavoriteClickListener: OnFavoriteClickListener) {
        this.onFavoriteClickListener = onFavoriteClickListener
    }

    interface OnUniversityClickListener {
        fun onClick(university: University)
    }

    interface OnFavoriteClickListener {
        fun onClick(university: UniversityDetail)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.card_university_home, parent, false)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = popularUniversitiesList[position]
        holder.image.loadImageFromUrl(item.thumbnail)
        // The score label is hidden on every bind, because recycled holders are bound again and
        // their visibility has to be set each time.
        holder.point.visibility = View.GONE
        holder.uniName.text = item.name
        // A university with no province gives null here, which leaves the TextView empty.
        holder.cityName.text = item.province?.name
        holder.cardView.setOnClickListener {
            onUniversityClickListener!!.onClick(item)
        }

    }

    override fun getItemCount(): Int {
        return popularUniversitiesList.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: ImageView = itemView.findViewById(R.id.item_home_university)
        val point: TextView = itemView.findViewById(R.id.tv_university_point)
        val uniName: TextView = itemView.findViewById(R.id.uni_name_card)
        val cityName: TextView = itemView.findViewById(R.id.uni_city)
        val cardView: RelativeLayout = itemView.findViewById(R.id.relative_uni)
    }

    /**
     * Passing an empty list clears all cards, and notifyDataSetChanged rebinds every row because
     * no finer change is reported.
     */
    fun setList(list: List<University>) {
        popularUniversitiesList.clear()
        popularUniversitiesList.addAll(list)
        notifyDataSetChanged()
    }
}
