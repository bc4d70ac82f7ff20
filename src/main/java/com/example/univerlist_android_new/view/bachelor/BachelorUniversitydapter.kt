/*
 * Shows universities as cards in a RecyclerView, one card per element of popularUniversitiesList.
 * setList refills that list and redraws every row. onBindViewHolder fills each card and sends taps
 * on it to the university click listener. setOnUniversityClickListener must be called before any
 * card can be tapped, because the tap handler dereferences the listener with !!.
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
import com.example.univerlist_android_new.model.universitydetail.UniversityDetail

class BachelorUniversitydapter() :
    RecyclerView.Adapter<BachelorUniversitydapter.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: ImageView = itemView.findViewById(R.id.item_home_university)
        val point: TextView = itemView.findViewById(R.id.tv_university_point)
        val uniName: TextView = itemView.findViewById(R.id.uni_name_card)
        val cityName: TextView = itemView.findViewById(R.id.uni_city)
        val cardView: RelativeLayout = itemView.findViewById(R.id.relative_uni)
    }


    /**
     * setList clears and refills this same instance rather than replacing it, so any outside
     * reference to it sees the new contents.
     */
    var popularUniversitiesList: MutableList<University> = mutableListOf()
    private var onUniversityClickListener: OnUniversityClickListener? = null
    private var onFavoriteClickListener: OnFavoriteClickListener? = null

    interface OnUniversityClickListener {
        fun onClick(university: University)
    }

    interface OnFavoriteClickListener {
        fun onClick(university: UniversityDetail)
    }

    fun setOnUniversityClickListener(onUniversityClickListener: OnUniversityClickListener) {
        this.onUniversityClickListener = onUniversityClickListener
    }

    fun setOnFavoriteClickListener(onFavoriteClickListener: OnFavoriteClickListener) {
        this.onFavoriteClickListener = onFavoriteClickListener
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val cardUniversity =
            layoutInflater.inflate(R.layout.card_university_home, parent, false)

        return ViewHolder(cardUniversity)
    }


    /**
     * The position indexes straight into popularUniversitiesList, so the list must not change
     * without a matching notify call.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = popularUniversitiesList[position]


        holder.image.loadImageFromUrl(item.thumbnail)
        // The point label is hidden on every card this adapter binds.
        holder.point.visibility = View.GONE
        holder.uniName.text = item.name
        // A university with no province gives null text, which leaves the city label empty.
        holder.cityName.text = item.province?.name


        with(holder) {
            cardView.setOnClickListener {
                // Passes the University bound to this row, captured when the row was bound, not
                // looked up again at tap time.
                onUniversityClickListener!!.onClick(item)
            }


        }
    }

    override fun getItemCount(): Int = popularUniversitiesList.size


    /**
     * Copies the elements into the adapter's own list, so later changes to the caller's list do
     * not reach the adapter; notifyDataSetChanged then rebinds every visible row.
     */
    fun setList(list: List<University>) {
        popularUniversitiesList.clear()
        popularUniversitiesList.addAll(list)
        notifyDataSetChanged()
    }

}
