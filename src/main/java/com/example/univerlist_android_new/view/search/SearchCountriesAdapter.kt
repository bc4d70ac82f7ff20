/*
 * Lists countries with a checkbox on each row and records the pk of every checked country in
 * pklist_countries. Because setList only replaces countryList, picks survive a list change and
 * show again for any row with the same pk. isAnythingChecked tells callers whether at least one
 * country is picked.
 */
package com.example.univerlist_android_new.view.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.univerlist_android_new.R
import com.example.univerlist_android_new.model.country.Country

class SearchCountriesAdapter() : RecyclerView.Adapter<SearchCountriesAdapter.ViewHolder>() {
    lateinit var mOnClickListener: OnClickListener
    var countryList: MutableList<Country> = mutableListOf()
    /**
     * Checking adds a pk and unchecking removes it. The bind step sets the box state before
     * attaching the listener, so redrawing a picked row does not add its pk twice.
     */
    var pklist_countries: MutableList<Int> = mutableListOf()
    fun setOnClickListener(onClickListener: OnClickListener) {
        mOnClickListener = onClickListener
    }

    interface OnClickListener {
        fun onClick(country: Country)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val countryName: TextView = view.findViewById(R.id.search_text)
        val countryCheck: CheckBox = view.findViewById(R.id.checkbox)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_search_countries, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.countryName.text = countryList[position].name
        // A recycled box first shows whether this row's pk is picked, with no listener attached.
        holder.countryCheck.setOnCheckedChangeListener(null)
        holder.countryCheck.isChecked = pklist_countries.contains(countryList[position].pk)
        // The lambda reads countryList[position] when the box is toggled, using the position
        // captured at bind time. A null pk throws here.
        holder.countryCheck.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                pklist_countries.add(countryList[position].pk!!)
            } else if (isChecked == false) {
                // On a MutableList<Int>, Kotlin's remove takes the value rather than an index. It
                // drops the first entry equal to this pk.
                pklist_countries.remove(countryList[position].pk!!)
            }
        }
    }

    override fun getItemCount(): Int {
        return countryList.size
    }

    /**
     * Picked pks are not cleared here, so a later list keeps them checked.
     */
    fun setList(list: List<Country>) {
        countryList.clear()
        countryList.addAll(list)
        notifyDataSetChanged()
    }
    fun isAnythingChecked(): Boolean {
        return if (!pklist_countries.isEmpty()) {
            true
        } else false
    }
}
