/*
 * Callback for scroll offset changes, receiving the new and the previous x and y positions.
 */
package com.example.univerlist_android_new.helpers;

public interface OnScrollListener {
    void onScrollChanged(int x, int y, int oldX, int oldY);
}
