/*
 * Shows name and value pairs as rows. The list starts empty and is filled through setList, which
 * replaces its contents and redraws every row.
 */
package com.example.univerlist_android_new.view.universityDetail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.univerlist_android_new.R
import com.example.univerlist_android_new.model.universitydetail.StatsItem

class StatsAdapter : RecyclerView.Adapter<StatsAdapter.ViewHolder>() {
    /**
     * This list is public and mutable, and changing it directly instead of through setList does
     * not notify the RecyclerView.
     */
    var statsList : MutableList<StatsItem> = mutableListOf()
    inner class ViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView){
        val name : TextView = itemView.findViewById(R.id.options_name)
        val value : TextView = itemView.findViewById(R.id.options_value)

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val stats = statsList[position]
        holder.name.text = stats.name
        holder.value.text  = stats.value
    }

    override fun getItemCount(): Int {
        return statsList.size
    }
    /**
     * Copies the given items into the adapter's own list, so later changes to the caller's list do
     * not show here. Clearing first keeps old items from piling up across calls.
     */
    fun setList(list: List<StatsItem>){
        statsList.clear()
        statsList.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_options,parent,false))
    }

}
