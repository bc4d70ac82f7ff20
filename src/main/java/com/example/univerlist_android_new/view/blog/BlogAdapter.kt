/*
 * Shows a paged list of blogs, with a progress row at the bottom while a page loads. The progress
 * row is a placeholder Blog kept as the last element of blogList while isLoadingAdded is true.
 * addLoadingFooter appends that placeholder and removeLoadingFooter drops the last element. addAll
 * appends a page and clears the fragment's isLoadingPage flag. The expected order is
 * addLoadingFooter, then removeLoadingFooter, then addAll, so the placeholder is never left in the
 * middle of real items.
 */
package com.example.univerlist_android_new.view.blog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.univerlist_android_new.R
import com.example.univerlist_android_new.loadImageFromUrl
import com.example.univerlist_android_new.model.blog.Blog

class BlogAdapter(var blogFragment: BlogFragment) :

    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * While true, getItemViewType treats the last element of blogList as the loading footer.
     */
    private var isLoadingAdded = false
    private var ITEM = 0
    private val LOADING = 1

    private var blogList: MutableList<Blog> = mutableListOf()
    interface OnBlogClickListener {
        fun onClick(blog:Blog)
    }
    private lateinit var onBlogClickListener: OnBlogClickListener

    fun setOnBlogClickListener(onBlogClickListener: OnBlogClickListener) {
        this.onBlogClickListener = onBlogClickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var viewHolder: RecyclerView.ViewHolder
        val inflater = LayoutInflater.from(parent.context)
        // The card holder set here is the default for any view type other than ITEM or LOADING;
        // the branches below replace it for those two types.
        viewHolder = ViewHolder(inflater.inflate(R.layout.card_blog_list, parent, false))

        if (viewType == ITEM) {
            val view = inflater.inflate(R.layout.card_blog_list, parent, false)
            viewHolder = ViewHolder(view)
        } else if (viewType == LOADING) {
            val view = inflater.inflate(R.layout.item_progress, parent, false)
            viewHolder = ProgressViewHolder(view)
        }

        return viewHolder
    }

    override fun getItemCount(): Int {
        return blogList.size
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Read for every position, including the footer, whose item is the placeholder Blog; only
        // ITEM rows fill in card fields.
        val item = blogList[position]

        if (getItemViewType(position)==ITEM){
            val holder = (holder as ViewHolder)
            holder.img.loadImageFromUrl(item.thumbnail)
            holder.blogName.text = item.name
            setAuthorImage(holder,item)
            // With no owner, the template renders the text "null null".
            val name = "${item.owner?.firstName} ${item.owner?.lastName}"

            holder.owner_blog.text=name
        }


        // Every row, footer included, reports its own Blog on tap, so tapping the footer passes
        // the placeholder.
        holder.itemView.setOnClickListener {
            if(onBlogClickListener != null)
                onBlogClickListener.onClick(item)
        }
    }

    /**
     * A null or empty profile photo falls back to the bundled hat drawable; with no owner at all,
     * the author image view is left unchanged.
     */
    private fun setAuthorImage(holder: ViewHolder, item: Blog) {
        item.owner?.let { owner ->
            if (owner.profile_photo.isNullOrEmpty()){
                holder.imgAuthor.setImageResource(R.drawable.im_icon_student_hat2)
            }else{
                holder.imgAuthor.loadImageFromUrl(owner.profile_photo)
            }
        }
    }

    /**
     * Example: with 5 elements and the footer flag set, position 4 is LOADING and positions 0 to 3
     * are ITEM.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == blogList.size - 1 && isLoadingAdded)
            LOADING
        else
            ITEM
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rv: RelativeLayout = itemView.findViewById(R.id.rv_crd_blog_list)
        val img: ImageView = itemView.findViewById(R.id.image_blog_list)
        val blogName: TextView = itemView.findViewById(R.id.blog_name_list)
        val imgAuthor: ImageView =itemView.findViewById(R.id.image_author)
        val owner_blog : TextView = itemView.findViewById(R.id.owner_blog)
    }

    class ProgressViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Keeps the caller's list itself, without notifying, so later edits to that list change what
     * the adapter shows.
     */
    fun setList(list: MutableList<Blog>){
        blogList = list
    }
    fun getList(): MutableList<Blog> {
        return blogList
    }

    fun add(province: Blog) {
        blogList.add(province)
        notifyItemInserted(blogList.size - 1)
    }

    fun addAll(list: List<Blog>) {
        blogList.addAll(list)
        notifyDataSetChanged()
        // Lets the fragment request the next page once this page is in place.
        blogFragment.isLoadingPage = false
    }

    fun remove(province: Blog) {
        val position = blogList.indexOf(province)
        // Items not found (-1) are never removed.
        if (position >= 0) {
            blogList.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    fun clear() {
        isLoadingAdded = false
        blogList.clear()
        notifyDataSetChanged()
    }

    fun isEmpty(): Boolean {
        return blogList.isEmpty()
    }

    fun addLoadingFooter() {
        isLoadingAdded = true
        // The empty Blog takes the last slot, and add reports its insertion at that index.
        add(Blog())
    }

    /**
     * Removes whatever is last, so it must only be called while the footer is present; on an empty
     * list, getItem(-1) throws.
     */
    fun removeLoadingFooter() {
        isLoadingAdded = false
        val position = blogList.size - 1
        val result = getItem(position)
        if (result != null) {
            blogList.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    fun getItem(position: Int): Blog? {
        // Indexes directly, so an out-of-range position throws instead of returning null.
        return blogList[position]
    }

    fun listsize() : Int{
        return blogList.size
    }

}
