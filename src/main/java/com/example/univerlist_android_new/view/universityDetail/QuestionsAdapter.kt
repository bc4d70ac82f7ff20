/*
 * Binds each question to a row that shows its text, the asker's full name and a round avatar. The
 * adapter keeps the list passed in and reads it at bind time, so the row count is that list's
 * current size.
 */
package com.example.univerlist_android_new.view.universityDetail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.univerlist_android_new.R
import com.example.univerlist_android_new.loadImageFromUrl
import com.example.univerlist_android_new.model.question.Question

import de.hdodenhof.circleimageview.CircleImageView

class QuestionsAdapter(private val questionlist: MutableList<Question>) : RecyclerView.Adapter<QuestionsAdapter.ViewHolder>() {
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgQuestion: CircleImageView = itemView.findViewById(R.id.image_questioner)
        val questionText : TextView = itemView.findViewById(R.id.text_question)
        val commentatorQuestion : TextView = itemView.findViewById(R.id.commentator_question)
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_question, parent, false)
        )
    }
    override fun getItemCount(): Int {
        return questionlist.size
    }
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val questions = questionlist[position]
        holder.questionText.text = questions.name
        // The name is the first and last name joined by one space, so "Ada" and "Lee" give "Ada
        // Lee".
        val commentator = questions.commentator.first_name + " " + questions.commentator.last_name
        holder.commentatorQuestion.text = commentator
        // Both branches set the image, so a recycled row never keeps the previous question's
        // avatar. A null or empty photo falls back to the bundled placeholder; any other value
        // goes to loadImageFromUrl.
        if (questions.commentator.profile_photo.isNullOrEmpty()) {
            holder.imgQuestion.setImageResource(R.drawable.im_icon_student_hat2)
        } else {
            holder.imgQuestion.loadImageFromUrl(questions.commentator.profile_photo)
        }
    }
}
