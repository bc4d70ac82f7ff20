/*
 * Lists universities as image cards with name and province, with no cap on the row count, and
 * sends the tapped university to a registered click listener. Each bind loads the thumbnail, hides
 * the score label and fills the text fields from the University model. setList clears and refills
 * the backing list, then rebinds all rows. The click listener is used with !! on tap, so it must
 * be registered before the list can be tapped.
 */
package com.example.univerlist_android_new.view.country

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

class CountryUniversitydapter : RecyclerView.Adapter<CountryUniversitydapter.ViewHolder>() {


    /**
     * Must stay a mutable list because setList casts it to MutableList before changing it.
     */
    var popularUniversitiesList: List<University> = ArrayList()

    private var onUniversityClickListener: OnUniversityClickListener ?= null

    fun setOnUniversityClickListener(onUniversityClickListener: OnUniversityClickListener){
        this.onUniversityClickListener = onUniversityClickListener
    }

    private var onFavoriteClickListener: OnFavoriteClickListener ?= null

    fun setOnFavoriteClickListener(onFavoriteClickListener: OnFavoriteClickListener){
        this.onFavoriteClickListener = onFavoriteClickListener
    }

    interface OnUniversityClickListener{

        fun onClick(university: University)
    }

    /**
     * This listener receives a UniversityDetail, while the click listener above receives a
     * University.
     */
    interface OnFavoriteClickListener{

        fun onClick(university: UniversityDetail)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val image: ImageView = itemView.findViewById(R.id.item_home_university)
        val point: TextView = itemView.findViewById(R.id.tv_university_point)
        val uniName: TextView = itemView.findViewById(R.id.uni_name_card)
        val cityName: TextView = itemView.findViewById(R.id.uni_city)
        val cardView: RelativeLayout = itemView.findViewById(R.id.relative_uni)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val item = LayoutInflater.from(parent.context)
                .inflate(R.layout.card_university_home, parent,false)
        return ViewHolder(item)
    }

    /**
     * Binding is repeated for recycled holders, so every field is set on each call and no value
     * from the previous row is left behind.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val popularUniversity = popularUniversitiesList[position]

        holder.image.loadImageFromUrl(popularUniversity.thumbnail)

        // The score label in the shared card layout is always hidden in this list.
        holder.point.visibility = View.GONE
        holder.uniName.text = popularUniversity.name
        // If the province is null the text is set to null, which a TextView shows as empty.
        holder.cityName.text = popularUniversity.province?.name

        // Only the inner RelativeLayout takes taps, so parts of the row outside it do not open the
        // university.
        holder.cardView.setOnClickListener{
            onUniversityClickListener!!.onClick(popularUniversity)
        }

    }

    /**
     * Unlike the discipline and province adapters, every item in the list gets a row.
     */
    override fun getItemCount(): Int {
        return popularUniversitiesList.size
    }

    fun setList(list: List<University>){

        (popularUniversitiesList as MutableList).clear()
        (popularUniversitiesList as MutableList).addAll(list)
        notifyDataSetChanged()
    }
}
