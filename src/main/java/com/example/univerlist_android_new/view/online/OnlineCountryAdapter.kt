/*
 * Adapts a mutable list of countries into card_country_home cards, each showing the country's name
 * and an image loaded from its URL. setList replaces the contents and redraws everything, while
 * getItemCount limits how many rows are bound. A tap on a card passes its Country to the
 * OnCountryClickListener that the activity registers.
 */
package com.example.univerlist_android_new.view.online

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.univerlist_android_new.R
import com.example.univerlist_android_new.loadImageFromUrl
import com.example.univerlist_android_new.model.country.Country

class OnlineCountryAdapter :
    RecyclerView.Adapter<OnlineCountryAdapter.ViewHolder>() {

    private var onCountryClickListener: OnCountryClickListener? = null

    fun setOnCountryClickListener(onCountryClickListener: OnCountryClickListener) {
        this.onCountryClickListener = onCountryClickListener
    }

    /**
     * setList changes this list in place and never reassigns it, so the same list instance lasts
     * for the adapter's lifetime.
     */
    var countryList: MutableList<Country> = mutableListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(
            R.layout.card_country_home, parent, false
        )

        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int
    ) {
        // position is always below getItemCount, which never exceeds the list size, so this index
        // is within range.
        val item: Country = countryList[position]

        holder.provinceName.text = item.name

        holder.image.loadImageFromUrl(item.image)

        // The listener captures the item bound at this moment, and rebinding the holder replaces
        // the listener.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onCountryClickListener!!.onClick(item)
            }
        })
    }

    // Shows at most eight countries
    override fun getItemCount(): Int {
        // For example, 12 countries give 8 rows (positions 0 to 7), while 5 countries give 5 rows.
        if (countryList.size > 8) {
            return 8
        }

        return countryList.size
    }

    fun setList(list: List<Country>){
        // Clears and refills the list, then calls notifyDataSetChanged because no per-item diff is
        // computed.
        countryList.clear()
        countryList.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Looks up the card's views once when the holder is created, so binding does not repeat
     * findViewById.
     */
    class ViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        val image: ImageView
        val provinceName: TextView

        init {
            image = view.findViewById(R.id.image_main)
            provinceName = view.findViewById(R.id.info_text)
        }
    }

    interface OnCountryClickListener {
        fun onClick(country: Country)
    }
}
