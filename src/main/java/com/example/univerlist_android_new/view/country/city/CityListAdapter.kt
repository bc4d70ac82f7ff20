/*
 * A RecyclerView adapter that shows provinces as rows and can show a progress row as the last
 * item. The footer is a placeholder Province appended to the same list. isLoadingAdded makes
 * getItemViewType render the last position with the progress layout, so addLoadingFooter and
 * removeLoadingFooter have to be called in pairs for the flag and the placeholder to agree. Every
 * mutator casts popularProvinceList to MutableList, so any list passed to setList has to be
 * mutable. Row taps go to the listener from setOnClickListener, which has to be set before a row
 * is clicked.
 */
package com.example.univerlist_android_new.view.country.city

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.univerlist_android_new.R
import com.example.univerlist_android_new.loadImageFromUrl
import com.example.univerlist_android_new.model.province.Province

class CityListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var ITEM = 0
    private val LOADING = 1
    var isLoadingAdded = false;
    /**
     * setList replaces this with the caller's own list object, which add, addAll and remove then
     * change in place.
     */
    var popularProvinceList: List<Province> = ArrayList()
    lateinit var mOnClickListener: OnClickListener

        fun getList(): List<Province> {
        return popularProvinceList
    }
    fun setList(list: List<Province>){
        popularProvinceList = list
    }
    fun setOnClickListener(onClickListener: OnClickListener){
        this.mOnClickListener = onClickListener
    }
    interface OnClickListener{
        fun onClick(province: Province)
    }
    /**
     * A province row is inflated first and then replaced according to viewType; any type other
     * than ITEM or LOADING keeps that first row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_country_list, parent, false)
        var holder: RecyclerView.ViewHolder = ProvinceViewHolder(view)
        if (viewType == ITEM) {
            val view1: View = inflater.inflate(R.layout.item_country_list, parent, false)
            holder = ProvinceViewHolder(view1)
        }
        else if (viewType == LOADING) {
            val view2: View = inflater.inflate(R.layout.item_progress, parent, false)
            holder = ProgressViewHolder(view2)
        }
        return holder
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // This is read for every position, including the footer's placeholder, which is simply not
        // used for a LOADING row.
        val item = popularProvinceList[position]
        if (getItemViewType(position) == ITEM) {
            val holder = holder as ProvinceViewHolder
            holder.image.loadImageFromUrl(item.image)
            holder.countryName.text = item.name
            // The listener is set on every bind, so a recycled row always reports the province
            // currently bound to it.
            holder.itemView.setOnClickListener {
                if (mOnClickListener != null){
                    mOnClickListener.onClick(item)
                }
            }

        }
        
        
    }

    override fun getItemCount(): Int {
        return popularProvinceList.size
    }

    override fun getItemViewType(position: Int): Int {
        // For example, with 5 entries and a footer added, position 4 is LOADING and positions 0 to
        // 3 are ITEM.
        return if(position ==  popularProvinceList.size - 1 && isLoadingAdded) LOADING else ITEM
    }
    fun add(province: Province) {
        (popularProvinceList as MutableList).add(province)
        notifyItemInserted(popularProvinceList.size - 1)
    }

    fun addAll(list: List<Province>) {
        (popularProvinceList as MutableList).addAll(list)
        // This rebinds every row rather than only the appended range.
        notifyDataSetChanged()
    }

    fun remove(province: Province) {
        val position = popularProvinceList.indexOf(province)
        // An item not found (-1) is ignored.
        if (position >= 0) {
            (popularProvinceList as MutableList).removeAt(position)
            notifyItemRemoved(position)
        }
    }

    fun clear() {
        isLoadingAdded = false
        (popularProvinceList as MutableList).clear() // clear list
        notifyDataSetChanged()
    }

    val isEmpty: Boolean
        get() = popularProvinceList.isEmpty()

    // an empty placeholder item is rendered as the progress row
    fun addLoadingFooter() {
        // The flag is set before add, so the new last position is already typed LOADING when the
        // insertion is notified.
        isLoadingAdded = true
        add(Province())
    }

    fun removeLoadingFooter() {
        isLoadingAdded = false
        // The footer is expected to be the last entry and the list non-empty; on an empty list the
        // position is -1 and getItem throws IndexOutOfBoundsException.
        val position: Int = popularProvinceList.size - 1
        val item: Province? = getItem(position)

        if (item != null) {
            (popularProvinceList as MutableList).removeAt(position)
            notifyItemRemoved(position)
        }
    }

    fun getItem(position: Int): Province {
        return popularProvinceList[position]
    }

    class ProvinceViewHolder(view : View) : RecyclerView.ViewHolder(view){
        val image: ImageView = view.findViewById(R.id.image_country_list)
        val countryName: TextView  = view.findViewById(R.id.country_name_list)

    }
    /**
     * The progress row has no views to bind.
     */
    class ProgressViewHolder(view : View): RecyclerView.ViewHolder(view)

}
