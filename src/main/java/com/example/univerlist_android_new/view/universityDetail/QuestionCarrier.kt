/*
 * Wraps a list of questions in a Serializable holder so the list can travel as an intent extra.
 */
package com.example.univerlist_android_new.view.universityDetail

import com.example.univerlist_android_new.model.question.Question

import java.io.Serializable

data class QuestionCarrier(
    val questionlist : MutableList<Question> = mutableListOf()
) : Serializable
