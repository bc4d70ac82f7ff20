/*
 * Shows at most six departments, each with a name, a tuition fee and a currency label chosen from
 * the device language. setList and clear replace or empty the held list and redraw every row.
 * getListSize reports the full count, which can exceed the number of rows shown.
 */
package com.example.univerlist_android_new.view.universityDetail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.univerlist_android_new.R
import com.example.univerlist_android_new.model.department.DepartmentList

import java.util.Locale

class UniversityDepartmentAdapter : RecyclerView.Adapter<UniversityDepartmentAdapter.ViewHolder>() {
    var departmentList: MutableList<DepartmentList> = mutableListOf()

    class ViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        val name : TextView = item.findViewById(R.id.departments_text)
        val tuition: TextView = item.findViewById(R.id.departments_quota)
        val currency : TextView = item.findViewById(R.id.departments_fee)
    }
    override fun getItemCount(): Int {
        // Caps the rows at six: with 10 departments, 6 rows are shown and getListSize returns 10.
        return if (departmentList.size > 6) 6 else departmentList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val departments = departmentList[position]

        val lang = Locale.getDefault().language
        val locale = Locale(lang)

        // A missing fee shows "-" with an empty currency. A present fee gets TRY when the default
        // language is Turkish and USD when it is English; for other languages the currency text is
        // left as it was.
        if (departments.tuition_fee != null) {
            holder.tuition.text = departments.tuition_fee

            if (locale.language == "tr") {
                holder.currency.text = "TRY"
            } else if (locale.language == "en") {
                holder.currency.text = "USD"
            }
        } else {
            holder.tuition.text = "-"
            holder.currency.text = ""
        }

        holder.name.text  = departments.name
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_departments,parent,false))
    }

    fun setList(list: List<DepartmentList>) {
        departmentList.clear()
        departmentList.addAll(list)
        notifyDataSetChanged()
    }

    fun clear(){
        departmentList.clear()
        notifyDataSetChanged()
    }

    fun getListSize(): Int {
        return departmentList.size
    }
}
