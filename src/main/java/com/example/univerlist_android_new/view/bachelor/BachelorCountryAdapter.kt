/*
 * Fills a RecyclerView with country cards showing each country's name and image, and passes taps
 * back through a listener the caller registers. Data comes in through setList, which replaces the
 * backing list and redraws every row, while getItemCount limits how many rows exist.
 */
package com.example.univerlist_android_new.view.bachelor

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.univerlist_android_new.R
import com.example.univerlist_android_new.loadImageFromUrl
import com.example.univerlist_android_new.model.country.Country

class BachelorCountryAdapter : RecyclerView.Adapter<BachelorCountryAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.image_main)
        val provinceName: TextView = view.findViewById(R.id.info_text)
    }


    /**
     * Binding reads this list by position, so changing it directly shows nothing until the adapter
     * is notified, which setList does.
     */
    var countryList = mutableListOf<Country>()

    private var onCountryClickListener: OnCountryClickListener? = null

    fun setOnCountryClickListener(onCountryClickListener: OnCountryClickListener) {
        this.onCountryClickListener = onCountryClickListener
    }

    interface OnCountryClickListener {
        fun onClick(country: Country)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.card_country_home, parent, false
        )
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val country = countryList[position]
        holder.provinceName.text = country.name
        holder.image.loadImageFromUrl(country.image)
        // The lambda reads the listener at tap time, so it must be registered before the first
        // tap; a recycled row gets a fresh lambda for its new country.
        holder.itemView.setOnClickListener { onCountryClickListener!!.onClick(country)}
    }

    // Shows at most the first 8 countries
    override fun getItemCount(): Int {
        // For example, 12 countries give 8 rows and 5 give 5, so no position past 7 is ever bound.
        return if (countryList.size > 8) 8 else countryList.size
    }
    fun setList(list : List<Country>) {
        // Clearing before copying means the adapter holds its own entries, and later edits to the
        // caller's list do not reach it.
        countryList.clear()
        countryList.addAll(list)
        notifyDataSetChanged()
    }
}
