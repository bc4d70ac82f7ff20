/*
 * Backs the country RecyclerView with a list that is kept in memory, and inflates
 * item_country_list rows showing each Country's image and name. setList swaps in the whole content
 * at once. setOnClickListener must be called before any row is tapped, because each row forwards
 * its Country to the lateinit listener.
 */
package com.example.univerlist_android_new.view.country.countrylist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.univerlist_android_new.R
import com.example.univerlist_android_new.loadImageFromUrl
import com.example.univerlist_android_new.model.country.Country

class CountryListAdapter : RecyclerView.Adapter<CountryListAdapter.ViewHolder>() {

    /**
     * setList clears and refills this same instance instead of replacing it.
     */
    var countryList = mutableListOf<Country>()
    lateinit var mOnClickListener: OnClickListener

    fun setOnClickListener(onClickListener: OnClickListener) {
        mOnClickListener = onClickListener
    }

    interface OnClickListener {
        fun onClick(country: Country)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_country_list, parent, false)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The position is always below getItemCount, so the index stays inside the list.
        val item: Country = countryList[position]
        holder.image.loadImageFromUrl(item.image)
        holder.countryName.text = item.name
        // Setting the listener again on every bind replaces the one from a recycled holder, so a
        // tap reports the country now shown in that row.
        holder.itemView.setOnClickListener {
            if (mOnClickListener != null)
                mOnClickListener.onClick(item)
        }
    }

    override fun getItemCount(): Int {
        return countryList.size
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.image_country_list)
        val countryName: TextView = view.findViewById(R.id.country_name_list)
    }

    fun setList(list: List<Country>) {
        countryList.clear()
        countryList.addAll(list)
        // Every row is redrawn, with no diffing.
        notifyDataSetChanged()
    }
}
