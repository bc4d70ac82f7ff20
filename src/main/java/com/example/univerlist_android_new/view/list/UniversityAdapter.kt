/*
 * Feeds a RecyclerView from one mutable list of University objects. Each element is drawn as a
 * card, except the last one, which becomes a progress row while paging is active. Only
 * isLoadingAdded and the position pick the row type. addLoadingFooter appends a blank University
 * and sets the flag, and removeLoadingFooter clears the flag and drops the last element, so the
 * two go in pairs around each page load. Card binding shows thumbnail, name and province, hides
 * the score text and passes clicks to onUniversityClickListener once it is set.
 */
package com.example.univerlist_android_new.view.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.univerlist_android_new.R
import com.example.univerlist_android_new.loadImageFromUrl
import com.example.univerlist_android_new.model.university.University

class UniversityAdapter(var fragment: ListFragment): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View type codes, returned by getItemViewType and matched in onCreateViewHolder, so the two
     * values must differ.
     */
    private val LOADING = 1
    private var ITEM:Int = 0;
    private var isLoadingAdded = false
    /**
     * Backing list for every mutator below; getItemCount counts it whole, including the footer
     * placeholder.
     */
    private var universitiesList: MutableList<University> = mutableListOf()

    /**
     * Unset until the owner assigns it; the isInitialized check drops clicks made before that.
     */
    lateinit var onUniversityClickListener: OnUniversityClickListener

    interface OnUniversityClickListener {
        fun onClick(university: University)
    }

    class UniversityViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: ImageView = itemView.findViewById(R.id.image_uni_list)
        val name: TextView = itemView.findViewById(R.id.uni_name_list)
        val point: TextView = itemView.findViewById(R.id.ul_score_list)
        val province: TextView = itemView.findViewById(R.id.province_uni_list)
    }

    class ProgressViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {



        val inflater = LayoutInflater.from(parent.context)
        /**
         * Default holder, so a viewType matching neither code still gets a card.
         */
        var viewHolder : RecyclerView.ViewHolder = UniversityViewHolder(inflater.inflate(R.layout.card_university_list, parent, false))
        if(viewType == ITEM){
            val listVH = inflater.inflate(R.layout.card_university_list, parent, false)
            viewHolder = UniversityViewHolder(listVH)
        }else if(viewType == LOADING){
            val listVH = inflater.inflate(R.layout.item_progress, parent, false)
            viewHolder = ProgressViewHolder(listVH)
        }

        return viewHolder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Read before the type check; at a footer position this finds the placeholder University,
        // so the lookup stays in range.
        val item = universitiesList[position]
        if(getItemViewType(position) == ITEM){
            val vh = holder as UniversityViewHolder
            vh.image.loadImageFromUrl(item.thumbnail)
            vh.name.text = item.name
            vh.point.visibility = View.GONE
            vh.province.text = item.province?.name

            holder.itemView.setOnClickListener {
                if (this::onUniversityClickListener.isInitialized) {
                    onUniversityClickListener.onClick(item)
                }
            }
        }
    }

    fun setSearchResult(list: List<University>) {
        universitiesList.clear()
        universitiesList.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return universitiesList.size
    }

    override fun getItemViewType(position: Int): Int {
        // Example: ten universities plus the footer give a size of 11, so position 10 is LOADING
        // and positions 0 to 9 are ITEM; with the flag off, every position is ITEM.
        return if ((position == universitiesList.size - 1) && isLoadingAdded) LOADING
        else ITEM
    }


    fun setList( list: MutableList<University>){
        // Stores the caller's list object itself, so later changes on either side show in the
        // other; no notify call is made here.
        universitiesList = list
    }

    fun getList(): MutableList<University>{
        return universitiesList
    }

    fun add(university: University) {
        universitiesList.add(university)
        notifyItemInserted(universitiesList.size - 1)
    }

    fun addAll(list: List<University>) {
        universitiesList.addAll(list)
        notifyDataSetChanged()
    }

    fun remove(university: University) {
        // indexOf compares with equals, so only the first equal element is removed; -1 means
        // absent and nothing changes.
        val position = universitiesList.indexOf(university)
        if (position > -1) {
            universitiesList.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    fun clear() {
        isLoadingAdded = false
        universitiesList.clear()
    }

    fun isEmpty(): Boolean {
        return universitiesList.isEmpty()
    }


    fun addLoadingFooter() {
        isLoadingAdded = true
        // Empty placeholder item shown as the progress row
        add(University())
    }

    fun removeLoadingFooter() {
        isLoadingAdded = false

        // Takes the last element to be the footer; on an empty list position is -1 and getItem
        // throws.
        val position = universitiesList.size - 1
        val item = getItem(position)

        if (item != null) {
            universitiesList.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    fun getItem(position: Int): University? {
        // Indexes directly, so an out-of-range position throws instead of returning null.
        return universitiesList[position]
    }


}
