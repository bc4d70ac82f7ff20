/*
 * Holds one favorited university, starting as a default-constructed FavoriteUniversity.
 */
package com.example.univerlist_android_new.model.university

class FavoriteProfile {
    var university = FavoriteUniversity()
}
