/*
 * Shows country cards on the master screen. setList copies the incoming countries into countryList
 * and calls notifyDataSetChanged. RecyclerView then asks getItemCount how many rows to draw, and
 * onBindViewHolder fills each inflated card_country_home view with the name and image at that
 * position. A tap on a card hands the bound Country to the listener registered through
 * setOnCountryClickListener, and that listener must be set before the first tap.
 */
package com.example.univerlist_android_new.view.master

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.univerlist_android_new.loadImageFromUrl
import com.example.univerlist_android_new.R
import com.example.univerlist_android_new.model.country.Country

class MasterCountryAdapter() : RecyclerView.Adapter<MasterCountryAdapter.ViewHolder>() {


    /**
     * Looks up the image and text views once per inflated card, so binding does not search the
     * layout again.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image = view.findViewById<ImageView>(R.id.image_main)
        val provinceName =  view.findViewById<TextView>(R.id.info_text)
    }

    var countryList : MutableList<Country> = mutableListOf()


    interface OnCountryClickListener {
        fun onClick(country: Country)
    }


    private var onCountryClickListener : OnCountryClickListener? = null
    fun setOnCountryClickListener(onCountryClickListener: OnCountryClickListener){
        this.onCountryClickListener = onCountryClickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.card_country_home, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = countryList[position]
        holder.provinceName.text = item.name
        holder.image.loadImageFromUrl(item.image)
        // A new handler is attached on every bind and captures this bind's item, so a recycled
        // card reports the country it now shows.
        holder.itemView.setOnClickListener(
            object : View.OnClickListener{
                override fun onClick(view: View) {
                    onCountryClickListener!!.onClick(item)
                }

            }
        )
    }

    // Shows at most eight countries
    override fun getItemCount(): Int {
        // Given twelve countries, the size check yields 8, so only positions 0 to 7 are bound and
        // the last four stay in the list unseen.
        if(countryList != null) {
            return if (countryList.size > 8) {
                8
            } else countryList.size
        }
        else return 0
    }

    fun setList(list: List<Country>){
        countryList.clear()
        countryList.addAll(list)
        notifyDataSetChanged()
    }

}
