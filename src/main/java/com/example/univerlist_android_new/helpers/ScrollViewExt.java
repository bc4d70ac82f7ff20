/*
 * Scroll view that forwards each scroll position change to at most one OnScrollListener, set
 * through setOnScrollListener, after the superclass has handled it.
 */
package com.example.univerlist_android_new.helpers;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ScrollViewExt extends ScrollView {

    /**
     * Null until set; a later call replaces the earlier listener, and passing null stops
     * forwarding.
     */
    private OnScrollListener onScrollListener = null;

    public ScrollViewExt(Context context) {
        super(context);
    }

    public ScrollViewExt(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ScrollViewExt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.onScrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            // Arguments pass through unchanged: new x and y, then old x and y.
            onScrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
