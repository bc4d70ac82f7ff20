/*
 * Shows at most four blogs in a RecyclerView, each row with a thumbnail and a name, and passes row
 * taps to one registered listener. setList replaces the contents of the list in place and redraws
 * every row. getItemCount limits what is displayed, so later entries stay in the list but are
 * never bound.
 */
package com.example.univerlist_android_new.view.discipline

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.univerlist_android_new.R
import com.example.univerlist_android_new.loadImageFromUrl
import com.example.univerlist_android_new.model.blog.Blog

class DisciplineBlogAdapter : RecyclerView.Adapter<DisciplineBlogAdapter.ViewHolder>() {
    /**
     * setList clears and refills this same instance, so anyone holding a reference to it sees each
     * replacement.
     */
    var blogList: MutableList<Blog> = ArrayList()

    /**
     * Stays null until setOnBlogClickListener is called; until then, taps do nothing.
     */
    private var onBlogClickListener: OnBlogClickListener? = null
    
    interface OnBlogClickListener {
        fun onClick(blog: Blog)
    }
    
    fun setOnBlogClickListener(onBlogClickListener: OnBlogClickListener) {
        this.onBlogClickListener = onBlogClickListener
    }

    /**
     * With 7 blogs this returns 4, with 3 it returns 3, and with an empty list it returns 0.
     */
    override fun getItemCount(): Int {
        if (blogList != null) {
            if (blogList.size > 4){
                return 4
            }else{
                return blogList.size
            }

        }
        return 0

    }


    /**
     * position is always below getItemCount, so it is at most 3 and stays inside blogList.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item: Blog = blogList[position]
        holder.image.loadImageFromUrl(item.thumbnail)
        holder.name.text = item.name
        // Each bind sets a new listener that captures this row's item, which replaces the previous
        // item's listener when the view is recycled.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (onBlogClickListener != null) {
                    onBlogClickListener!!.onClick(item)
                }
            }

        })

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_university_detail_blog, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image = itemView.findViewById<ImageView>(R.id.image_university_blog)
        val name = itemView.findViewById<TextView>(R.id.blog_university_name)
    }

    /**
     * The list is cleared before adding, so it is replaced, not appended to.
     */
    fun setList(list: List<Blog>) {
        blogList.clear()
        blogList.addAll(list)
        notifyDataSetChanged()
    }
}
