/*
 * Binds each department's name into an inflated card and passes a tap on that card to the
 * registered OnDepartmentListClickListener. setList replaces the contents of departmentList,
 * addAll appends to it, and both then redraw every row.
 */
package com.example.univerlist_android_new.view.department

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.example.univerlist_android_new.R
import com.example.univerlist_android_new.model.department.Departments

class DepartmentListAdapter : RecyclerView.Adapter<DepartmentListAdapter.ViewHolder>() {

    /**
     * Each call to setOnDepartmentClickListener replaces it, so only the latest listener receives
     * taps.
     */
    private var onDepartmentClickListener: OnDepartmentListClickListener? = null

    fun setOnDepartmentClickListener(onDepartmentClickListener: OnDepartmentListClickListener) {
        this.onDepartmentClickListener = onDepartmentClickListener
    }

    var departmentList: MutableList<Departments> = mutableListOf()

    interface OnDepartmentListClickListener {
        fun onClick(departments: Departments)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.card_discipline, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The click handler captures this item, so a recycled holder gets a new handler on each
        // bind.
        val item = departmentList[position]
        holder.disciplineName.text = item.name
        holder.disciplineCard.setOnClickListener {
            onDepartmentClickListener!!.onClick(item)
        }
    }

    override fun getItemCount() = departmentList.size

    fun setList(list: List<Departments>) {
        departmentList.clear()
        departmentList.addAll(list)
        // The items are copied into the existing list, so later changes to the caller's list do
        // not appear here.
        notifyDataSetChanged()
    }

    fun addAll(list: List<Departments>) {
        departmentList.addAll(list)
        // Earlier pages stay in place, but the whole list is redrawn, not just the new rows.
        notifyDataSetChanged()
    }

    class ViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        val disciplineName: TextView = view.findViewById(R.id.discipline_name)
        val disciplineCard: CardView = view.findViewById(R.id.discipline_card)
    }
}
