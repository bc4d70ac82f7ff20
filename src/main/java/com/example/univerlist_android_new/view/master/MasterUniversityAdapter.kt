/*
 * Shows university cards in a card_university_home layout, one per entry in
 * popularUniversitiesList, with no cap on the count. setList replaces the list and triggers a full
 * redraw. onBindViewHolder loads the thumbnail, hides the score text, and fills in the name and
 * the province name. Tapping the relative_uni layout forwards the bound University to the listener
 * set through setOnUniversityClickListener, which has to be registered before a tap.
 */
package com.example.univerlist_android_new.view.master

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.univerlist_android_new.loadImageFromUrl
import com.example.univerlist_android_new.R
import com.example.univerlist_android_new.model.university.University
import com.example.univerlist_android_new.model.universitydetail.UniversityDetail

class MasterUniversityAdapter() : RecyclerView.Adapter<MasterUniversityAdapter.ViewHolder>() {

    /**
     * Looks up the five views of the card once, when the holder is created, so each bind only
     * writes to them.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: ImageView = itemView.findViewById(R.id.item_home_university)
        val point : TextView =itemView.findViewById(R.id.tv_university_point)
        val uniName : TextView =itemView.findViewById(R.id.uni_name_card)
        val cityName: TextView =itemView.findViewById(R.id.uni_city)
        val cardView:  RelativeLayout = itemView.findViewById(R.id.relative_uni)


    }

    var popularUniversitiesList : MutableList<University> = mutableListOf()


    interface OnUniversityClickListener {
        fun onClick(university: University)
    }

    interface OnFavoriteClickListener {
        fun onClick(university: UniversityDetail)
    }

    private var onUniversityClickListener : OnUniversityClickListener? = null
    private var onFavoriteClickListener : OnFavoriteClickListener? = null
    fun setOnUniversityClickListener(onUniversityClickListener: OnUniversityClickListener){
        this.onUniversityClickListener = onUniversityClickListener
    }
    fun setOnFavoriteClickListener(onFavoriteClickListener: OnFavoriteClickListener){
        this.onFavoriteClickListener = onFavoriteClickListener
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.card_university_home, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = popularUniversitiesList[position]

        holder.image.loadImageFromUrl(item.thumbnail)
        // The score field stays in the layout but is set to GONE on every bind, so it takes no
        // space.
        holder.point.visibility = View.GONE
        holder.uniName.text = item.name
        // A university with no province leaves the city text null, which TextView shows as empty.
        holder.cityName.text = item.province?.name
        holder.cardView.setOnClickListener(
            object : View.OnClickListener{
                override fun onClick(v: View?) {
                    onUniversityClickListener!!.onClick(item)
                }
            }
        )
    }

    /**
     * Unlike the country and discipline lists, every university in the list is shown; ten entries
     * give ten rows.
     */
    override fun getItemCount(): Int {
        return popularUniversitiesList.size}

    fun setList(list: List<University>){
        popularUniversitiesList.clear()
        popularUniversitiesList.addAll(list)
        notifyDataSetChanged()
    }

}
