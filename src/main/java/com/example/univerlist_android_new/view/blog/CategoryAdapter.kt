package com.example.univerlist_android_new.view.blog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ToggleButton

import androidx.recyclerview.widget.RecyclerView

import com.example.univerlist_android_new.R
import com.example.univerlist_android_new.model.blog.BlogCategory

class CategoryAdapter constructor(val blogFragment: BlogFragment) :
    RecyclerView.Adapter<CategoryAdapter.holder>() {

    private val categoriList = mutableListOf<BlogCategory>()

    // The pks of the chips that are checked, so a rebound chip shows its own category's state.
    private val checkedPks = mutableSetOf<Int>()


        /**
         * Read-only view the fragment uses to map a toggled chip position to its category pk.
         */
        val list: List<BlogCategory>
        get() = categoriList

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): holder {
        return holder(LayoutInflater.from(parent.context).inflate(R.layout.chip_layout , parent , false))
    }

    override fun getItemCount(): Int = categoriList.size

    override fun onBindViewHolder(holder: holder, position: Int) {
        holder.chip.textOff = categoriList[position].name
        holder.chip.text = categoriList[position].name
        holder.chip.textOn = categoriList[position].name

        // A recycled holder first takes this category's checked state and look, with no listener
        // attached, so it neither shows nor reports the state of the category it showed before.
        holder.chip.setOnCheckedChangeListener(null)
        holder.chip.isChecked = checkedPks.contains(categoriList[position].pk)
        holder.chip.setBackgroundResource(if (holder.chip.isChecked) R.drawable.button_radius else R.drawable.blog_categorie_button_white)
        holder.chip.setTextColor(holder.chip.resources.getColor(if (holder.chip.isChecked) R.color.ColorWhiteLike else R.color.ColorDark))
        // Set on every bind, so a recycled holder's listener is replaced and reports the current
        // position, not the one it was first bound to.
        holder.chip.setOnCheckedChangeListener { compoundButton, b ->
            if (b) checkedPks.add(categoriList[position].pk) else checkedPks.remove(categoriList[position].pk)
            blogFragment.onCategorieCheckedChange(compoundButton, b , position)
        }
    }

    fun add(blogCategory : BlogCategory){
        categoriList.add(blogCategory)
        notifyDataSetChanged()
    }

    /**
     * notifyDataSetChanged rebinds every chip, which reattaches each checked-change listener.
     */
    fun addAll(list: List<BlogCategory>) {
        categoriList.addAll(list)
        notifyDataSetChanged()
    }

    class holder(view: View) : RecyclerView.ViewHolder(view) {

        val chip: ToggleButton = view.findViewById(R.id.blog_categoriesChip)
    }
}
