/*
 * Feeds a RecyclerView with one card per University held in popularUniversitiesList, each inflated
 * from card_university_home. The owner replaces the data through setList, which copies the entries
 * and redraws every row. It registers a click callback through setOnUniversityClickListener, which
 * receives the University behind the tapped card. That callback must be set before any card is
 * tapped, because the click handler dereferences it with !!.
 */
package com.example.univerlist_android_new

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.univerlist_android_new.model.university.University
import com.example.univerlist_android_new.model.universitydetail.UniversityDetail

class UKAdapter(var fragment: HomeFragment) : RecyclerView.Adapter<UKAdapter.ViewHolder>() {
    private var onFavoriteClickListener: OnFavoriteClickListener? = null
    private var onUniversityClickListener: OnUniversityClickListener? = null

    /**
     * Backs getItemCount and onBindViewHolder; changing it without setList leaves the shown rows
     * out of date until a notify call.
     */
    var popularUniversitiesList = mutableListOf<University>()

    /**
     * Looks up the child views once when a card is inflated, so rebinding a recycled card reuses
     * them.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: ImageView = itemView.findViewById(R.id.item_home_university)
        val point: TextView = itemView.findViewById(R.id.tv_university_point)
        val uniName: TextView = itemView.findViewById(R.id.uni_name_card)
        val cityName: TextView = itemView.findViewById(R.id.uni_city)
        val cardView: RelativeLayout = itemView.findViewById(R.id.relative_uni)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.card_university_home, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = popularUniversitiesList[position]

        holder.image.loadImageFromUrl(item.thumbnail)

        holder.point.hide()

        holder.uniName.text = item.name
        // A University with no province sets the text to null, which a TextView shows as empty.
        holder.cityName.text = item.province?.name

        // A new listener is made on each bind, capturing this row's item, so a recycled card
        // reports the University it now shows.
        holder.cardView.setOnClickListener(View.OnClickListener {
            this.onUniversityClickListener!!.onClick(item)
        })
    }

    override fun getItemCount(): Int {
        return popularUniversitiesList.size
    }

    /**
     * Copies the entries into the adapter's own list, so later edits to the caller's list are not
     * seen; passing three items makes getItemCount return 3.
     */
    fun setList(list: List<University>) {
        popularUniversitiesList.clear()
        popularUniversitiesList.addAll(list)
        notifyDataSetChanged()
    }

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
}
