/*
 * Shows universities as cards with a thumbnail, the name and the province name, and passes the
 * tapped university to a listener the caller registers. The card layout also holds a point field,
 * which this adapter hides on every bind. setList replaces the data and redraws every row, and
 * every entry is shown.
 */
package com.example.univerlist_android_new.view.bachelor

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

class BachelorUKAdapter : RecyclerView.Adapter<BachelorUKAdapter.ViewHolder>() {
    /**
     * Binding reads this list by position; edits made to it directly only appear after a notify
     * call.
     */
    var universityList = mutableListOf<University>()

    private var onUniversityClickListener: OnUniversityClickListener? = null

    fun setOnUniversityClickListener(onUniversityClickListener: OnUniversityClickListener) {
        this.onUniversityClickListener = onUniversityClickListener
    }

    interface OnUniversityClickListener {
        fun onClick(university: University)
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: ImageView = itemView.findViewById(R.id.item_home_university)
        val point: TextView = itemView.findViewById(R.id.tv_university_point)
        val uniName: TextView = itemView.findViewById(R.id.uni_name_card)
        val cityName: TextView = itemView.findViewById(R.id.uni_city)
        /**
         * This layout is the tap target in onBindViewHolder, not itemView.
         */
        val cardView: RelativeLayout = itemView.findViewById(R.id.relative_uni)
    }



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.card_university_home, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val university = universityList[position]
        holder.image.loadImageFromUrl(university.thumbnail)
        // The field is hidden on every bind, so a recycled row never shows it.
        holder.point.visibility = View.GONE
        holder.uniName.text = university.name
        // A university without a province yields null here, and the TextView then shows no text.
        holder.cityName.text = university.province?.name
        // The listener is dereferenced at tap time, so it must be registered before the user taps
        // a card.
        holder.cardView.setOnClickListener { onUniversityClickListener!!.onClick(university) }
    }

    override fun getItemCount(): Int {
        // Unlike the country and discipline adapters, there is no cap: 30 universities give 30
        // rows.
        return universityList.size
    }
    fun setList(list : List<University>) {
        universityList.clear()
        // The adapter copies the entries into its own list, so later edits to the caller's list do
        // not change the rows.
        universityList.addAll(list)
        notifyDataSetChanged()
    }
}
