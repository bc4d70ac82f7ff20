/*
 * Shows universities as cards with a thumbnail, the name and the province name, and passes the
 * tapped university to a listener the caller registers. The view holder looks up its five views
 * once, when a card is inflated. Binding then only fills them in and hides the point field.
 * setList swaps the data and redraws every row, with no limit on the count.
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

class BachelorUSAAdapter : RecyclerView.Adapter<BachelorUSAAdapter.ViewHolder>() {
    /**
     * Binding reads this list by position, so direct edits stay hidden until the adapter is
     * notified.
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
        val image: ImageView
        val point: TextView
        val uniName: TextView
        val cityName: TextView
        val cardView: RelativeLayout

        /**
         * Every view is found once per inflated card here, so binding a recycled holder does no
         * further lookups.
         */
        init {
            image = itemView.findViewById(R.id.item_home_university)
            point = itemView.findViewById(R.id.tv_university_point)
            uniName = itemView.findViewById(R.id.uni_name_card)
            cityName = itemView.findViewById(R.id.uni_city)
            cardView = itemView.findViewById(R.id.relative_uni)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.card_university_home, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val university = universityList[position]
        holder.image.loadImageFromUrl(university.thumbnail)
        // The point field is hidden each time a row is bound, so it stays hidden after recycling.
        holder.point.visibility = View.GONE
        holder.uniName.text = university.name
        // If the province is missing the text becomes null and the city line shows nothing.
        holder.cityName.text = university.province?.name
        // The tap target is the relative layout inside the card; the lambda reads the listener
        // only when tapped, so it must be set by then.
        holder.cardView.setOnClickListener { onUniversityClickListener!!.onClick(university) }
    }

    override fun getItemCount(): Int {
        // Every university is shown: a list of 25 gives 25 rows.
        return universityList.size
    }
    fun setList(list : List<University>) {
        // Replacing the contents rather than the list object keeps the adapter's own list, so
        // later changes to the caller's list have no effect.
        universityList.clear()
        universityList.addAll(list)
        notifyDataSetChanged()
    }
}
