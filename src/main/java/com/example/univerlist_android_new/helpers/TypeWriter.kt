package com.example.univerlist_android_new.helpers

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.widget.TextView

import com.example.univerlist_android_new.R

@SuppressLint("ResourceType")
class TypeWriter(context: Context, attributeSet: AttributeSet) : TextView(context,attributeSet){

    private var mText: CharSequence = ""

    private var mIndex = 0
    private var mDelay: Long = 200

    private var mHandler: Handler = Handler()

    private var mList = listOf(context.getString(R.string.search_suggestion_1)) // list of words that i want for my animated text

    private var thread: Thread = Thread{
    }

    /**
     * To add extra characters to the textview as per the delay value
     */
    private var characterAdder: Runnable = object : Runnable {
        override fun run() {
            // The post-increment shows mIndex characters before counting up. For "abc" the runs
            // show "", "a", "ab", "abc", then mIndex is 4 and posting stops.
            text = mText.subSequence(0, mIndex++)
            if (mIndex <= mText.length) {
                mHandler.postDelayed(this, mDelay)
            }
        }
    }

    /**
     * containing the text to animate
     */
    private fun animateText(text: CharSequence) {
        mText = text
        // Only the last entry of mList is shown.
        this@TypeWriter.text = mList.last()
    }

    /**
     * The new list takes effect on the next startTypingAnim call.
     */
    fun setList(list: List<String>) {
        mList = list
    }

    fun startTypingAnim() {
        this@TypeWriter.text = mList.last()

    }
}
