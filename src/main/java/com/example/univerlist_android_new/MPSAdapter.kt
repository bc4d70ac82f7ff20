/*
 * Shows universities as cards with a thumbnail, a name and a province name, one row for every item
 * in the list with no cap. setList copies the caller's items into popularUniversitiesList and
 * redraws all rows. Each bind looks up the University at its position, fills the holder's views
 * and sends card taps to the OnUniversityClickListener with that item. Listeners are stored
 * through their setters and must be set before the cards can be tapped.
 */
package com.example.univerlist_android_new

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.univerlist_android_new.model.university.University
import com.example.univerlist_android_new.model.universitydetail.UniversityDetail

class MPSAdapter(var fragment: HomeFragment) :
    RecyclerView.Adapter<MPSAdapter.ViewHolder>() {

    /**
     * Dereferenced with !! in every card tap handler, so setOnUniversityClickListener has to run
     * before the user can tap a card.
     */
    private var onUniversityClickListener: OnUniversityClickListener? = null
    private var onFavoriteClickListener: OnFavoriteClickListener? = null

    var popularUniversitiesList = mutableListOf<University>()

    fun setOnUniversityClickListener(onUniversityClickListener: OnUniversityClickListener) {
        this.onUniversityClickListener = onUniversityClickListener
    }

    fun setOnFavoriteClickListener(onFavoriteClickListener: OnFavoriteClickListener) {
        this.onFavoriteClickListener = onFavoriteClickListener
    }

    interface OnUniversityClickListener {
        fun onClick(university: University)
    }

    /**
     * Unlike the university listener, this callback receives a UniversityDetail rather than a
     * University.
     */
    interface OnFavoriteClickListener{
        fun onClick(university: UniversityDetail)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.card_university_home, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = popularUniversitiesList[position]
        // The thumbnail is loaded again on every bind, so a recycled ImageView gets the new row's
        // picture.
        holder.image.loadImageFromUrl(item.thumbnail)

        // hide() runs on every bind, so the point label is treated the same on new and recycled
        // holders.
        holder.point.hide()

        holder.uniName.text = item.name
        // province is optional, and a null province gives the TextView null text, which shows an
        // empty city line.
        holder.cityName.text = item.province?.name

        // The listener is registered on the RelativeLayout that wraps the card, so a tap anywhere
        // on the card reports the captured University.
        holder.cardView.setOnClickListener {
            onUniversityClickListener!!.onClick(item)
        }
    }



    /**
     * This returns the full list size, so five universities give five rows.
     */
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

    @SuppressLint("NotifyDataSetChanged")
    fun setList(list: List<University>) {
        // The list is refilled in place, and notifyDataSetChanged redraws every row because no
        // per-item changes are tracked.
        popularUniversitiesList.clear()
        popularUniversitiesList.addAll(list)
        notifyDataSetChanged()
    }
}
