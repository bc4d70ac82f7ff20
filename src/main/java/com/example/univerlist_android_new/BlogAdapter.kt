/*
 * RecyclerView adapter that lists blog posts as cards and forwards each tap to the listener set
 * through setOnClickListener. setList replaces the whole backing list and refreshes every row.
 * Because onBindViewHolder reads blogList by position, the list must be changed only through
 * setList or be followed by a notify call.
 */
package com.example.univerlist_android_new

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.univerlist_android_new.model.blog.Blog

class BlogAdapter() : RecyclerView.Adapter<BlogAdapter.ViewHolder>() {
    var blogList = mutableListOf<Blog>()

    interface OnClickListener {
        fun onClick(data: Blog)
    }

    /**
     * Must be set before any row is tapped, since the click handler reads it directly.
     */
    lateinit var mOnClickListener: OnClickListener
    fun setOnClickListener(onClickListener: OnClickListener) {
        mOnClickListener = onClickListener
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Reuses the country card layout: image_main shows the blog thumbnail and info_text shows
        // its name.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.card_country_home, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = blogList[position]
        holder.image.loadImageFromUrl(item.thumbnail)
        holder.countryName.text = item.name
        holder.itemView.setOnClickListener {
            if (mOnClickListener != null) {
                mOnClickListener.onClick(item);
            }
        }
    }

    override fun getItemCount(): Int = blogList.size

    fun setList(list: List<Blog>) {
        blogList.clear()
        blogList.addAll(list)
        notifyDataSetChanged()
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.image_main)
        val countryName: TextView = view.findViewById(R.id.info_text)
    }
}
