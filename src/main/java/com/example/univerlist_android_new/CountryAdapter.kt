/*
 * RecyclerView adapter that shows countries as image-and-name cards, built from the same card
 * layout as the blog list. Callers fill it with setList, which clears and refills countryList and
 * redraws every row. They register a listener with setOnClickListener to receive the tapped
 * Country.
 */
package com.example.univerlist_android_new

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.univerlist_android_new.model.country.Country

class CountryAdapter() : RecyclerView.Adapter<CountryAdapter.ViewHolder>() {
    var countryList = mutableListOf<Country>()

    interface OnClickListener {
        fun onClick(data: Country)
    }

    /**
     * Must be set before any row is tapped, since the click handler reads this lateinit field
     * directly.
     */
    lateinit var mOnClickListener: OnClickListener
    fun setOnClickListener(onClickListener: OnClickListener) {
        mOnClickListener = onClickListener
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.card_country_home, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = countryList[position]
        holder.image.loadImageFromUrl(item.image)
        holder.countryName.text=item.name
        // The listener receives the Country captured at bind time, so a row that is rebound to
        // another position reports its new item.
        holder.itemView.setOnClickListener {
            if (mOnClickListener != null) {
                mOnClickListener.onClick(item);
            }
        }
    }

    override fun getItemCount(): Int = countryList.size

    fun setList(list: List<Country>) {
            countryList.clear()
            countryList.addAll(list)
        notifyDataSetChanged()
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.image_main)
        val countryName: TextView = view.findViewById(R.id.info_text)
    }
}
