/*
 * Shows a university's departments in a RecyclerView, one row per DepartmentList with its name,
 * tuition fee and currency label, on alternating backgrounds. All rows come from departmentList,
 * which add, addAll and clear change before telling the RecyclerView what changed.
 */
package com.example.univerlist_android_new.view.universityDetail

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.univerlist_android_new.R
import com.example.univerlist_android_new.model.department.DepartmentList

import java.util.ArrayList
import java.util.Locale

class DepartmenAdapter(view: DepartmentView) : RecyclerView.Adapter<DepartmenAdapter.ViewHolder>() {

    var isLoadingAdded = false
    /**
     * getItemCount, onBindViewHolder and getItem all read this list, so change it through add,
     * addAll or clear so the RecyclerView is told of each change.
     */
    var departmentList: MutableList<DepartmentList>  = ArrayList<DepartmentList>()

    override fun getItemCount(): Int {
        return departmentList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val departmentsList = departmentList[position]
        val default: Locale = Locale.getDefault()
        // Only the language part of the default locale is kept, so a device set to tr_TR gives
        // "tr".
        val locale = Locale(default.language)
        // Rows alternate by position: 0 is light grey, 1 white, 2 grey again. Recycled views keep
        // their old color, so both branches must set one.
        if (position % 2 == 0) {
            holder.layout.setBackgroundColor(Color.parseColor("#f4f2f2"))
        } else {
            holder.layout.setBackgroundColor(Color.parseColor("#ffffff"))
        }

        if (departmentsList.tuition_fee != null) {
            holder.tuition.text = departmentsList.tuition_fee
            // Currency label follows the device language
            if (locale.language.equals("tr")) {
                holder.tuition_fee.text = "TRY"
            } else if (locale.language.equals("en")) {
                holder.tuition_fee.text = "USD"
            }

        } else {
            // With no fee, a dash is shown and the label is emptied so a recycled row drops its
            // old currency.
            holder.tuition.text = "-"
            holder.tuition_fee.text = ""
        }

        holder.name.text = departmentsList.name
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view: View = inflater.inflate(R.layout.item_departments, parent, false)
        return ViewHolder(view)
    }

    fun add(blog: DepartmentList) {
        departmentList.add(blog)
        // The new item sits at the last index: after growing to 5 items, position 4 is notified.
        notifyItemInserted(departmentList.size - 1)
    }

    fun addAll(list: List<DepartmentList>) {
        departmentList.addAll(list)
        notifyDataSetChanged()
    }

    fun clear() {
        departmentList.clear()
        notifyDataSetChanged()
    }

    fun getItem(position: Int): DepartmentList {
        return departmentList[position]
    }


    /**
     * Finds the row's four views once per inflated item_departments layout, so binding does no
     * lookups.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name: TextView = itemView.findViewById<TextView>(R.id.departments_text)
        val layout: RelativeLayout = itemView.findViewById<RelativeLayout>(R.id.departments_item)
        val tuition: TextView = itemView.findViewById<TextView>(R.id.departments_quota)
        val tuition_fee: TextView = itemView.findViewById<TextView>(R.id.departments_fee)
    }


}
