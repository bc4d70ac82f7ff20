/*
 * Shows up to eight provinces as image cards and reports the tapped province to a listener the
 * owner registers. Each row loads its picture from the province's image URL and shows its name.
 * setList replaces the backing list's contents and rebinds everything, and the listener is used
 * with !! so it must be set before taps.
 */
package com.example.univerlist_android_new.view.country

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.univerlist_android_new.R
import com.example.univerlist_android_new.loadImageFromUrl
import com.example.univerlist_android_new.model.province.Province

class CountryProvinceAdapter : RecyclerView.Adapter<CountryProvinceAdapter.ViewHolder>() {

    private var onProvinceClickListener: OnProvinceClickListener ?= null

    /**
     * setList casts this to MutableList, so it must keep holding a mutable list such as this
     * ArrayList.
     */
    var provinceList: List<Province> = ArrayList()

    fun setOnProvinceClickListener(onProvinceClickListener: OnProvinceClickListener){
        this.onProvinceClickListener = onProvinceClickListener
    }

    interface OnProvinceClickListener{

        fun onClick(province: Province)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val image = view.findViewById<ImageView>(R.id.image_main)
        val provinceName = view.findViewById<TextView>(R.id.info_text)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val item = LayoutInflater.from(parent.context)
                .inflate(R.layout.card_country_home, parent, false)

        return ViewHolder(item)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val item = provinceList[position]

        holder.provinceName.text = item.name

        // Loads the picture through the project's loadImageFromUrl extension on every bind,
        // including rebinds of recycled rows.
        holder.image.loadImageFromUrl(item.image)

        // The whole row is clickable here, not an inner card view.
        holder.itemView.setOnClickListener {
            onProvinceClickListener!!.onClick(item)
        }

    }

    /**
     * Caps the row count at 8, so 12 provinces show the first 8 and 5 show all 5.
     */
    override fun getItemCount(): Int {

        return provinceList.let {
            if (it.size>8){
                return 8
            }
            return it.size
        }
    }

    /**
     * Edits the list in place, then redraws all rows; the cap in getItemCount still applies to the
     * new contents.
     */
    fun setList(list: List<Province>){

        (provinceList as MutableList).clear()
        (provinceList as MutableList).addAll(list)
        notifyDataSetChanged()
    }

}
