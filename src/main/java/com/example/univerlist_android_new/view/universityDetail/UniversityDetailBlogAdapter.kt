/*
 * RecyclerView adapter that shows blog thumbnails and names and forwards taps to an optional
 * listener. setList replaces the whole backing list and redraws every row. Each bind loads the
 * row's thumbnail and installs a click handler that captures that row's Blog.
 */
package com.example.univerlist_android_new.view.universityDetail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.univerlist_android_new.R
import com.example.univerlist_android_new.loadImageFromUrl
import com.example.univerlist_android_new.model.blog.Blog

class UniversityDetailBlogAdapter  : RecyclerView.Adapter<UniversityDetailBlogAdapter.ViewHolder>() {

    /**
     * Direct edits to this public list are not announced to the RecyclerView; setList notifies
     * after replacing the contents.
     */
    var blogList : MutableList<Blog> = mutableListOf()

    private var onBlogClickListener : OnBlogClickListener? = null

    fun setOnBlogClickListener(onBlogClickListener: OnBlogClickListener) {
        this.onBlogClickListener = onBlogClickListener
    }

    override fun getItemCount(): Int {
         return blogList.size

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val blog = blogList[position]
        holder.image.loadImageFromUrl(blog.thumbnail)
        holder.name.text = blog.name
        // The listener is read at click time, so one set after binding still gets taps; with none
        // set, a tap does nothing.
        holder.itemView.setOnClickListener {
            onBlogClickListener?.onClick(blog)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_university_detail_blog,parent,false)
        return ViewHolder(view)
    }

    fun setList(list: List<Blog>) {
        blogList.clear()
        blogList.addAll(list)
        notifyDataSetChanged()
    }

     class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image = itemView.findViewById<ImageView>(R.id.image_university_blog)
        val name = itemView.findViewById<TextView>(R.id.blog_university_name)

    }

    interface OnBlogClickListener{
        fun onClick(blog: Blog)
    }
}
