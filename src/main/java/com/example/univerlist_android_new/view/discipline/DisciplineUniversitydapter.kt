/*
 * Shows universities as horizontal cards with thumbnail, name and province name, and passes a
 * tapped University to the click listener. setList replaces the list as a whole. A second listener
 * slot, for favourites, has its own interface that takes a UniversityDetail.
 */
package com.example.univerlist_android_new.view.discipline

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

class DisciplineUniversitydapter: RecyclerView.Adapter<DisciplineUniversitydapter.ViewHolder>() {
    var popularUniversitiesList= mutableListOf<University>()
    private var onUniversityClickListener: OnUniversityClickListener? = null
    private var onFavoriteClickListener: OnFavoriteClickListener? = null


    fun setOnUniversityClickListener(onUniversityClickListener: OnUniversityClickListener) {
        this.onUniversityClickListener = onUniversityClickListener
    }
    fun setOnFavoriteClickListener(onFavoriteClickListener: OnFavoriteClickListener) {
        this.onFavoriteClickListener = onFavoriteClickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.card_university_home, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val university = popularUniversitiesList[position]
        // loadImageFromUrl is an ImageView extension, and the thumbnail is loaded again on every
        // bind.
        holder.image.loadImageFromUrl(university.thumbnail)
        // The point view of the card layout is hidden on every bind, so it never appears in this
        // row.
        holder.point.visibility = View.GONE
        holder.uniName.text=university.name
        // With no province the text is null, which TextView shows as empty, so a recycled card
        // does not keep an old city.
        holder.cityName.text = university.province?.name

        // Rebound on every bind so a recycled card reports the university now at its position; the
        // listener must be set before any tap.
        holder.cardView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                onUniversityClickListener!!.onClick(university)
            }
        })

    }

    class ViewHolder (itemView:View):RecyclerView.ViewHolder(itemView){
        val image = itemView.findViewById<ImageView>(R.id.item_home_university)
        val point = itemView.findViewById<TextView>(R.id.tv_university_point)
        val uniName = itemView.findViewById<TextView>(R.id.uni_name_card)
        val cityName = itemView.findViewById<TextView>(R.id.uni_city)
        val cardView = itemView.findViewById<RelativeLayout>(R.id.relative_uni)


    }
    override fun getItemCount(): Int {
        return popularUniversitiesList.size
    }
    fun setList(list: List<University>){
        popularUniversitiesList.clear()
        popularUniversitiesList.addAll(list)
        // Clears and refills the list, so the adapter keeps its own copy of the entries;
        // notifyDataSetChanged then rebinds every visible card.
        notifyDataSetChanged()
    }

    interface OnUniversityClickListener {
        fun onClick(university: University)
    }
    interface OnFavoriteClickListener {
        fun onClick(university: UniversityDetail)
    }

}
